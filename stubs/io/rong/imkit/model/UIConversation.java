// Plain stand-in for RongCloud IM (io.rong.*), a messaging service that is not rebuilt: one row of the
// conversation list as ConversationListFragment shows it and hands it to the click listener.
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

public class UIConversation {
    private final Conversation conversation;

    public UIConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public Conversation.ConversationType getConversationType() {
        return conversation.getConversationType();
    }

    public String getConversationTargetId() {
        return conversation.getTargetId();
    }

    public String getUIConversationTitle() {
        return conversation.getConversationTitle();
    }

    public MessageContent getMessageContent() {
        return conversation.getLatestMessage();
    }

    /** The latest message as the list shows it: a text message's text, else nothing. */
    public CharSequence getConversationContent() {
        MessageContent content = conversation.getLatestMessage();
        return content instanceof TextMessage ? ((TextMessage) content).getContent() : "";
    }

    public int getUnReadMessageCount() {
        return conversation.getUnreadMessageCount();
    }
}
