// Plain stand-in for RongCloud IM (io.rong.*), a sign-in and messaging service that is not rebuilt here (messages loop
// back in process to the registered listeners): only the members the app calls.
package io.rong.imlib.model;

import android.os.Parcelable;

/** What a message carries. */
public abstract class MessageContent implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }
}
