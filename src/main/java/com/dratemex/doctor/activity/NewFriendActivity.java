/*
 * Lists friend requests for the logged-in doctor and lets the doctor accept the ones sent to them.
 * init binds the views, attaches FriendRequestsAdapter and calls LoadRequests. LoadRequests posts
 * to the server, parses the JSON reply with Gson and hands the list to refreshData, showing or
 * hiding the empty placeholder. getView checks whether the current doctor sent or received each
 * request and picks the name, icon, status text and background from that. An accept button on
 * pending incoming rows posts a handle request and reloads the list. Tapping a row opens
 * FriendApplyActivity for a result, and RESULT_OK reloads the list.
 */
package com.dratemex.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;
import com.dratemex.doctor.R;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.model.FriendRequest;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class NewFriendActivity extends BaseActivity {
    private Context context;
    private ListView lv_new_friends;
    private View ll_no_request;
    private View ib_back;
    private FriendRequestsAdapter adapter;
    /**
     * Request code shared by startActivityForResult in getView and the check in onActivityResult,
     * so both must keep the same value.
     */
    private int HANDLE_FRIEND_REQUEST = 1;
    private View nf_addFriend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friend);
        // Set before init because the adapter, the listeners and the toasts in LoadRequests all
        // use this context.
        this.context = this;
        init();
    }

    private void init() {
        // The placeholder is looked up before LoadRequests runs, because the request callback
        // changes its visibility.
        ll_no_request = findViewById(R.id.ll_no_request);
        adapter = new FriendRequestsAdapter(context);
        lv_new_friends = (ListView) findViewById(R.id.lv_new_friends);
        lv_new_friends.setAdapter(adapter);
        // Called only after adapter and ll_no_request are assigned, since the success callback
        // uses both.
        LoadRequests();
        ib_back = findViewById(R.id.ib_back);
        ib_back.setOnClickListener(BackClick);
        nf_addFriend = findViewById(R.id.nf_addFriend);
        nf_addFriend.setOnClickListener(addFriend);
    }

    /**
     * Opens GeneralActivity with a web page URL built from webUrl and the doctor's id, passed
     * under the "URL" extra.
     */
    private View.OnClickListener addFriend=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String url= GlobalVar.webUrl+"friendRelation/friendRelationList.html?doctorId="+GlobalVar.doctor.getDoctorId();
            Intent intent = new Intent(context, GeneralActivity.class);
            intent.putExtra("URL", url);
            startActivity(intent);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the result comes from FriendApplyActivity with RESULT_OK. A cancelled
        // result or any other request code leaves the rows as they are.
        if (requestCode == HANDLE_FRIEND_REQUEST && resultCode == RESULT_OK) {
            LoadRequests();
        }
    }

    /**
     * If no doctor is set, this only shows a toast and sends no request. On success with a
     * non-empty list, the adapter takes the list and the placeholder is hidden. On an empty list,
     * a null list or success false, the rows are emptied and the placeholder is shown. onFailure
     * only shows a toast.
     */
    private void LoadRequests() {
        if (GlobalVar.doctor == null) {
            Toast.makeText(context, "用户未登录", Toast.LENGTH_SHORT).show();
        } else {
            String url = GlobalVar.httpUrl + "addDoctorFriend/getFriendRequests.html?userId=" + GlobalVar.doctor.getDoctorId();
            Utils.post(context, url, "", new AsyncTaskInterface.OnHttpCallBack() {
                @Override
                public void onStart() {

                }

                @Override
                public void onLoading(long count, long current, boolean isDownloading) {

                }

                @Override
                public void onSuccess(String info, Boolean success, String errorMsg) {
                    if (success) {
                        // The TypeToken carries the generic List<FriendRequest> type that Gson
                        // needs to read a JSON array. Gson returns null for an empty info string,
                        // which falls into the else branch.
                        List<FriendRequest> friendRequests = new Gson().fromJson(info, new TypeToken<List<FriendRequest>>() {
                        }.getType());
                        if (friendRequests != null && friendRequests.size() > 0) {
                            adapter.refreshData(friendRequests);
                            // The placeholder only changes when it is visible. If it is already
                            // hidden, this step does nothing.
                            if (ll_no_request.getVisibility() == View.VISIBLE) {
                                ll_no_request.setVisibility(View.GONE);
                            }
                        } else {
                            // A new empty list is passed rather than null, because refreshData
                            // ignores null and would keep the old rows.
                            adapter.refreshData(new ArrayList<FriendRequest>());
                            ll_no_request.setVisibility(View.VISIBLE);
                        }
                    } else {
                        adapter.refreshData(new ArrayList<FriendRequest>());
                        ll_no_request.setVisibility(View.VISIBLE);
                        Toast.makeText(context, "获取新朋友申请失败：" + errorMsg, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCancelled() {

                }

                @Override
                public void onFailure(HttpException ex, String msg) {
                    Toast.makeText(context, "获取新朋友申请失败onFailure：" + msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    /**
     * Caches one row's child views. It is stored as the row's tag so that recycled rows skip
     * findViewById.
     */
    class FriendRequestsItemHoder {
        public View icon;
        public TextView name;
        public TextView reason;
        public View handle;
        public TextView status;
    }

    private class FriendRequestsAdapter extends BaseAdapter {
        /**
         * Never null: the constructor sets an empty list and refreshData only replaces it with a
         * non-null one.
         */
        private List<FriendRequest> friendRequests;
        private Context context;

        public FriendRequestsAdapter(Context context) {
            this.context = context;
            friendRequests = new ArrayList<>();
        }


        @Override
        public int getCount() {
            return friendRequests.size();
        }

        @Override
        public Object getItem(int position) {
            return friendRequests.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so ids are not stable across a refresh.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final FriendRequest friendRequest = friendRequests.get(position);
            FriendRequestsItemHoder holder = null;
            if (convertView == null) {
                // A new row is inflated only when there is no view to recycle. Its holder is built
                // once and kept in the tag.
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_friend_request, null);
                holder = new FriendRequestsItemHoder();
                holder.icon = convertView.findViewById(R.id.iv_request_icon);
                holder.name = (TextView) convertView.findViewById(R.id.tv_request_name);
                holder.reason = (TextView) convertView.findViewById(R.id.tv_request_reason);
                holder.handle = convertView.findViewById(R.id.ib_handle);
                holder.status = (TextView) convertView.findViewById(R.id.tv_status);
                convertView.setTag(holder);
            } else {
                holder = (FriendRequestsItemHoder) convertView.getTag();
            }
            // Both views are reset on every bind, because a recycled row may still show the accept
            // button from an incoming pending request.
            holder.status.setVisibility(View.VISIBLE);
            holder.handle.setVisibility(View.GONE);
            String name = "";
            String icon = "";
            // This default text stays for any status other than "0" or "1", including null, since
            // "0".equals(null) is false.
            String status = "已添加";
            String reqstatus = friendRequest.getStatus();
            // The current doctor sent this request
            if (GlobalVar.doctor.getDoctorId().equals(friendRequest.getRequestSender())) {
                // On a sent request, the row shows the other party, the receiver.
                name = friendRequest.getReceiverName();
                icon = friendRequest.getReceiverHead();
                if ("0".equals(reqstatus)) {
                    status = "等待接受";
                }
                if ("1".equals(reqstatus)) {
                    status = "被拒绝";
                }
                // The background is set in both branches so that a recycled row never keeps the
                // other branch's color.
                convertView.setBackgroundColor(Color.parseColor("#F0FFF0"));
            } else {
                convertView.setBackgroundColor(Color.parseColor("#F5F5DC"));
                // The nickname is preferred. The sender's name is used when the nickname is null
                // or empty.
                name = friendRequest.getNickName();
                if (name == null || "".equals(name)) {
                    name = friendRequest.getSenderName();
                }

                icon = friendRequest.getSenderHead();

                if ("0".equals(reqstatus)) {
                    status = "对方申请加您为好友";
                    holder.status.setVisibility(View.GONE);
                    // Only pending incoming requests get the button. The listener is set on each
                    // bind, so it always refers to this row's friendRequest.
                    holder.handle.setVisibility(View.VISIBLE);
                    holder.handle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtils.i(friendRequest.getId());
                            // Posts status=2 for this request id, with the current doctor as
                            // userId and the sender as friendId. For id 7, doctor "d1" and sender
                            // "d2", the URL starts
                            // "...handleFriendRequest.html?id=7&status=2&userId=d1&friendId=d2".
                            // The values are concatenated without encoding.
                            String url = GlobalVar.httpUrl + "addDoctorFriend/handleFriendRequest.html?id=" + friendRequest.getId() + "&status=2&userId=" + GlobalVar.doctor.getDoctorId() + "&friendId=" + friendRequest.getRequestSender() + "&type=" + friendRequest.getType() + "&yixinUserId=" + friendRequest.getYxUserId() + "&from=1";
                            Utils.post(context, url, "", new AsyncTaskInterface.OnHttpCallBack() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onLoading(long count, long current, boolean isDownloading) {

                                }

                                @Override
                                public void onSuccess(String info, Boolean success, String errorMsg) {
                                    if (success) {
                                        Toast.makeText(context, "已成为好友", Toast.LENGTH_SHORT).show();
                                        // The list is reloaded so this row picks up the status the
                                        // server now reports.
                                        LoadRequests();
                                    } else {
                                        Toast.makeText(context, "添加好友失败：" + errorMsg, Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onCancelled() {

                                }

                                @Override
                                public void onFailure(HttpException ex, String msg) {
                                    Toast.makeText(context, "服务器出错：" + msg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                }
                if ("1".equals(reqstatus)) {
                    status = "已拒绝";
                }
            }
            // The icon string is only stored as the view's tag; this method loads no image.
            holder.icon.setTag(icon);
            holder.name.setText(name);
            holder.reason.setText(friendRequest.getRequestReason());
            holder.status.setText(status);

            // The click listener is replaced on each bind. It sends this request to
            // FriendApplyActivity so that onActivityResult can reload when the result is
            // RESULT_OK.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, FriendApplyActivity.class);
                    intent.putExtra("friendRequest", friendRequest);
                    startActivityForResult(intent, HANDLE_FRIEND_REQUEST);
                }
            });
            return convertView;
        }

        /**
         * A null list keeps the current rows but still notifies the ListView. A non-null list is
         * stored by reference and becomes the data shown.
         */
        public void refreshData(List<FriendRequest> friendRequests) {
            if (friendRequests != null) {
                this.friendRequests = friendRequests;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Closes the screen without sending any result.
     */
    private View.OnClickListener BackClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };
}
