/*
 * Feeds a list of patient relations into a ListView row layout, showing name, sex icons and age,
 * and wires each row to two actions. Tapping the row opens HealthRecordsActivity with the
 * patient's details as extras. Tapping its delete label asks for confirmation and then posts a
 * JSON delete request to the server. refreshData replaces the list contents, and getView reads
 * them by position each time a row is bound. When a delete response arrives a broadcast is sent,
 * but the adapter's own list is left as it was.
 */
package com.dratemex.doctor.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.HealthRecordsActivity;
import com.dratemex.doctor.model.FriendRelation;
import com.dratemex.doctor.util.GlobalVar;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPatientAdapter extends BaseAdapter {

    /**
     * The adapter owns this list: refreshData copies entries into it rather than keeping the
     * caller's list, so later changes to the caller's list do not show until refreshData runs
     * again.
     */
    public ArrayList<FriendRelation> friendRelations = new ArrayList<>();
    public Context context;

    public MyPatientAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces all rows with the given entries and redraws the list; an empty argument leaves the
     * list empty, while a null argument makes addAll throw.
     */
    public void refreshData(ArrayList<FriendRelation> friendRelations){
        if(!this.friendRelations.isEmpty()){
            this.friendRelations.clear();
        }
        this.friendRelations.addAll(friendRelations);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return friendRelations.size();
    }

    @Override
    public Object getItem(int position) {
        return friendRelations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id names a slot rather than a particular patient once the
        // list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled. A new row inflates the layout and caches its views in a
            // ViewHolder stored as the view's tag, while a reused row takes the holder back from
            // its tag.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.fragment_constact_child, null);
                viewHolder = new ViewHolder();
                viewHolder.lv_patient = (LinearLayout) convertView.findViewById(R.id.lv_patient);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.contact_list_item_name);
                viewHolder.feelView = (ImageView)convertView.findViewById(R.id.cpntact_list_item_state);
                viewHolder.iconView = (ImageView) convertView.findViewById(R.id.icon);
                viewHolder.txt_diagnose_name = (TextView)convertView.findViewById(R.id.txt_diagnose_name1);
                viewHolder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
                viewHolder.tv_delete = (TextView)convertView.findViewById(R.id.tv_delete);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.nameView.setText(friendRelations.get(position).getFriendName());
            //根据性别显示图标和年龄
            viewHolder.iconView.setImageDrawable(null);
            // Icons and age text are cleared first because a recycled row may still show the
            // previous patient's values; they stay blank unless the sex check below fills them.
            viewHolder.feelView.setImageDrawable(null);
            viewHolder.txt_time.setText("");
            // "".equals(null) is simply false, so a null sex also reaches the null test and skips
            // the block. A sex containing 男 gets the man icons and age, one containing 女 gets the
            // woman icons and age, and anything else leaves the row with no icon and no age.
            if(!"".equals(friendRelations.get(position).getSex())&&friendRelations.get(position).getSex()!=null) {
                if(friendRelations.get(position).getSex().contains("男")){
                    viewHolder.iconView.setImageResource(R.drawable.man_icon);
                    viewHolder.feelView.setImageResource(R.drawable.man_sex);
                    viewHolder.txt_time.setText(friendRelations.get(position).getAge());
                }else if(friendRelations.get(position).getSex().contains("女")){
                    viewHolder.iconView.setImageResource(R.drawable.woman_icon);
                    viewHolder.feelView.setImageResource(R.drawable.woman_sex);
                    viewHolder.txt_time.setText(friendRelations.get(position).getAge());
                }
            }
            // A fresh listener is set on every bind, so a recycled row deletes the patient now at
            // this position, not the one it first showed.
            viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deletePatient(position);
                }
            });
        //屏蔽长按事件
        viewHolder.lv_patient.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        //点击进入病人的健康档案页面
        viewHolder.lv_patient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // REORDER_TO_FRONT brings an existing HealthRecordsActivity to the front instead
                // of stacking a new one; the extras carry a fixed patientId of -1 and an empty
                // customer_main_id along with this patient's own fields.
                Intent intent = new Intent();
                intent.setClass(context, HealthRecordsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("patientId", "-1");
                intent.putExtra("age", friendRelations.get(position).getAge());
                intent.putExtra("sex", friendRelations.get(position).getSex());
                intent.putExtra("name", friendRelations.get(position).getFriendName());
                intent.putExtra("id_card", friendRelations.get(position).getId_card());
                intent.putExtra("type", friendRelations.get(position).getFriend_type());
                intent.putExtra("userId", friendRelations.get(position).getFriendId());
                intent.putExtra("customer_main_id", "");
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    //定义ViewHolder
    public class ViewHolder {
        ImageView iconView;
        TextView nameView;
        ImageView feelView;
        TextView onLineView;
        View contentView;
        View menuView;
        TextView tv_delete;
        LinearLayout lv_patient;
        TextView txt_diagnose_name;
        TextView txt_time;
    }

    /**
     * 删除病人
     */
    private void deletePatient(final int position) {

        // The dialog is made non-cancelable and ignores outside touches below, so only the confirm
        // or cancel button closes it.
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(context);
        localBuilder.setTitle("删除好友-" + friendRelations.get(position).getFriendName());
        localBuilder.setMessage("同时会将自己从对方的列表中删除，确认删除吗？");
        localBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int paramAnonymousInt) {

                String url = GlobalVar.httpUrl + "addDoctorFriend/deleteFriendRelation.html";
                // The JSON body is built by string concatenation: a userId of 12 and a friendId of
                // 34 give {"user_id":"12","friend_id":"34"}.
                String param = "{\"user_id\":\"" + friendRelations.get(position).getUserId() + "\",\"friend_id\":\"" + friendRelations.get(position).getFriendId() + "\"}";
                LogUtils.i("请求路径: " + url + ";    请求参数: " + param);
                RequestParams params = new RequestParams();
                params.setHeader("Content-Type", "application/json");
                StringEntity stringEntity;
                try {
                    stringEntity = new StringEntity(param, "UTF-8");
                    params.setBodyEntity(stringEntity);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // If the body cannot be encoded, no request is sent and the user sees no
                    // message.
                    return;
                }
                HttpUtils httpUtils = new HttpUtils(5000);
                httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        LogUtils.i("onFailure：" + s);
                        Toast.makeText(context, "访问web服务异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                        String receiveData = stringResponseInfo.result;
                        LogUtils.i(receiveData);
                        try {
                            //发送好友分组变更广播
                            Intent intent = new Intent();
                            // The change broadcast goes out before the response is parsed, so it
                            // is sent whether the server reports success or failure, or returns
                            // text that cannot be parsed.
                            intent.setAction("change.friend.group.doctor");
                            context.sendBroadcast(intent);

                            JSONObject json = new JSONObject(receiveData);
                            boolean success = json.getBoolean("success");
                            // message is read before success is tested, so a reply without a
                            // message field throws here even on success and ends in the catch
                            // below with no toast.
                            String message = json.getString("message");
                            if (success) {
                                LogUtils.i("删除好友关系成功");
                                // Nothing is removed from friendRelations here; the row stays
                                // until refreshData supplies a new list.
                                Toast.makeText(context, "好友已删除", Toast.LENGTH_SHORT).show();

                            } else {
                                LogUtils.i("删除好友失败:" + message);
                                Toast.makeText(context, "删除好友失败", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        localBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
                paramAnonymousDialogInterface.cancel();
            }
        });

        AlertDialog localAlertDialog = localBuilder.create();
        localAlertDialog.setCancelable(false);
        localAlertDialog.setCanceledOnTouchOutside(false);
        localAlertDialog.show();
    }
}
