/*
 * Lists friend requests fetched from the patient-request endpoint for the logged-in doctor and
 * lets the doctor accept incoming ones. init wires the add-friend and back buttons, attaches
 * FriendRequestsAdapter and calls LoadRequests. LoadRequests parses the server's JSON with Gson
 * and passes it to refreshData, toggling the empty placeholder. getView picks the name, icon,
 * status text and background from whether the current doctor is the sender. Pending incoming rows
 * get an accept button that posts a handle request and reloads. A row tap opens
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

public class NewPatientFriendActivity extends BaseActivity {
    private Context context;
    private ListView lv_new_friends;
    private View ll_no_request;
    private View ib_back;
    private FriendRequestsAdapter adapter;
    /**
     * Request code used when a row starts FriendApplyActivity and checked again in
     * onActivityResult. The two uses must agree.
     */
    private int HANDLE_FRIEND_REQUEST = 1;
    private View nf_addFriend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friend);
        // Assigned before init, since the adapter, the addFriend listener and every toast use this
        // context.
        this.context = this;
        init();
    }

    private void init() {
        ll_no_request = findViewById(R.id.ll_no_request);
        nf_addFriend = findViewById(R.id.nf_addFriend);
        // Each call creates a new instance of the inner addFriend listener class.
        nf_addFriend.setOnClickListener(new addFriend());
        adapter = new FriendRequestsAdapter(context);
        lv_new_friends = (ListView) findViewById(R.id.lv_new_friends);
        lv_new_friends.setAdapter(adapter);
        // Runs after adapter and ll_no_request are set, because the success callback uses both.
        LoadRequests();
        ib_back = findViewById(R.id.ib_back);
        ib_back.setOnClickListener(BackClick);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from this request code triggers a reload. Any other result leaves the
        // current rows in place.
        if (requestCode == HANDLE_FRIEND_REQUEST && resultCode == RESULT_OK) {
            LoadRequests();
        }
    }

    /**
     * The server is queried with doctorId rather than userId. If no doctor is set, only a toast
     * appears. A non-empty result replaces the rows and hides the placeholder. An empty result, a
     * null result or success false empties the rows and shows the placeholder, and onFailure only
     * shows a toast.
     */
    private void LoadRequests() {
        if (GlobalVar.doctor == null) {
            Toast.makeText(context, "用户未登录", Toast.LENGTH_SHORT).show();
        } else {
            String url = GlobalVar.httpUrl + "addDoctorFriend/getPatientFriendRequests.html?doctorId=" + GlobalVar.doctor.getDoctorId();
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
                        // The TypeToken gives Gson the full List<FriendRequest> type for a JSON
                        // array. An empty info string yields null and so takes the empty branch.
                        List<FriendRequest> friendRequests = new Gson().fromJson(info, new TypeToken<List<FriendRequest>>() {
                        }.getType());
                        if (friendRequests != null && friendRequests.size() > 0) {
                            adapter.refreshData(friendRequests);
                            // The placeholder is hidden only if it is currently visible; otherwise
                            // it stays untouched.
                            if (ll_no_request.getVisibility() == View.VISIBLE) {
                                ll_no_request.setVisibility(View.GONE);
                            }
                        } else {
                            // An empty list is passed instead of null, since refreshData would
                            // keep the previous rows for null.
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
     * Keeps one row's child views. It is saved in the row's tag so a recycled row reuses the
     * lookups.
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
         * Starts as an empty list and is only ever replaced by a non-null list, so getCount never
         * sees null.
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
            // Position doubles as the id, so ids change when the list is refreshed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final FriendRequest friendRequest = friendRequests.get(position);
            FriendRequestsItemHoder holder = null;
            if (convertView == null) {
                // A row is inflated only when there is no view to recycle. It gets a fresh holder
                // kept in its tag.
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
            // Visibility is reset on every bind, because a reused row may come from a pending
            // incoming request with the button shown.
            holder.status.setVisibility(View.VISIBLE);
            holder.handle.setVisibility(View.GONE);
            String name = "";
            String icon = "";
            // This default text is kept for any status besides "0" and "1", including null, as
            // "0".equals(null) is false.
            String status = "已添加";
            String reqstatus = friendRequest.getStatus();
            // The current doctor sent this request
            if (GlobalVar.doctor.getDoctorId().equals(friendRequest.getRequestSender())) {
                // When the doctor is the sender, the receiver's name and head are shown.
                name = friendRequest.getReceiverName();
                icon = friendRequest.getReceiverHead();
                if ("0".equals(reqstatus)) {
                    status = "等待接受";
                }
                if ("1".equals(reqstatus)) {
                    status = "被拒绝";
                }
                // Each branch sets its own background, so a recycled row does not carry over the
                // other branch's color.
                convertView.setBackgroundColor(Color.parseColor("#F0FFF0"));
            } else {
                convertView.setBackgroundColor(Color.parseColor("#F5F5DC"));
                // The nickname is used when present. Null or empty falls back to the sender's
                // name.
                name = friendRequest.getNickName();
                if (name == null || "".equals(name)) {
                    name = friendRequest.getSenderName();
                }

                icon = friendRequest.getSenderHead();

                if ("0".equals(reqstatus)) {
                    status = "对方申请加您为好友";
                    holder.status.setVisibility(View.GONE);
                    // Only pending incoming requests get the accept button. The listener is reset
                    // on each bind, so it targets this row's friendRequest.
                    holder.handle.setVisibility(View.VISIBLE);
                    holder.handle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtils.i(friendRequest.getId());
                            // Accepts with status=2, sending the request id, the current doctor as
                            // userId and the sender as friendId. For id 7, doctor "d1" and sender
                            // "d2", the URL begins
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
                                        // The list is refetched so this row shows the status the
                                        // server now holds.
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
            // The icon string is kept only as a tag on the icon view; no image is loaded here.
            holder.icon.setTag(icon);
            holder.name.setText(name);
            holder.reason.setText(friendRequest.getRequestReason());
            holder.status.setText(status);

            // The listener is set on every bind. It passes this request to FriendApplyActivity
            // with HANDLE_FRIEND_REQUEST, so RESULT_OK reloads the list.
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
         * Null keeps the old rows but still notifies the ListView. A non-null list is kept by
         * reference as the new data.
         */
        public void refreshData(List<FriendRequest> friendRequests) {
            if (friendRequests != null) {
                this.friendRequests = friendRequests;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Opens GeneralActivity on a web page URL made from webUrl and the doctor's id, passed under
     * the "URL" extra.
     */
    private class addFriend implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            String url= GlobalVar.webUrl+"friendRelation/friendRelationList.html?doctorId="+GlobalVar.doctor.getDoctorId();
            Intent intent = new Intent(context, GeneralActivity.class);
            intent.putExtra("URL", url);
            startActivity(intent);
        }
    }

    /**
     * Finishes the screen without setting a result.
     */
    private View.OnClickListener BackClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };
}
