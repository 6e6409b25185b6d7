/*
 * Shows the current doctor's patient groups in a drag-sort list and lets the doctor add or delete
 * groups through server requests. getDoctorGroup posts a request, rebuilds a MatrixCursor and the
 * matching addPatientList from the JSON reply, then sends message 0 to the handler, which creates
 * MAdapter and binds the cursor to the list. Adding or deleting a group sends its own request and,
 * on success, calls getDoctorGroup again so the whole list is rebuilt. Each row's remove icon
 * passes its position to DeleteGroup, which maps it back to a stored entry by counting distinct
 * names the same way the cursor was filled.
 */
package com.dratemex.doctor.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.dratemex.doctor.R;
import com.dratemex.doctor.dragsoft.DragSortListView;
import com.dratemex.doctor.dragsoft.SimpleDragSortCursorAdapter;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.model.PatientGroup;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分组管理
 */
public class GroupActivity extends BaseActivity {

    /**
     * Kept groups in the same order as the cursor rows; cleared and refilled on each successful
     * load, and DeleteGroup reads group ids from it.
     */
    private ArrayList<PatientGroup> addPatientList = new ArrayList<PatientGroup>();
    private LinearLayout lv_add_group;
    private ImageView im_group_back;
    private TextView tv_over;
    private SimpleDragSortCursorAdapter adapter;
    /**
     * Replaced by a new cursor on each successful load; the handler hands it to the adapter.
     */
    private MatrixCursor cursor;
    private Context context;
    /**
     * Created with the no-argument constructor while the activity is being constructed, so it is
     * bound to that thread's looper and handleMessage runs there, where views may be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 0 is sent by getDoctorGroup after each load; a new adapter is built and
                // set on the list each time before the cursor is swapped in.
                case 0:
                    String[] dataSource = new String[]{"name"};
                    int[] strings = new int[]{R.id.text};
                    // Maps the cursor's "name" column into the R.id.text view of each row; the
                    // null cursor is replaced by changeCursor below.
                    adapter = new MAdapter(context, R.layout.list_item_click_remove,
                            null, dataSource, strings, 0);
                    DragSortListView dslv = (DragSortListView) findViewById(R.id.group_list);
                    dslv.setAdapter(adapter);
                    adapter.changeCursor(cursor);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        context = this;
        // Listeners are attached before the first load starts, so the add row responds while that
        // request is still pending.
        init();
        // The list stays empty until this reply reaches the handler.
        getDoctorGroup();
    }

    /**
     * Both the back icon and the finish text just close the activity and set no result.
     */
    public void init() {
        lv_add_group = (LinearLayout) findViewById(R.id.lv_add_group);
        lv_add_group.setOnClickListener(AddGroup);
        im_group_back = (ImageView) findViewById(R.id.im_group_back);
        im_group_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        tv_over = (TextView) findViewById(R.id.tv_over);
        tv_over.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 添加分组
     */
    private View.OnClickListener AddGroup = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // Builds a dialog with one text field for the new group name; back presses and outside
            // touches are disabled below, so only the two buttons close it.
            final EditText editText = new EditText(context);
            editText.setBackgroundResource(R.drawable.edittext_background2);
            editText.setSelectAllOnFocus(true);
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    context);
            builder.setView(editText);
            builder.setTitle("添加新分组");
            builder.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // Only a name that is non-empty after trimming is sent: "  A " is sent
                            // as "A", while "   " shows the fill-in prompt and sends nothing.
                            if (editText.getText().toString().trim() != null
                                    && !"".equals(editText.getText().toString().trim())) {
                                String groupName = editText.getText().toString().trim();
                                // The trimmed name is encoded before it is put into the query string.
                                String url = GlobalVar.webUrl + "friendRelation/createPatientGroup.action?doctorId=" + GlobalVar.doctor.getDoctorId()
                                        + "&groupName=" + Uri.encode(groupName);
                                // Posted with an empty body; every parameter travels in the query
                                // string.
                                Utils.post(context, url, "", new AsyncTaskInterface.OnHttpCallBack() {
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onLoading(long total, long current, boolean isUploading) {

                                    }

                                    @Override
                                    public void onSuccess(String result, Boolean success, String msg) {
                                        // A created group is not added locally: the whole list is
                                        // fetched again, and on failure the server's message is
                                        // shown instead.
                                        if (success) {
                                            Toast.makeText(context, "创建成功", Toast.LENGTH_SHORT).show();
                                            getDoctorGroup();
                                        } else {
                                            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                                        }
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
     * Requests every group of the current doctor; the reply rebuilds both the cursor and
     * addPatientList, and the UI update reaches the list only through handler message 0.
     */
    public void getDoctorGroup() {
        String url = GlobalVar.webUrl + "friendRelation/getPatientGroup.action?doctorId=" + GlobalVar.doctor.getDoctorId();
        Utils.post(context, url, "", new AsyncTaskInterface.OnHttpCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFailure(HttpException exception, String message) {

            }

            @Override
            public void onSuccess(String result, Boolean success, String msg) {
                if (success) {
                    // Cursor adapters need an "_id" column; the JSON array index i is used for it,
                    // so ids skip numbers wherever entries are dropped.
                    cursor = new MatrixCursor(new String[]{"_id", "name"});
                    String tmp_group = "";
                    try {
                        JSONArray jsonArray = new JSONArray(result);
                        PatientGroup patientGroup = null;
                        JSONObject jsonObject;
                        // Cleared before parsing so entries from an earlier load do not stay
                        // behind.
                        addPatientList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            patientGroup = new PatientGroup();
                            jsonObject = jsonArray.getJSONObject(i);
                            String groupName = jsonObject.getString("groupName");
                            if (!"".equals(groupName) && groupName != null) {
                                // Only a name that differs from the last kept one becomes a row,
                                // so adjacent duplicates collapse: names A, A, B give rows A with
                                // _id 0 and B with _id 2.
                                if (!tmp_group.equals(groupName)) {
                                    tmp_group = groupName;
                                    cursor.newRow().add(i).add(groupName);
                                    patientGroup.setGroupName(groupName);
                                    patientGroup.setGroupId(jsonObject.getString("groupId"));
                                    addPatientList.add(patientGroup);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Also sent after a JSON error, so the list then shows the rows parsed before
                    // the error.
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * 删除分组
     */
    private void DeleteGroup(int pos) {
        // Maps list position pos to an entry by walking addPatientList with the same distinct-name
        // rule as the load, using each entry's string form and counting kept entries in
        // groupIndex; when the count equals pos a confirmation dialog is shown.
        int groupIndex = 0;
        String tmp_group_name = "";
        for (int i = 0; i < addPatientList.size(); i++) {
            String groupName = addPatientList.get(i).toString();
            if (!"".equals(groupName) && groupName != null) {
                if (!tmp_group_name.equals(groupName)) {
                    if (pos == groupIndex) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        // The message warns that deleting the group also deletes every user in it
                        // and asks for confirmation.
                        builder.setMessage("删除该分组会删除该分组下的所有用户，确认删除？");
                        // Captures the matched index so the confirm handler can read that entry's
                        // group id after the loop has ended.
                        final int finalI = i;
                        builder.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // The group is identified by its id together with the
                                        // doctor id; a successful reply reloads the whole list.
                                        String url = GlobalVar.webUrl + "friendRelation/deletePatientGroup.action?doctorId=" + GlobalVar.doctor.getDoctorId()
                                                + "&groupId=" + addPatientList.get(finalI).getGroupId();
                                        Utils.post(context, url, "", new AsyncTaskInterface.OnHttpCallBack() {
                                            @Override
                                            public void onStart() {

                                            }

                                            @Override
                                            public void onLoading(long total, long current, boolean isUploading) {

                                            }

                                            @Override
                                            public void onSuccess(String result, Boolean success, String msg) {
                                                if (success) {
                                                    Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                                                    getDoctorGroup();
                                                } else {
                                                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                                }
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
                    // Advances only for entries that pass the filter, so groupIndex counts
                    // distinct runs of names and stays aligned with the cursor rows.
                    tmp_group_name = groupName;
                    groupIndex++;
                }
            }
        }
    }

    /**
     * Passes its arguments to SimpleDragSortCursorAdapter and attaches click handlers to each row
     * built by the parent.
     */
    private class MAdapter extends SimpleDragSortCursorAdapter {
        private Context mContext;

        public MAdapter(Context ctxt, int rmid, Cursor c, String[] from,
                        int[] to, int ro) {
            super(ctxt, rmid, c, from, to, ro);
            mContext = ctxt;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Listeners are set again on every call because rows can be reused through
            // convertView; the remove icon captures this row's position for DeleteGroup.
            View v = super.getView(position, convertView, parent);
            final View tv = v.findViewById(R.id.text);
            final int pos = position;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                }
            });
            View imgView = v.findViewById(R.id.click_remove);
            imgView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    DeleteGroup(pos);
                }
            });
			/*delete*/
            return v;
        }
    }
}
