/*
 * Adds a health-records entry to a RongCloud chat extension panel, supplying its icon and title.
 * obtainTitle copies the current patient fields from GlobalVar into instance fields. onClick posts
 * a user-info request for the chat target, and its success callback reads those fields. If the
 * copied name is empty, the callback uses the server's values instead, then opens
 * HealthRecordsActivity. If obtainTitle has not run first, the fields are null and the server
 * values are always used.
 */
package com.dratemex.doctor.view;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.HealthRecordsActivity;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordPLugin implements IPluginModule {

    private SQLiteDatabase db;
    private String idnumber;
    private String patientName;
    private String sex;
    private String age;

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.rc_ic_files_selector); //需要放入到這里
    }

    @Override
    public String obtainTitle(Context context) {
        // The values are refreshed each time the title is requested. The click callback reads
        // these copies rather than GlobalVar.
        idnumber = GlobalVar.idnumber;
        patientName = GlobalVar.PATIENT_NAME;
        sex = GlobalVar.PATIENT_SEX;
        age = GlobalVar.PATIENT_AGE;

        return "健康档案"; //这里是显示的名字
    }

    @Override
    public void onClick(final Fragment currentFragment, RongExtension extension) {
        // The chat target id is the user id sent to the server, and the request body is empty.
        String url = GlobalVar.httpUrl + "users/getUsersInfoById.html?userId=" + extension.getTargetId();
        Utils.post(currentFragment.getContext(), url, "", new AsyncTaskInterface.OnHttpCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long l, long l1, boolean b) {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFailure(HttpException e, String s) {

            }

            @Override
            public void onSuccess(String responseInfo, Boolean flag, String msgError) {
                JSONObject infoJson = null;
                try {
                    // The response is parsed even when the global patient fields will be used, so
                    // a malformed body throws JSONException and no activity opens.
                    infoJson = new JSONObject(responseInfo);
                    Intent intent = new Intent();
                    intent.setClass(currentFragment.getContext(), HealthRecordsActivity.class);
                    // This brings an existing HealthRecordsActivity to the front rather than
                    // stacking a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    // A null or empty name takes the server branch, which needs the age, userName,
                    // card and sex keys; getString throws if any is missing.
                    if (!TextUtils.isEmpty(patientName)) {
                        intent.putExtra("patientId", "-1");
                        intent.putExtra("age", age);
                        intent.putExtra("name", patientName);
                        intent.putExtra("id_card", idnumber);
                        intent.putExtra("sex", sex);
                    } else {
                        intent.putExtra("patientId", "-1");
                        intent.putExtra("age", infoJson.getString("age"));
                        intent.putExtra("name", infoJson.getString("userName"));
                        intent.putExtra("id_card", infoJson.getString("card"));
                        intent.putExtra("sex", infoJson.getString("sex"));
                    }
                    intent.putExtra("type", "");
                    intent.putExtra("userId", extension.getTargetId());
                    intent.putExtra("customer_main_id", "");
                    currentFragment.getActivity().startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int i, int i1, Intent intent) {

    }
}
