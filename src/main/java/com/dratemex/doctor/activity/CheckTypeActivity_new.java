/*
 * Lets a doctor review a patient's chosen exam items with their total price, enter a diagnosis,
 * pick a hospital and submit the exam request, then return a chat message describing it to the
 * calling screen. onCreate wires the views, and getMessageInfo reads the selected items and ids
 * from the launching intent and loads the patient's name, sex and age from the server. Save checks
 * the input, then ShowChoise builds the item list and request, asks the server for matching
 * hospitals, and lets the doctor pick one. SendMessage posts the request, and the handler builds
 * the result message and finishes. These steps share state through fields: the selected list, the
 * current request, the chosen hospital code, the returned request id and one reused progress
 * dialog.
 */
package com.dratemex.doctor.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.dratemex.doctor.R;
import com.dratemex.doctor.adapter.CheckFromAdapter;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.interfaces.OnAdapterClickInterface;
import com.dratemex.doctor.model.HisPacsRequest;
import com.dratemex.doctor.model.HisPacsRequestItem;
import com.dratemex.doctor.model.PacsReqContent;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;
import com.dratemex.doctor.view.CustomProgressDialog;

import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles button clicks (back, return, save), a long press on the diagnosis field, and row
 * callbacks from the list adapter, which are used here to delete items.
 */
public class CheckTypeActivity_new extends BaseActivity implements View.OnClickListener, View.OnLongClickListener, OnAdapterClickInterface {

