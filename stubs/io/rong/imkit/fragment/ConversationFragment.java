// Plain stand-in for RongCloud IM (io.rong.*), a messaging service that is not rebuilt: one conversation, the
// one that its screen's intent names (rong://<app>/conversation/<type>?targetId=&title=). Opening it marks
// the conversation read; it shows the conversation's latest message and those sent or delivered into it, a
// text box that sends through RongIM, and the extension bar (RongExtension) with the registered modules'
// plugins. A result of a screen a plugin opened goes to the plugin.
package io.rong.imkit.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.List;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * The whole screen is built in code: a list of plain strings, the extension bar, and a text box
 * with a send button. Only text messages appear, and only as bare text, whereas RongCloud's
 * fragment also shows pictures, voice and other kinds of message with sender and time.
 */
public class ConversationFragment extends Fragment implements RongIMClient.OnReceiveMessageListener {
    private Conversation.ConversationType type = Conversation.ConversationType.PRIVATE;
    private String targetId;
    private ArrayAdapter<String> messages;
    private RongExtension extension;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri uri = getActivity().getIntent().getData();
        if (uri != null) {
            targetId = uri.getQueryParameter("targetId");
            for (Conversation.ConversationType each : Conversation.ConversationType.values()) {
                if (each.getName().equals(uri.getLastPathSegment())) {
                    type = each;
                }
            }
        }
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        messages = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        ListView list = new ListView(getActivity());
        list.setAdapter(messages);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        extension = new RongExtension(this, type, targetId);
        root.addView(extension);
        LinearLayout input = new LinearLayout(getActivity());
        final EditText text = new EditText(getActivity());
        input.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(getActivity());
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(text);
            }
        });
        input.addView(send);
        root.addView(input);

        RongIM.getInstance().addMessageListener(this);
        RongIM.getInstance().clearMessagesUnreadStatus(type, targetId, null);
        // The only history shown is the latest message of the matching conversation in the
        // conversation list, so earlier messages never appear; RongCloud's fragment loads the
        // conversation's stored history.
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                for (Conversation conversation : conversations) {
                    if (conversation.getTargetId().equals(targetId) && conversation.getLatestMessage() instanceof TextMessage) {
                        messages.insert(((TextMessage) conversation.getLatestMessage()).getContent(), 0);
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        }, type);
        return root;
    }

    private void send(final EditText text) {
        final String content = text.getText().toString();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        RongIM.getInstance().sendMessage(Message.obtain(targetId, type, TextMessage.obtain(content)), null, null,
                new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        text.setText("");
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        Toast.makeText(getActivity(), "发送失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /** A message sent or delivered into this conversation shows in it. */
    @Override
    public boolean onReceived(Message message, int left) {
        if (message.getConversationType() == type && message.getTargetId().equals(targetId)
                && message.getContent() instanceof TextMessage) {
            messages.add(((TextMessage) message.getContent()).getContent());
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        extension.onActivityPluginResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        RongIM.getInstance().removeMessageListener(this);
        super.onDestroyView();
    }
}
