/*
 * Lets the doctor view, add and delete friend groups in a drag-sort list built from FriendRelation
 * entries, taken from the intent or fetched from the server. loadFriends turns the friends list
 * into cursor rows, one per run of equal group names; getFriendsRemote replaces that list, redraws
 * it through loadFriends and saves it to a per-doctor cache file. Adding and deleting post to the
 * server, broadcast "change.friend.group.doctor" and then fetch the friend list again. Both the
 * finish and back controls close the screen with RESULT_OK.
 */
package com.dratemex.doctor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.dratemex.doctor.R;
import com.dratemex.doctor.dragsoft.DragSortListView;
import com.dratemex.doctor.dragsoft.SimpleDragSortCursorAdapter;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.model.FriendRelation;
import com.dratemex.doctor.util.FileUtil;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GroupEditActivity extends BaseActivity {
    private Context context;

    private SimpleDragSortCursorAdapter adapter;
    private View finish;
    private View ib_back;
    private LinearLayout ll_add_group;

    /**
     * Each entry carries a group name, id and type; cursor rows and DeleteGroup's position lookup
     * both derive from this list, so they match only while it is unchanged between a load and a
     * click.
     */
    private List<FriendRelation> friends = new ArrayList<FriendRelation>();


    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_edit);
        this.context = this;

        // Reads the "friends" list from the intent's serializable extra.
        Bundle bundle = getIntent().getExtras();
        friends = (List<FriendRelation>) bundle.getSerializable("friends");
        // ContactFragment hands on null before its friend list has loaded: the list is then fetched here.
        if (friends == null) {
            friends = new ArrayList<FriendRelation>();
            getFriendsRemote();
        }

        String[] dataSource = new String[]{"name"};
        int[] strings = new int[]{R.id.text};
        // The adapter must exist before loadFriends runs, because loadFriends ends with
        // adapter.changeCursor.
        adapter = new MAdapter(this, R.layout.list_item_click_remove, null, dataSource, strings, 0);

        DragSortListView dslv = (DragSortListView) findViewById(android.R.id.list);
        dslv.setAdapter(adapter);
        loadFriends();


        ll_add_group = (LinearLayout) findViewById(R.id.ll_add_group);
        ll_add_group.setOnClickListener(AddGroup);

        finish = findViewById(R.id.finish);
        ib_back = findViewById(R.id.ib_back);

        finish.setOnClickListener(FinishClick);
        ib_back.setOnClickListener(FinishClick);
    }

    /**
     * Shared by the finish and back controls; both report RESULT_OK with no data, whether or not a
     * group was changed.
     */
    private OnClickListener FinishClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    };

    /**
     * Builds one row per run of equal group names, skipping empty or null names and using the
     * friend's index as _id; groups A, A, B, null, B give rows A (_id 0) and B (_id 2) only, since
     * a skipped null does not reset the run, while A, B, A give three rows.
     */
    private void loadFriends() {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "name"});
        String tmp_group = "";
        for (int i = 0; i < friends.size(); i++) {
            FriendRelation friend = friends.get(i);
            String groupName = friend.getGroupName();
            if (!"".equals(groupName) && groupName != null
                    && !tmp_group.equals(groupName)) {
                tmp_group = groupName;
                cursor.newRow().add(i).add(groupName);
            }
        }
        // changeCursor also closes the previous cursor.
        adapter.changeCursor(cursor);
    }

    private OnClickListener AddGroup = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            final EditText editText = new EditText(context);
            editText.setBackgroundResource(R.drawable.edittext_background2);
            editText.setSelectAllOnFocus(true);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(editText);
            builder.setTitle("添加新分组");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only a name that is non-empty after trimming goes on; blank input shows the
                    // fill-in prompt.
                    if (null != editText.getText().toString().trim() && !"".equals(editText.getText().toString().trim())) {
                        String groupName = editText.getText().toString().trim();
                        // A name already used by any friend entry, matched exactly and
                        // case-sensitively, is rejected with a toast; the dialog closes without a
                        // request.
                        if (!checkGroupName(groupName)) {
                            Toast.makeText(context, "已存在分组[" + groupName + "],请重新输入", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // This request goes to GlobalVar.httpUrl, whereas the friend list is read
                        // from GlobalVar.webUrl.
                        String url = GlobalVar.httpUrl+ "users/createFriendGroup.html?userId=" + GlobalVar.doctor.getDoctorId()
                                + "&groupName=" + Uri.encode(groupName);
                        Utils.post(context, url, "", new AsyncTaskInterface.OnHttpCallBack() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onLoading(long total, long current, boolean isUploading) {

                            }

                            @Override
                            public void onSuccess(String result, Boolean success, String msg) {
                                // The broadcast and refetch below run whatever success is, so
                                // listeners are notified and the list reloads after every reply
                                // that reaches onSuccess.
                                if (success) {
                                    Toast.makeText(context, "创建成功", Toast.LENGTH_SHORT).show();
                                }
                                //通知广播，修改分组
                                Intent intent =new Intent();
                                intent.setAction("change.friend.group.doctor");
                                context.sendBroadcast(intent);
                                //加载好友列表
                                getFriendsRemote();
                            }

                            @Override
                            public void onFailure(HttpException exception, String message) {

                            }

                            @Override
                            public void onCancelled() {

                            }
                        });


                    } else {
                        Toast.makeText(context, "请填写分组名称", Toast.LENGTH_SHORT).show();
                    }

                }
            });
            builder.setNegativeButton("取消", null);
            AlertDialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    };

    /**
     * Returns true only when no friend entry has exactly this group name; with an empty friends
     * list every name counts as new.
     */
    private boolean checkGroupName(String groupName) {
        boolean unique = true;
        for (FriendRelation friend : friends) {
            if (groupName.equals(friend.getGroupName())) {
                unique = false;
                break;
            }
        }
        return unique;
    }

    private class MAdapter extends SimpleDragSortCursorAdapter {
        private Context mContext;

        public MAdapter(Context ctxt, int rmid, Cursor c, String[] from, int[] to, int ro) {
            super(ctxt, rmid, c, from, to, ro);
            mContext = ctxt;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Listeners are set again on each call since rows can be reused; tapping the name
            // calls ModifyGroup and the remove icon passes this row's position to DeleteGroup.
            View v = super.getView(position, convertView, parent);
            View tv = v.findViewById(R.id.text);
            final int pos = position;
            tv.setOnClickListener(new OnClickListener() {
                /*modify group name*/
                @Override
                public void onClick(View arg0) {
                    ModifyGroup();
                }
            });
            View imgView = v.findViewById(R.id.click_remove);
            imgView.setOnClickListener(new OnClickListener() {
                public void onClick(View arg0) {
                    /*delete*/
                    DeleteGroup(pos);
                }
            });

            return v;
        }
    }

    private void ModifyGroup() {

    }

    /**
     * Finds the friend entry behind cursor row pos by repeating loadFriends' filter and counting
     * kept entries: for groups A, A, B, pos 1 matches the entry at index 2, whose group is then
     * offered for deletion.
     */
    private void DeleteGroup(int pos) {
        int groupIndex = 0;
        String tmp_group_name = "";
        for (int i = 0; i < friends.size(); i++) {
            // Final so the confirm handler can use the matched entry after the loop has moved on.
            final FriendRelation friend = friends.get(i);
            String groupName = friend.getGroupName();
            if (!"".equals(groupName) && groupName != null
                    && !tmp_group_name.equals(groupName)) {
                if (pos == groupIndex) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // The message says contacts in the deleted group move to the ungrouped set.
                    builder.setMessage("删除该分组后，组内联系人将移至未分组。");
                    builder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    LogUtils.i("执行删除：" + friend.getGroupName());
                                    // Sends the group's id, the doctor's id and the entry's group
                                    // type as query parameters.
                                    String url = GlobalVar.httpUrl+"users/deleteFriendGroups.html?groupId=" + friend.getGroupId()
                                            + "&userId=" + GlobalVar.doctor.getDoctorId() + "&groupType=" + friend.getGroupType();
                                    Utils.post(context, url, "", new AsyncTaskInterface.OnHttpCallBack() {
                                        @Override
                                        public void onStart() {

                                        }

                                        @Override
                                        public void onLoading(long total, long current, boolean isUploading) {

                                        }

                                        @Override
                                        public void onSuccess(String result, Boolean success, String msg) {
                                            // Shows the server's message only on success; the
                                            // broadcast and refetch follow in every case.
                                            if (success) {
                                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                            }
                                            //通知广播，修改分组
                                            Intent intent =new Intent();
                                            intent.setAction("change.friend.group.doctor");
                                            context.sendBroadcast(intent);
                                            //加载好友列表
                                            getFriendsRemote();
                                        }

                                        @Override
                                        public void onFailure(HttpException exception, String message) {

                                        }

                                        @Override
                                        public void onCancelled() {

                                        }
                                    });

                                }
                            });

                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();

                }
                tmp_group_name = groupName;
                groupIndex++;
            }
        }
    }

    /**
     * Fetches the doctor's friend list straight through xUtils HttpUtils with a 5000 ms timeout
     * instead of Utils.post, then redraws and caches it.
     */
    private void getFriendsRemote() {
        String url = GlobalVar.webUrl + "friendRelation/findDocFriends.html?userId=" + GlobalVar.doctor.getDoctorId();
        HttpUtils http = new HttpUtils(5000);
        http.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String message) {
                // A failed request is only logged; friends and the list on screen stay as they
                // were.
                LogUtils.i("onFailure - 获取好友列表失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String jsonStr = responseInfo.result;
                LogUtils.i("************");
                LogUtils.i(jsonStr);

                try {
                    // The reply is an object whose "success" flag gates parsing and whose "result"
                    // string holds the friend list as JSON, which Gson turns into FriendRelation
                    // entries.
                    JSONObject obj = new JSONObject(jsonStr);
                    String result = obj.getString("result");
                    boolean success = obj.getBoolean("success");
                    if (success) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<FriendRelation>>() {
                        }.getType();
                        // friends is replaced as a whole before loadFriends, so the new rows and
                        // later DeleteGroup lookups both use the fresh list.
                        friends = gson.fromJson(result, type);
                        loadFriends();
                        //缓存好友列表
                        File friendsCacheFile = new File(context.getFilesDir(), GlobalVar.doctor.getDoctorId() + "_friend_cache.msun");
                        // Saved in the app's files directory under a name made of the doctor id
                        // and "_friend_cache.msun", so each doctor has a separate cache.
                        FileUtil.saveObject(friendsCacheFile, friends);
                    } else {
                        LogUtils.i("success:false - 获取好友列表失败");
                    }
                } catch (Exception e) {
                    // Any parse or save error, such as a missing key, is only logged; friends
                    // changes only if the error came after it was replaced.
                    LogUtils.i("Exception - 获取好友列表失败");
                    e.printStackTrace();
                }
            }
        });
    }
}
