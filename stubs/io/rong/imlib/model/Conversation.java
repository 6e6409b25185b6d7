// Plain stand-in for RongCloud IM (io.rong.*), a messaging service that is not rebuilt: one conversation of
// the in-process conversation list, with its unread count and latest message.
package io.rong.imlib.model;

/**
 * Keeps only type, target, title, unread count and latest message. It also has fewer conversation
 * types than RongCloud, which adds DISCUSSION, CHATROOM and CUSTOMER_SERVICE.
 */
public class Conversation {

    public enum ConversationType {
        PRIVATE("private"), GROUP("group"), SYSTEM("system"), PUBLIC_SERVICE("public_service"),
        APP_PUBLIC_SERVICE("app_public_service");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private final ConversationType conversationType;
    private final String targetId;
    private String conversationTitle;
    private int unreadMessageCount;
    private MessageContent latestMessage;

    public Conversation(ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getConversationTitle() {
        return conversationTitle;
    }

    public void setConversationTitle(String conversationTitle) {
        this.conversationTitle = conversationTitle;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    public MessageContent getLatestMessage() {
        return latestMessage;
    }

    public void setLatestMessage(MessageContent latestMessage) {
        this.latestMessage = latestMessage;
    }
}