    private ListView listview;
    private TextView tv_name, tv_sex, tv_age, tv_sum;
    private EditText et_zhenduan, et_beizhu;
    private Button bt_save, bt_rutern_check;
    private Context context;
    private ImageButton ib_back;
    private LinearLayout ll_yunqi;
    private CheckFromAdapter checkFromAdapter;
    /**
     * Request code used both when opening the diagnosis search and when matching its result in
     * onActivityResult.
     */
    private int RESULT = 100;
    /**
     * Stays empty until the insert call succeeds and stores the server's response body here; the
     * request rebuilt afterwards and the message extra both carry it.
     */
    private String hisPacsReqId = "";
    /**
     * Replaced in getMessageInfo by the list from the intent; the adapter is given that same list
     * object, so removals here show up in the rows.
     */
    private ArrayList<PacsReqContent> pacsReqContents_isChecked = new ArrayList<>();
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Taken when the activity object is built, so the request date is the day the screen opened,
     * not the day of submission.
     */
    Date date = new Date(System.currentTimeMillis());
    private HisPacsRequest hisPacsRequest;
    private io.rong.imlib.model.Message message;
    /**
     * Rebuilt by getHisPacsRequestItem; the same list object is attached to every request built
     * afterwards.
     */
    private List<HisPacsRequestItem> hisPacsReqItemList = new ArrayList<HisPacsRequestItem>();
    private String userId;// 用户UserId
    private String userPatientId;// 用户PatientId
    /**
     * Item class names collected for the request name; Arrays.toString turns ["A", "B"] into "[A,
     * B]".
     */
    private ArrayList<String> arrayList = new ArrayList<>();
    /**
     * Parallel arrays filled from the hospital lookup; the chooser row index selects the same
     * position in both.
     */
    private String[] hospitalNames, hospitalCords;
    private String hospitalName = "";
    private String hospitalCord = "";
    private CustomProgressDialog progressDialog;
    private Button bt_back;
    /**
     * Set only from the diagnosis search result, so it stays null when the diagnosis is typed by
     * hand.
     */
    private String standard_diagnosis_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checktype);

        context = this;
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_sum = (TextView) findViewById(R.id.tv_sum);
        et_zhenduan = (EditText) findViewById(R.id.et_zhenduan);
        et_beizhu = (EditText) findViewById(R.id.et_beizhu);
        listview = (ListView) findViewById(R.id.listview_check);
        bt_save = (Button) findViewById(R.id.bt_save);
        bt_rutern_check = (Button) findViewById(R.id.bt_rutern_check);
        bt_rutern_check.setOnClickListener(this);
        bt_save.setOnClickListener(this);
        et_zhenduan.setOnLongClickListener(this);

        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(this);
        // Must run after the views are found, because it attaches the adapter to the list and
        // fills the patient labels.
        getMessageInfo();
        // Called after the adapter is attached so it works on the loaded rows; a deletion calls it
        // again.
        Utils.setListViewHeightBasedOnChildren(listview);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.bt_rutern_check:
                finish();
                break;

            // Checks run in order: no selected item shows one toast, a blank diagnosis (after
            // trimming) shows another, and only when both pass does the hospital lookup start.
            case R.id.bt_save:// 检查项目不为空且诊断不为空时，选择医院并提交
                if (pacsReqContents_isChecked.size() == 0) {
                    Toast.makeText(context, "至少选择一项检验项目", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(et_zhenduan.getText().toString().trim())) {
                    Toast.makeText(context, "请填写诊断结果", Toast.LENGTH_SHORT).show();
                } else {
                    ShowChoise();
                }
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.et_zhenduan:
                // A long press opens the standard diagnosis search; its name and id come back
                // through onActivityResult under request code RESULT. Returning false leaves the
                // long click unconsumed.
                Intent intent = new Intent(this, CheckTypeSearh.class);
                startActivityForResult(intent, RESULT);
                break;
        }
        return false;
    }
    //只监控删除
    @Override
    public void onClick(int current, boolean b) {

    }
    @Override
    public void onClick(int current, int id, boolean b) {
        // current is the row's index in the shared list; after removing it the adapter is
        // refreshed, the total recomputed and the list height recalculated.
        switch (id) {
            case R.id.tv_del:
                pacsReqContents_isChecked.remove(current);
                checkFromAdapter.notifyDataSetChanged();
                tv_sum.setText(getAllCost() + "元");
                Utils.setListViewHeightBasedOnChildren(listview);
                break;
        }
    }
    /**
     * 计算总价格
     */
    private String getAllCost() {
        // Sums each item's price string parsed as a double, e.g. "12.5" and ".5" give 13.0,
        // formatted as "13.00". A price that is not a number makes parseDouble throw.
        double sum = 0.00;
        for (int i = 0; i < pacsReqContents_isChecked.size(); i++) {
            sum += Double.parseDouble(pacsReqContents_isChecked.get(i).getReqContentPrice());
        }
        DecimalFormat df = new DecimalFormat("#0.00");
        String result = df.format(sum);
        if(result.startsWith(".")){
            result = "0"+result;
        }
        return result;
    }


    /**
     * 获取病人信息
     */
    private void getMessageInfo() {
        Intent intent = this.getIntent();
        userId = intent.getStringExtra("userId");
        // The adapter below receives this list, so the list from the intent is what the rows and
        // the total are built from.
        pacsReqContents_isChecked = (ArrayList<PacsReqContent>) intent.getSerializableExtra("pacsReqContents_isChecked");
        userPatientId = this.getIntent().getExtras().getString("userPatientId");
        checkFromAdapter = new CheckFromAdapter(context, pacsReqContents_isChecked, this);
        listview.setAdapter(checkFromAdapter);

        // The patient lookup is keyed by GlobalVar.USER_PATIENT_ID and posts an empty body.
        final String url = GlobalVar.httpUrl + "UsersPatientInformation/getPatientInfoByUPI.action?userPatientId=" + GlobalVar.USER_PATIENT_ID;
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
            public void onFailure(HttpException e, String strMsg) {
            }

            @Override
            public void onSuccess(String datas, Boolean isSuccess, String strMsg) {
                // The response is only used when the call succeeded and the body is not empty,
                // "[]" or "null"; otherwise the labels keep their layout text and the total is not
                // shown until an item is deleted.
                if (isSuccess && !"[]".equals(datas) && !"null".equals(datas) && !TextUtils.isEmpty(datas)) {
                    try {
                        JSONObject jsonArray = new JSONObject(datas);
                        tv_sum.setText(getAllCost() + "元");
                        tv_name.setText(jsonArray.getString("user_name"));
                        // A sex value containing "1" shows 男 and one containing "2" shows 女; any
                        // other value is shown as received. A value holding both digits matches
                        // "1" first.
                        if (jsonArray.getString("sex").contains("1")) {
                            tv_sex.setText("男");
                        } else if (jsonArray.getString("sex").contains("2")) {
                            tv_sex.setText("女");
                        } else {
                            tv_sex.setText(jsonArray.getString("sex"));
                        }
                        // Age is derived from the birth string by Utils and shown with the 岁
                        // suffix.
                        tv_age.setText(Utils.getAgeByBirthday(jsonArray.getString("birth")) + "岁");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Builds a new request from the current fields each time. It is called before the hospital
     * lookup (no hospital code, empty id), after a hospital is picked, and again after the insert
     * returns an id. getHisPacsRequestItem must run first so the item list and request name are
     * current.
     */
    public HisPacsRequest createhisPacsRequest() {
        HisPacsRequest hisPacsRequest = new HisPacsRequest();
        hisPacsRequest.setHisPacsReqId(hisPacsReqId);
        hisPacsRequest.setDoctorId(GlobalVar.doctor.getDoctorId());
        String paceReqName = Arrays.toString(arrayList.toArray());
        hisPacsRequest.setPacsReqName(paceReqName);
        hisPacsRequest.setPatientId(userPatientId);
        hisPacsRequest.setReqDate(simpleDateFormat.format(date));
        // finish() does not stop this method, so the request is still built from the empty name
        // and returned.
        if (TextUtils.isEmpty(tv_name.getText().toString())) {
            Toast.makeText(context, "获取患者信息失败，请重新开检查", Toast.LENGTH_LONG).show();
            finish();

        }
        hisPacsRequest.setPatientName(tv_name.getText().toString());
        hisPacsRequest.setPatientSex(tv_sex.getText().toString());
        hisPacsRequest.setPatientAge(tv_age.getText().toString());
        hisPacsRequest.setPatientAddress("");
        hisPacsRequest.setSum(getAllCost());
        hisPacsRequest.setState("1");
        hisPacsRequest.setCheckContent("");
        hisPacsRequest.setDataSychn("");
        hisPacsRequest.setHisPacsRequestItemList(hisPacsReqItemList);
        hisPacsRequest.setFlagFrom("1");
        hisPacsRequest.setUserId(userId);
        hisPacsRequest.setConsultId(GlobalVar.zxid);
        // With no hospital chosen yet, as on the first build in ShowChoise, a single space is sent
        // as the code.
        if (!TextUtils.isEmpty(hospitalCord)) {
            hisPacsRequest.setHospitalCode(hospitalCord);
        } else {
            hisPacsRequest.setHospitalCode(" ");
        }
        hisPacsRequest.setUsersPatientId(userPatientId);
        hisPacsRequest.setRemark(et_beizhu.getText().toString());
        hisPacsRequest.setDiagnosisId(standard_diagnosis_id);
        return hisPacsRequest;
    }

    /**
     * 获取检查项目
     */
    private void getHisPacsRequestItem() {
        // 重复提交时避免项目重复
        hisPacsReqItemList.clear();
        arrayList.clear();
        // Each selected content becomes one request item with blank ids. Its name is the class
        // name and its list id is the content id. A price starting with "." gets a leading zero,
        // e.g. ".8" becomes "0.8". The hospital code comes from GlobalVar.hospitalCode, not from
        // the hospital chosen in the dialog.
        for (int i = 0; i < pacsReqContents_isChecked.size(); i++) {
            HisPacsRequestItem hisPacsRequestItem = new HisPacsRequestItem();
            hisPacsRequestItem.setHisPacsReqId("");
            hisPacsRequestItem.setHisPacsReqItemId("");
            hisPacsRequestItem.setReqContentId("");
            hisPacsRequestItem.setReqContent(pacsReqContents_isChecked.get(i).getReqClassName());// 项目名称
            hisPacsRequestItem.setReqContentListId(pacsReqContents_isChecked.get(i).getReqContentId());
            if(pacsReqContents_isChecked.get(i).getReqContentPrice().startsWith(".")){
                hisPacsRequestItem.setHisPacsPrice("0"+pacsReqContents_isChecked.get(i).getReqContentPrice());//价格
            }else{
                hisPacsRequestItem.setHisPacsPrice(pacsReqContents_isChecked.get(i).getReqContentPrice() );//价格
            }


            hisPacsRequestItem.setHospitalCode(GlobalVar.hospitalCode);

            hisPacsReqItemList.add(hisPacsRequestItem);
            arrayList.add(pacsReqContents_isChecked.get(i).getReqClassName());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the diagnosis search is used; it fills the diagnosis text and the
        // standard diagnosis id sent with the request.
        if (requestCode == RESULT && resultCode == RESULT_OK) {
            String diagnoiss_name = data.getStringExtra("standard_diagnoiss_name");
            et_zhenduan.setText(diagnoiss_name);
            standard_diagnosis_id = data.getStringExtra("standard_diagnosis_id");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a private conversation message addressed to userId. Its text is the toString of a
     * freshly built request and its extra is hisPacsReqId. The message created on the first line
     * is replaced by the one from obtain.
     */
    public io.rong.imlib.model.Message createMessage() {
        io.rong.imlib.model.Message myMessage = new io.rong.imlib.model.Message();
        TextMessage myTextMessage = TextMessage.obtain(createhisPacsRequest().toString());
        myTextMessage.setExtra(hisPacsReqId);
        myMessage = io.rong.imlib.model.Message.obtain(userId, Conversation.ConversationType.PRIVATE, myTextMessage);
        return myMessage;
    }

    private void ShowChoise() {
        // The item list is rebuilt before each submission, so repeated saves use the current
        // selection.
        getHisPacsRequestItem();
        hisPacsRequest = createhisPacsRequest();
        // The name label still showing its layout text "姓名:" means the patient lookup did not fill
        // it, so the submission stops here.
        if (tv_name.getText().toString().equals("姓名:")) {
            Toast.makeText(context, "获取姓名失败，请返回重试", Toast.LENGTH_LONG).show();
        } else if (hisPacsRequest != null) {
            final String url = GlobalVar.httpUrl + "reqPacs/getHospitalByDoctorId.action";
            // Posts the request JSON, with a 45000 timeout value, to get the hospitals that match
            // it; the response is expected to be a JSON array of objects with hospitalName and
            // hospitalCode.
            Utils.posWithOutTime(context, url, 45000, new Gson().toJson(hisPacsRequest), new AsyncTaskInterface.OnHttpCallBack() {

                @Override
                public void onStart() {
                    // The progress dialog is created once and reused on later submissions; it is
                    // dismissed on failure, on an empty result, on cancelling the chooser, or when
                    // the insert call ends.
                    if (progressDialog == null) {
                        progressDialog = CustomProgressDialog.createDialog(context);
                    }
                    Utils.showProgressDialog(context, progressDialog);
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                }

                @Override
                public void onCancelled() {
                }

                @Override
                public void onFailure(HttpException e, String strMsg) {
                    Utils.dismissProgressDialog(progressDialog);
                    Toast.makeText(context, "未找到匹配的医院", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(String datas, Boolean isSuccess, String strMsg) {
                    if (isSuccess) {
                        if (!"[]".equals(datas) && !"null".equals(datas) && !TextUtils.isEmpty(datas)) {
                            try {
                                // Parse errors are only logged; the chooser is still built from
                                // the arrays allocated for the array's length.
                                JSONArray jsonArray = new JSONArray(datas);
                                hospitalNames = new String[jsonArray.length()];
                                hospitalCords = new String[jsonArray.length()];
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    hospitalNames[i] = jsonObject.getString("hospitalName");
                                    hospitalCords[i] = jsonObject.getString("hospitalCode");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The progress dialog stays up while the hospitals are listed; it is
                            // dismissed when the chooser is cancelled or the insert call ends.
                            AlertDialog.Builder builder = new AlertDialog.Builder(context, 0);
                            builder.setTitle("请选择医院");
                            builder.setItems(hospitalNames, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // which is the tapped row; the matching code and name are
                                    // stored and the request is rebuilt so it carries the chosen
                                    // hospital code before it is sent.
                                    hospitalCord = hospitalCords[which];
                                    hospitalName = hospitalNames[which];
                                    hisPacsRequest = createhisPacsRequest();
                                    SendMessage();
                                }
                            });
                            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    Utils.dismissProgressDialog(progressDialog);
                                }
                            });
                            builder.show();
                        } else {
                            // An empty body, "[]" or "null" means no hospital matched, so the
                            // dialog is closed and the doctor is told.
                            if (progressDialog != null) {
                                Utils.dismissProgressDialog(progressDialog);
                            }
                            Toast.makeText(context, "未找到匹配的医院", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        if (progressDialog != null) {
                            Utils.dismissProgressDialog(progressDialog);
                        }
                        Toast.makeText(context, "未找到匹配的医院", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }
    /**向后台发送检验项目*/
    private void SendMessage() {
        // Posts the request with the chosen hospital. A successful response body is taken as the
        // new request id, and control then passes to the handler.
        final String url = GlobalVar.httpUrl + "reqPacs/insertHisPacsReqAndItem.html";
        Utils.post(context, url, new Gson().toJson(hisPacsRequest), new AsyncTaskInterface.OnHttpCallBack() {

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
            public void onFailure(HttpException e, String strMsg) {
                Utils.dismissProgressDialog(progressDialog);
                Toast.makeText(context, "提交失败，请重试", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(String datas, Boolean isSuccess, String strMsg) {
                // Any non-null body counts as success, and the whole body is stored as
                // hisPacsReqId.
                if (isSuccess && datas != null) {
                    Utils.dismissProgressDialog(progressDialog);
                    hisPacsReqId = datas;
                    // Message 0 starts the two-step handler sequence that builds the result and
                    // closes the screen.
                    handler.sendEmptyMessage(0);
                } else {
                    Utils.dismissProgressDialog(progressDialog);
                    Toast.makeText(context, "提交失败，请重试", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    /**生成消息并作为结果返回，关闭本页面*/
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The request is rebuilt so it now includes the hisPacsReqId returned by the
                    // insert call.
                    hisPacsRequest = createhisPacsRequest();
                    handler.sendEmptyMessage(1);
                    break;
                case 1:
                    // The message is stored under the "Message" key with RESULT_OK, so the
                    // launching screen receives it in its own onActivityResult once this one
                    // finishes.
                    message = createMessage();
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("Message", message);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    };


}
