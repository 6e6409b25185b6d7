// Plain stand-in for RongCloud IM (io.rong.*), a messaging service that is not rebuilt: lists the
// conversations of the types its Uri names (all types without a Uri), newest first, and reloads whenever
// RongIM's unread counts may have changed. A click goes to the ConversationListBehaviorListener; when it
// does not take the click, the conversation is started (RongIM.startConversation).
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * This stub loads rows only in onCountChanged, and a plain click is the only gesture it handles,
 * while RongCloud's list also passes long clicks and portrait clicks to the behavior listener.
 */
public class ConversationListFragment extends Fragment implements IUnReadMessageObserver {
    private ConversationListAdapter adapter;
    private Conversation.ConversationType[] types = Conversation.ConversationType.values();

    public void setAdapter(ConversationListAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Only whether a type's parameter is present counts; its value, which in RongCloud says
     * whether that type's conversations fold into one row, is ignored.
     */
    public void setUri(Uri uri) {
        List<Conversation.ConversationType> named = new ArrayList<>();
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            if (uri.getQueryParameter(type.getName()) != null) {
                named.add(type);
            }
        }
        types = named.toArray(new Conversation.ConversationType[0]);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (adapter == null) {
            adapter = new ConversationListAdapter(getActivity());
        }
        ListView list = new ListView(getActivity());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UIConversation item = adapter.getItem(position);
                RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
                if (listener == null || !listener.onConversationClick(getActivity(), view, item)) {
                    RongIM.getInstance().startConversation(getActivity(), item.getConversationType(),
                            item.getConversationTargetId(), item.getUIConversationTitle());
                }
            }
        });
        RongIM.getInstance().addUnReadMessageCountChangedObserver(this, types);
        return list;
    }

    @Override
    public void onDestroyView() {
        RongIM.getInstance().removeUnReadMessageCountChangedObserver(this);
        super.onDestroyView();
    }

    @Override
    public void onCountChanged(int count) {
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                List<UIConversation> items = new ArrayList<>();
                for (Conversation conversation : conversations) {
                    items.add(new UIConversation(conversation));
                }
                adapter.setItems(items);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        }, types);
    }
}
