// Plain stand-in for RongCloud IM (io.rong.*), a sign-in and messaging service that is not rebuilt here (messages loop
// back in process to the registered listeners): only the members the app calls.
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.model.MessageContent;

/** A text message, with an extra text that travels beside it. */
public class TextMessage extends MessageContent {
    private String content;
    private String extra;

    public static TextMessage obtain(String content) {
        TextMessage message = new TextMessage();
        message.content = content;
        return message;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(content);
        out.writeString(extra);
    }
}
