// Plain stand-in for RongCloud IM (io.rong.*), a messaging and sign-in service that is not rebuilt. It keeps
// the conversation list in process: connect accepts a token the backend gave (an empty one is refused), a
// message sent (sendMessage) becomes its conversation's latest and shows in its open conversation screen.
// Two entries play what RongCloud's server would do: deliverMessage brings in a message from a patient or a
// colleague, into the conversation list, its open screen and the registered receive listener, unread, which
// the IUnReadMessageObservers are told; setConnectionStatus tells the status listener what the server
// reports, such as the account being kicked offline. Every callback comes later on the main thread, as the
// SDK's do.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();
    private static RongIMClient.OnReceiveMessageListener receiveMessageListener;
    private static ConversationListBehaviorListener conversationListBehaviorListener;
    private static RongIMClient.ConnectionStatusListener connectionStatusListener;
    private static GroupInfoProvider groupInfoProvider;

    private final List<Conversation> conversations = new ArrayList<>();
    private final Map<IUnReadMessageObserver, Conversation.ConversationType[]> observers = new LinkedHashMap<>();
    private final Map<String, Group> groups = new HashMap<>();
    private final List<RongIMClient.OnReceiveMessageListener> messageListeners = new ArrayList<>();
    private String token;
    private UserInfo currentUserInfo;
    private boolean messageAttachedUserInfo;

    public interface ConversationListBehaviorListener {
        boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationLongClick(Context context, View view, UIConversation uiConversation);

        boolean onConversationClick(Context context, View view, UIConversation uiConversation);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /** Starts afresh: no connection, no listeners, no conversations, the default extension module. */
    public static void init(Context context) {
        RongContext.init(context);
        RongExtensionManager.getInstance().reset();
        receiveMessageListener = null;
        conversationListBehaviorListener = null;
        connectionStatusListener = null;
        groupInfoProvider = null;
        INSTANCE.conversations.clear();
        INSTANCE.observers.clear();
        INSTANCE.groups.clear();
        INSTANCE.messageListeners.clear();
        INSTANCE.token = null;
        INSTANCE.currentUserInfo = null;
        INSTANCE.messageAttachedUserInfo = false;
    }

    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onTokenIncorrect();
                }
            });
            return;
        }
        INSTANCE.token = token;
        post(new Runnable() {
            @Override
            public void run() {
                // RongCloud's server names the token's user; without it the token itself names the connection.
                callback.onSuccess(token);
                if (connectionStatusListener != null) {
                    connectionStatusListener.onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
                }
            }
        });
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        conversationListBehaviorListener = listener;
    }

    public static ConversationListBehaviorListener getConversationListBehaviorListener() {
        return conversationListBehaviorListener;
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    /** The provider is asked for a group that the cache does not hold when a message of it arrives. */
    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        groupInfoProvider = provider;
    }

    /** Tells the status listener what the server reports; any state but CONNECTED(ING) ends the connection. */
    public void setConnectionStatus(final RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
        if (status != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED
                && status != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING) {
            token = null;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (connectionStatusListener != null) {
                    connectionStatusListener.onChanged(status);
                }
            }
        });
    }

    /** Sends a message into its conversation, as its latest; the message is one's own, so it is not unread. */
    public void sendMessage(final Message message, String pushContent, String pushData,
                            final RongIMClient.ResultCallback<Message> callback) {
        if (token == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(RongIMClient.ErrorCode.NOT_CONNECTED);
                    }
                }
            });
            return;
        }
        if (messageAttachedUserInfo && message.getContent().getUserInfo() == null) {
            message.getContent().setUserInfo(currentUserInfo);
        }
        post(new Runnable() {
            @Override
            public void run() {
                record(message, null);
                if (callback != null) {
                    callback.onSuccess(message);
                }
                notifyObservers();
            }
        });
    }

    /** Plays RongCloud's server delivering a message from a patient or a colleague: it comes in unread. */
    public void deliverMessage(final Message message) {
        final UserInfo sender = message.getContent().getUserInfo();
        post(new Runnable() {
            @Override
            public void run() {
                Conversation conversation = record(message, sender);
                conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
                if (receiveMessageListener != null) {
                    receiveMessageListener.onReceived(message, 0);
                }
                notifyObservers();
            }
        });
    }

    /** Puts the message's conversation first with the message as its latest and shows it in open screens. */
    private Conversation record(Message message, UserInfo sender) {
        Conversation conversation = find(message.getConversationType(), message.getTargetId());
        if (conversation == null) {
            conversation = new Conversation(message.getConversationType(), message.getTargetId());
            conversation.setConversationTitle(message.getTargetId());
        } else {
            conversations.remove(conversation);
        }
        conversations.add(0, conversation);
        conversation.setLatestMessage(message.getContent());
        if (message.getConversationType() == Conversation.ConversationType.GROUP) {
            Group group = groups.get(message.getTargetId());
            if (group == null && groupInfoProvider != null) {
                group = groupInfoProvider.getGroupInfo(message.getTargetId());
            }
            if (group != null) {
                refreshGroupInfoCache(group);
            }
        } else if (sender != null) {
            // the sender's info that came with a message names a private conversation
            conversation.setConversationTitle(sender.getName());
        }
        for (RongIMClient.OnReceiveMessageListener listener : new ArrayList<>(messageListeners)) {
            listener.onReceived(message, 0);
        }
        return conversation;
    }

    /** An open conversation screen is told of each message sent or delivered, to show those of its conversation. */
    public void addMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        messageListeners.add(listener);
    }

    public void removeMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        messageListeners.remove(listener);
    }

    public void addUnReadMessageCountChangedObserver(final IUnReadMessageObserver observer,
                                                     Conversation.ConversationType... types) {
        observers.put(observer, types);
        post(new Runnable() {
            @Override
            public void run() {
                if (observers.containsKey(observer)) {
                    observer.onCountChanged(unreadCount(observers.get(observer)));
                }
            }
        });
    }

    public void removeUnReadMessageCountChangedObserver(IUnReadMessageObserver observer) {
        observers.remove(observer);
    }

    public void getConversationList(final RongIMClient.ResultCallback<List<Conversation>> callback,
                                    final Conversation.ConversationType... types) {
        final List<Conversation> list = new ArrayList<>();
        for (Conversation conversation : conversations) {
            if (isOf(conversation, types)) {
                list.add(conversation);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(list);
            }
        });
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId,
                                          RongIMClient.ResultCallback<Boolean> callback) {
        Conversation conversation = find(type, targetId);
        if (conversation != null) {
            conversation.setUnreadMessageCount(0);
        }
        answer(callback, conversation != null);
    }

    public void clearMessages(Conversation.ConversationType type, String targetId,
                              RongIMClient.ResultCallback<Boolean> callback) {
        Conversation conversation = find(type, targetId);
        if (conversation != null) {
            conversation.setLatestMessage(null);
            conversation.setUnreadMessageCount(0);
        }
        answer(callback, conversation != null);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId,
                                   RongIMClient.ResultCallback<Boolean> callback) {
        Conversation conversation = find(type, targetId);
        conversations.remove(conversation);
        answer(callback, conversation != null);
    }

    public void refreshGroupInfoCache(Group group) {
        groups.put(group.getId(), group);
        Conversation conversation = find(Conversation.ConversationType.GROUP, group.getId());
        if (conversation != null) {
            conversation.setConversationTitle(group.getName());
            notifyObservers();
        }
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
    }

    /** Whether a message sent carries the current user's info. */
    public void setMessageAttachedUserInfo(boolean state) {
        messageAttachedUserInfo = state;
    }

    /** Opens the app's conversation screen: rong://<process>/conversation/<type>?targetId=&title= */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().processName).buildUpon()
                .appendPath("conversation").appendPath(type.getName().toLowerCase())
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private Conversation find(Conversation.ConversationType type, String targetId) {
        for (Conversation conversation : conversations) {
            if (conversation.getConversationType() == type && conversation.getTargetId().equals(targetId)) {
                return conversation;
            }
        }
        return null;
    }

    private static boolean isOf(Conversation conversation, Conversation.ConversationType[] types) {
        return types == null || Arrays.asList(types).contains(conversation.getConversationType());
    }

    private int unreadCount(Conversation.ConversationType[] types) {
        int count = 0;
        for (Conversation conversation : conversations) {
            if (isOf(conversation, types)) {
                count += conversation.getUnreadMessageCount();
            }
        }
        return count;
    }

    /** Answers the callback, if any, and tells the observers their counts. */
    private void answer(final RongIMClient.ResultCallback<Boolean> callback, final boolean done) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(done);
                }
            }
        });
        notifyObservers();
    }

    private void notifyObservers() {
        for (final Map.Entry<IUnReadMessageObserver, Conversation.ConversationType[]> entry
                : new ArrayList<>(observers.entrySet())) {
            final int count = unreadCount(entry.getValue());
            post(new Runnable() {
                @Override
                public void run() {
                    if (observers.containsKey(entry.getKey())) {
                        entry.getKey().onCountChanged(count);
                    }
                }
            });
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
