// Plain stand-in for RongCloud IM (io.rong.*), a sign-in and messaging service that is not rebuilt here (messages loop
// back in process to the registered listeners): only the members the app calls.
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A message of a conversation: to whom, in which kind of conversation, and its content. */
public class Message implements Parcelable {
    private Conversation.ConversationType conversationType;
    private String targetId;
    private MessageContent content;

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message message = new Message();
        message.setTargetId(targetId);
        message.setConversationType(type);
        message.setContent(content);
        return message;
    }

    public void setConversationType(Conversation.ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setContent(MessageContent content) {
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(conversationType == null ? null : conversationType.name());
        out.writeString(targetId);
        out.writeParcelable(content, flags);
    }
}
