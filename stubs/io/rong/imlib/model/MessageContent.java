// Plain stand-in for RongCloud IM (io.rong.*), a messaging service that is not rebuilt: the content of a
// message, with the sender's user info that may travel with it.
package io.rong.imlib.model;

import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {
    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /** The type name that Message.getObjectName reports. */
    public abstract String getObjectName();

    @Override
    public int describeContents() {
        return 0;
    }
}
