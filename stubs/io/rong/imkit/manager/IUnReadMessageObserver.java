// Plain stand-in for RongCloud IM (io.rong.*), a messaging service that is not rebuilt: told the unread count
// of the conversation types it was added for, whenever that count may have changed.
package io.rong.imkit.manager;

public interface IUnReadMessageObserver {
    void onCountChanged(int count);
}
