// Plain stand-in for RongCloud IM (io.rong.*), a messaging service that is not rebuilt: the rows of
// ConversationListFragment, each the title with its unread count and the latest message.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.model.UIConversation;

/**
 * Rows carry no portrait or time and leave a non-text latest message blank, where RongCloud's list
 * shows portrait and time and labels the message's kind.
 */
public class ConversationListAdapter extends BaseAdapter {
    private final Context context;
    private final List<UIConversation> items = new ArrayList<>();

    public ConversationListAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<UIConversation> conversations) {
        items.clear();
        items.addAll(conversations);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public UIConversation getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UIConversation item = getItem(position);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        int unread = item.getUnReadMessageCount();
        title.setText(unread > 0 ? item.getUIConversationTitle() + " (" + unread + ")" : item.getUIConversationTitle());
        row.addView(title);
        TextView content = new TextView(context);
        content.setText(item.getConversationContent());
        row.addView(content);
        return row;
    }
}
