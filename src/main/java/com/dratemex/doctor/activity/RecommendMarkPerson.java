/*
 * Shows the recommended flagged persons for the doctor id stored in preferences, and opens a
 * person's health record when that row is tapped. Each onResume runs init, which reads the doctor
 * id, binds the views and requests the list. getRecommendFlagHbpByDoctor turns the JSON reply into
 * listItem rows behind a SimpleAdapter. A tap looks the person up by ID card number. If both a
 * patient id and a user id come back, HealthRecordsActivity starts with them. Otherwise
 * addUserByHbpCustomerMainId asks the server to create a user, and the row must be tapped again.
 */
package com.dratemex.doctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.dratemex.doctor.R;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.SharedPreferencesUtils;
import com.dratemex.doctor.util.Utils;
import com.dratemex.doctor.util_dl.iOSList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendMarkPerson extends Activity {

    private ImageButton hfn_back;
    private iOSList lv;
    private String doctorId;
    /**
     * Written by the latest lookup response and read straight after in the same callback, so these
     * hold only the most recent tap's ids.
     */
    private String userPatientId;
    private String userId;
    ArrayList<Map<String, String>> RecommendFlagHbp;
    ArrayList<Map<String, String>> mArrayList;
    SimpleAdapter madapter;// 用来处理ListItem
    /**
     * One row per person, keyed by name, check_time, orgname, customer_main_id, cardid and
     * hospital. It is the SimpleAdapter's own data, so a tapped position indexes it directly.
     */
    ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommend_mark_person);
    }

    @Override
    protected void onResume() {
        // init runs on every resume, not just once. Returning from another screen therefore
        // re-reads the doctor id, attaches the listeners again and reloads the list.
        init();
        super.onResume();
    }

    public void init() {
        doctorId = SharedPreferencesUtils.getDoctorId(RecommendMarkPerson.this);
        lv = (iOSList) findViewById(R.id.recommend_mark_person_lv);
        hfn_back = (ImageButton) findViewById(R.id.hfn_back);
        hfn_back.setOnClickListener(new back());
        getRecommendFlagHbpByDoctor();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                String url = GlobalVar.httpUrl + "patient/getUserPatientInfobyIdCard.action?IdCard=" + listItem.get(position).get("cardid");
                Utils.post(RecommendMarkPerson.this, url, "", new AsyncTaskInterface.OnHttpCallBack() {
                    @Override
                    public void onStart() {

                    }
                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }
                    @Override
                    public void onSuccess(String result, Boolean isSuccess, String msg) {
                        JSONObject obj;
                        try {
                            obj = new JSONObject(result);
                            // getString throws JSONException when a key is absent. The catch below
                            // only prints it, so the tap then changes nothing on screen.
                            userPatientId = obj.getString("userspatient_id");
                            userId =obj.getString("user_id");
                            // Both a Java null and the literal text "null" count as missing. If
                            // either id is missing, a user is created instead of a record being
                            // opened.
                            if(userPatientId==null || userId==null || "null".equals(userPatientId) || "null".equals(userId)){
                                System.out.println("userid======kong" + userPatientId + ",---"+userId);
                                //如果没有已创建用户，就为其进行创建
                                String url = GlobalVar.httpUrl + "SendMessageAndAddUerService/addUserByHbpCustomerMainId.html?customerMainId=" + listItem.get(position).get("customer_main_id");
                                // Creating the user does not open the record. The doctor has to
                                // tap the row again so that the lookup returns the new ids.
                                addUserByHbpCustomerMainId(url);

                            }else{
                                //如果有已创建用户，就直接进行健康档案跳转；
                                Intent intent = new Intent(RecommendMarkPerson.this, HealthRecordsActivity.class);
                                // REORDER_TO_FRONT brings an already running HealthRecordsActivity
                                // forward instead of stacking a second instance.
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                intent.putExtra("patientId", "-1");
                                intent.putExtra("customer_main_id", (String) listItem.get(position).get("customer_main_id"));
                                intent.putExtra("id_card", listItem.get(position).get("cardid"));
                                intent.putExtra("name", listItem.get(position).get("name"));
                                intent.putExtra("userPatientId", userPatientId);
                                intent.putExtra("userId", userId);
                                intent.putExtra("type", "2");
                                intent.putExtra("mark", "0");
                                startActivity(intent);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onCancelled() {

                    }
                    @Override
                    public void onFailure(HttpException exception, String msg) {

                    }
                });
            }
        });
    }

    private void getRecommendFlagHbpByDoctor() {
        final String url = GlobalVar.webUrl + "recommendFlagHbpByDoctor.html?doctorId=" + doctorId;
        Utils.post(RecommendMarkPerson.this, url, "", new AsyncTaskInterface.OnHttpCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(String result, Boolean isSuccess, String msg) {
                // The text "null" means there are no persons and is checked before parsing.
                // isSuccess is not consulted on this path.
                if ("null".equals(result)) {
                    Toast.makeText(RecommendMarkPerson.this, "无推荐标记人员", Toast.LENGTH_SHORT).show();
                } else {
                    RecommendFlagHbp = new Gson().fromJson(result, new TypeToken<ArrayList<Map<String, String>>>() {
                    }.getType());

                    // 建立Item的ArrayList，作为adapter的数据
                    listItem.clear();
                    for (int i = 0; RecommendFlagHbp.size() > i; i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("name", RecommendFlagHbp.get(i).get("name"));
                        // Server keys are renamed as they are copied: checktime becomes check_time
                        // and customerid becomes customer_main_id, the names that the adapter and
                        // the click handler read.
                        map.put("check_time", RecommendFlagHbp.get(i).get("checktime"));
                        map.put("orgname", RecommendFlagHbp.get(i).get("orgname"));
                        map.put("customer_main_id", RecommendFlagHbp.get(i).get("customerid"));
                        map.put("cardid", RecommendFlagHbp.get(i).get("cardid"));
                        map.put("hospital", RecommendFlagHbp.get(i).get("hospital"));
                        listItem.add(map);
                    }
                    // 生成适配器等,是ListItem与list_item的桥梁
                    madapter = new SimpleAdapter(RecommendMarkPerson.this,
                            listItem, // 数据来源
                            R.layout.recommend_mark_person_adapter,// ListItem
                            // 的XML实现
                            new String[]{"name", "check_time", "hospital"}, new int[]{
                            R.id.recommend_mark_person_name,
                            R.id.recommend_mark_person_checktime,
                            R.id.recommend_mark_person_hospital});// 这里的字段名要与map中的key值一致
                    madapter.notifyDataSetChanged();
                    lv.setAdapter(madapter);
                }
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFailure(HttpException exception, String msg) {

            }
        });
    }

    private void addUserByHbpCustomerMainId(String url) {
        Utils.get(RecommendMarkPerson.this, url, new AsyncTaskInterface.OnHttpCallBack() {
            @Override
            public void onStart() {

            }
            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }
            @Override
            public void onSuccess(String result, Boolean isSuccess, String msg) {
                // On success a fixed prompt replaces the server's message. When the flag is false,
                // the server's msg is shown as it is.
                if (isSuccess) {
                    Toast.makeText(RecommendMarkPerson.this, "为患者创建百灵用户成功请再次点击查询", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(RecommendMarkPerson.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(HttpException exception, String msg) {
                Toast.makeText(RecommendMarkPerson.this, "服务器异常，请求失败", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onCancelled() {

            }
        });
    }

    /**
     * Listener attached to the back button in init. Each click closes this activity.
     */
    public class back implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {

            RecommendMarkPerson.this.finish();
        }
    }
}
