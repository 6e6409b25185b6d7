package com.dratemex.doctor.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratemex.doctor.R;
import com.dratemex.doctor.application.BaiLingApplication;
import com.dratemex.doctor.model.GroupBean;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

public class GroupAdpter extends BaseAdapter {

    public Context context;
    public ArrayList<GroupBean> arrayList = new ArrayList<GroupBean>();

    public GroupAdpter(Context context, ArrayList<GroupBean> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        TextView name;
        LinearLayout lv_group;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group, null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.group_name);
            viewHolder.lv_group = (LinearLayout) convertView.findViewById(R.id.lv_group);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.name.setText(arrayList.get(position).getGroup_name());

        // Rebound on every getView so a recycled row opens the group now at its position.
        viewHolder.lv_group.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GroupAdpter.startGroupChat(context, arrayList.get(position).getGroup_id(), arrayList.get(position).getGroup_name());
            }
        });
        return convertView;
    }

    /**
     * 启动群组聊天界面。
     *
     * @param context  应用上下文。
     * @param targetId 群组ID。
     * @param title    聊天界面标题。
     */

    public static void startGroupChat(Context context, String targetId, String title) {
        // Runs before the argument check, so it happens even when the call then throws.
        BaiLingApplication.ExtensionModule_group();
        if (context != null && !TextUtils.isEmpty(targetId)) {

            Uri uri = Uri.parse("rong://" + context.getApplicationInfo().processName).buildUpon()
                    .appendPath("conversationgroup")
                    .appendPath(Conversation.ConversationType.GROUP.getName().toLowerCase())
                    .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();

            Intent intent = new Intent("android.intent.action.VIEW", uri);
            // The same target id and title also travel as plain extras for the receiving screen.
            intent.putExtra("jump", "isGroup");
            intent.putExtra("userId", targetId);
            intent.putExtra("PATIENT_NAME", title);
            // NEW_TASK lets the launch work from a non-Activity context such as the application
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            // A null context or an empty targetId is rejected here.
            throw new IllegalArgumentException();
        }
    }

}
