/*
 * Builds and submits one lab test request for a patient from the test items chosen on an earlier
 * screen, then returns a chat message describing it to the caller. onCreate takes the chosen
 * InspectionItems from the intent, and getPatientInfo fills the name, sex, age and total cost;
 * long-pressing the diagnosis field and tapping a row's sample cell open pickers whose replies
 * arrive in onActivityResult. Save validates, then ShowChois asks the server for matching
 * hospitals, the doctor picks one, and SendMessage posts the request. The reply id is stored in
 * patientJIanmyianId, and the handler rebuilds the request with it, wraps it in a private-chat
 * TextMessage and finishes with RESULT_OK.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.dratemex.doctor.R;
import com.dratemex.doctor.adapter.TestFormAdapter;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.interfaces.OnAdapterClickInterface;
import com.dratemex.doctor.model.HisDiagnosis;
import com.dratemex.doctor.model.HisLisReq;
import com.dratemex.doctor.model.HisLisReqItem;
import com.dratemex.doctor.model.InspectionItems;
import com.dratemex.doctor.model.LisReqSample;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;
import com.dratemex.doctor.view.CustomProgressDialog;

import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestFormActivity_new extends BaseActivity implements
        OnAdapterClickInterface, View.OnClickListener,
        View.OnLongClickListener {

    private Context context;
    private Button bt_save, bt_back;
    private TextView tv_name, tv_sex, tv_age, tv_sum;
    private EditText et_zhenduan, et_beizhu;
    private ListView listview;
    /**
     * Passed to TestFormAdapter and also read for the total, for validation and for the request
     * items; positions from the adapter index into it.
     */
    private List<InspectionItems> inspectionItems_isChecked;
    /**
     * Rebuilt by createHisLisReq at several steps; the copy posted by SendMessage is the one built
     * right after a hospital was picked.
     */
    private HisLisReq hisLisReq;
    /**
     * Set from the diagnosis picker and kept even if the doctor later edits the text, in which
     * case createHisLisReq sends the typed text without the picked id.
     */
    private HisDiagnosis diagnosis;
    private TestFormAdapter testFormAdapter;
    private Intent intent;
    private static final int RESULT = 12; // 请求码：选择诊断
    private CustomProgressDialog progressDialog;// 圆形进度对话框
    private ImageButton ib_back;
    /**
     * Empty until a hospital is picked from the chooser; createHisLisReq sends "0" while it is
     * empty.
     */
    private String hospitalCord = "";
    private String[] hospitalNames, hospitalCords;
    private String hospitalName;
    /**
     * Null until the insert reply supplies an id; createHisLisReq copies it into the request id,
     * and createMessage puts it in the message extra.
     */
    private String patientJIanmyianId;
    private String userPatientId;
    private io.rong.imlib.model.Message message;

    /**
     * onCreate replaces this list with the one taken from the intent extra.
     */
    public TestFormActivity_new() {
        inspectionItems_isChecked = new ArrayList<InspectionItems>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testform_new);
        context = this;
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_sum = (TextView) findViewById(R.id.tv_sum);
        et_zhenduan = (EditText) findViewById(R.id.et_zhenduan);
        et_beizhu = (EditText) findViewById(R.id.et_beizhu);
        listview = (ListView) findViewById(R.id.listview);
        bt_back = (Button) findViewById(R.id.bt_back);
        bt_save = (Button) findViewById(R.id.bt_save);
        bt_back.setOnClickListener(this);
        bt_save.setOnClickListener(this);
        et_zhenduan.setOnLongClickListener(this);
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top back button reports result code 0 with an empty intent, while bt_back
                // finishes without setting any result.
                intent = new Intent();
                setResult(0, intent);
                finish();
            }
        });
        intent = getIntent();
        inspectionItems_isChecked = (List<InspectionItems>) intent.getSerializableExtra("inspectionItems_isChecked");
        getPatientInfo();
    }

    private void getPatientInfo() {
        // This extras value goes into the built request, while the lookup URL below uses
        // GlobalVar.USER_PATIENT_ID.
        userPatientId = getIntent().getExtras().getString("userPatientId");
        String url = GlobalVar.httpUrl + "UsersPatientInformation/getPatientInfoByUPI.action?userPatientId=" + GlobalVar.USER_PATIENT_ID;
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
                // A false flag or an empty, "[]" or "null" body leaves the labels as laid out;
                // createHisLisReq and ShowChois then see the unfilled name.
                if (success == false || "[]".equals(result) || "null".equals(result) || TextUtils.isEmpty(result)) {
                    return;
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The total is set here only after a usable reply; deletions update it in
                        // onClick.
                        tv_sum.setText(getAllCost() + "元");
                        tv_name.setText(jsonObject.getString("user_name"));
                        // sex is matched by containment: a value containing "1" shows 男, one
                        // containing "2" shows 女, and anything else is shown as received.
                        if (jsonObject.getString("sex").contains("1")) {
                            tv_sex.setText("男");
                        } else if (jsonObject.getString("sex").contains("2")) {
                            tv_sex.setText("女");
                        } else {
                            tv_sex.setText(jsonObject.getString("sex"));
                        }
                        tv_age.setText(Utils.getAgeByBirthday(jsonObject.getString("birth")) + "岁");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // The adapter is set up at once from the intent's items, without waiting for the patient
        // reply, so the rows can appear before the labels fill.
        testFormAdapter = new TestFormAdapter(this, inspectionItems_isChecked,
                this);
        listview.setAdapter(testFormAdapter);
        // Run here after the adapter is set and again after each deletion.
        Utils.setListViewHeightBasedOnChildren(listview);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Diagnosis picker reply; a null diagnosis clears the field.
        if (requestCode == RESULT && resultCode == RESULT_OK) {
            diagnosis = (HisDiagnosis) data.getExtras().getSerializable("HisDiagnosis");
            et_zhenduan.setText(diagnosis == null ? "" : diagnosis.getStandard_diagnoiss_name());
        }
        // 11 is the request code used for the sample picker in onClick; the position sent there is
        // read back so only that row's sample name changes, and a -1 position or a missing sample
        // leaves the list as it is.
        if (requestCode == 11 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            LisReqSample simple = (LisReqSample) bundle.getSerializable("simple");
            int pos = bundle.getInt("position");
            if (pos != -1 && simple != null) {
                inspectionItems_isChecked.get(pos).setReqSampleName(simple.getReqSampleName());
                testFormAdapter.notifyDataSetChanged();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(int position, boolean visible) {
    }

    @Override
    public void onClick(final int position, int id, boolean visible) {
        switch (id) {
            // 删除检验项目
            case R.id.tv_del:
                // Removing an item also lowers the total and drops it from the items later sent to
                // the server.
                inspectionItems_isChecked.remove(position);
                testFormAdapter.notifyDataSetChanged();
                tv_sum.setText(getAllCost() + "元");
                Utils.setListViewHeightBasedOnChildren(listview);
                break;
            // 选择标本
            case R.id.jianyanbiaoben:
                // The row position goes out with the request so onActivityResult knows which item
                // to update.
                Intent intent = new Intent();
                intent.putExtra("position", position);
                intent.setClass(this, TestFormSimple.class);
                startActivityForResult(intent, 11);
                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 确认检验申请
            case R.id.bt_save:
                // Checks run in order, no items first and then a blank diagnosis; only when both
                // pass does the hospital lookup start.
                if (inspectionItems_isChecked.size() == 0) {
                    Toast.makeText(context, "至少选择一项检验项目", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(et_zhenduan.getText().toString().trim())) {
                    Toast.makeText(TestFormActivity_new.this, "请填写诊断结果", Toast.LENGTH_SHORT).show();
                } else {
                    ShowChois();
                }
                break;
            case R.id.bt_back:
                this.finish();
                break;
        }
    }

    /**
     * Builds a fresh request from the current screen state on every call, so it must be called
     * again after any change it should carry, such as the chosen hospital code or the insert reply
     * id. Patient name, sex and age are copied from the labels as displayed, including the age
     * suffix.
     */
    private HisLisReq createHisLisReq() {
        HisLisReq hisLisReq = new HisLisReq();
        hisLisReq.setHisLisReqId(patientJIanmyianId);
        hisLisReq.setDoctorId(GlobalVar.doctor.getDoctorId());
        hisLisReq.setPatientId(userPatientId);
        hisLisReq.setOutPatId("");
        // The request date is the device's current time as yyyy/MM/dd HH:mm:ss.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        hisLisReq.setReqDate(formatter.format(curDate));
        if (TextUtils.isEmpty(tv_name.getText().toString())) {
            Toast.makeText(context, "获取患者信息失败，请重新开检验", Toast.LENGTH_LONG).show();
            finish();
        }
        hisLisReq.setPatientName(tv_name.getText().toString());
        hisLisReq.setPatientSex(tv_sex.getText().toString());
        hisLisReq.setPatientAge(tv_age.getText().toString());
        hisLisReq.setPregnancy("");
        hisLisReq.setConsultId(GlobalVar.zxid);
        // If the field still holds the picked name, the value is "id,name", for example
        // "A01,Fever"; typed text gives ",text" with an empty id part.
        if (diagnosis != null && et_zhenduan.getText().toString().trim().equals(diagnosis.getStandard_diagnoiss_name())) {
            hisLisReq.setDiagnosis(diagnosis.getStandard_diagnosis_id() + "," + diagnosis.getStandard_diagnoiss_name());
        } else {
            hisLisReq.setDiagnosis("," + et_zhenduan.getText().toString());
        }
        hisLisReq.setUserId(getIntent().getExtras().getString("userId"));
        hisLisReq.setUsersPatientId(userPatientId);
        List<HisLisReqItem> hisLisReqItems = new ArrayList<HisLisReqItem>();
        for (InspectionItems item : inspectionItems_isChecked) {
            HisLisReqItem hisLisReqItem = new HisLisReqItem();
            hisLisReqItem.setHisLisReqId("");
            hisLisReqItem.setHisLisReqItemId("");
            // A price such as ".5" gets a leading zero and becomes "0.5"; other prices pass
            // through unchanged.
            if (item.getPrice819().startsWith(".")) {
                hisLisReqItem.setPrice("0" + item.getPrice819());
            } else {
                hisLisReqItem.setPrice(item.getPrice819());
            }
            hisLisReqItem.setReqContentName(item.getReqContentName());
            hisLisReqItem.setReqSampleName(item.getReqSampleName());
            hisLisReqItem.setReqContentId(item.getLisReqContentId());
            hisLisReqItems.add(hisLisReqItem);
        }
        hisLisReq.setSum(getAllCost());
        hisLisReq.setHisLisReqItems(hisLisReqItems);
        hisLisReq.setRemark(et_beizhu.getText().toString().trim());
        if (!TextUtils.isEmpty(hospitalCord)) {
            hisLisReq.setHospitalCode(hospitalCord);
        } else {
            hisLisReq.setHospitalCode("0");
        }
        // The doctor's own hospital from GlobalVar, kept apart from the chosen hospital code set
        // above.
        hisLisReq.setDocHospitalCode(GlobalVar.hospitalCode);
        return hisLisReq;
    }

    /**
     * Adds every item's price parsed as a double and formats the sum with at most three decimals
     * and no trailing zeros; a price that is not a number throws NumberFormatException. Example:
     * 12.5 and 3.25 give 15.75, shown as "15.75".
     */
    private String getAllCost() {
        double sum = 0;
        for (int i = 0; i < inspectionItems_isChecked.size(); i++) {
            sum += Double.parseDouble(inspectionItems_isChecked.get(i).getPrice819());
        }
        DecimalFormat df = new DecimalFormat("##.###");
        String s = df.format(sum);
        // The pattern needs no integer digit, so 0.5 formats as ".5" and becomes "0.5" here.
        if (s.startsWith(".")) {
            s = "0" + s;
        }
        return s;
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.et_zhenduan:
                intent = new Intent(this, TestFormResultSearch.class);
                startActivityForResult(intent, RESULT);
                break;
        }
        // Returning false leaves the long click unconsumed, even though the picker has been
        // opened.
        return false;
    }

    /**
     * Calls createHisLisReq again, so the message text comes from a request that includes
     * patientJIanmyianId, which also goes into the message extra; the recipient is the targetId
     * extra, in a private conversation.
     */
    public io.rong.imlib.model.Message createMessage() {
        io.rong.imlib.model.Message myMessage = new io.rong.imlib.model.Message();
        TextMessage myTextMessage = TextMessage.obtain(createHisLisReq().toString());
        myTextMessage.setExtra(patientJIanmyianId);
        myMessage = io.rong.imlib.model.Message.obtain(getIntent().getStringExtra("targetId"), Conversation.ConversationType.PRIVATE, myTextMessage);
        return myMessage;
    }

    /**
     * Step 0 rebuilds the request once the insert id is known and queues step 1, which builds the
     * chat message and returns it to the caller under the key "Message" before finishing. Only
     * SendMessage starts this chain.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    hisLisReq = createHisLisReq();
                    handler.sendEmptyMessage(1);
                    break;
                case 1:
                    message = createMessage();
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("Message", message);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    TestFormActivity_new.this.finish();
                    break;
            }
        }
    };

    private void ShowChois() {
        // Built before any hospital is chosen, so the lookup body carries hospital code "0" unless
        // a hospital was picked on an earlier attempt.
        hisLisReq = createHisLisReq();
        // A name label that reads exactly this text stops the flow with a toast, and no request is
        // sent.
        if (tv_name.getText().toString().equals("姓名:")) {
            Toast.makeText(context,
                    "获取姓名失败，请返回重试", Toast.LENGTH_LONG)
                    .show();
        } else {
            if (hisLisReq != null) {
                String url = GlobalVar.httpUrl + "lisReq/getLisHospitalByDoctorId.action";
                Utils.posWithOutTime(context, url, 45 * 1000, new Gson().toJson(hisLisReq),
                        new AsyncTaskInterface.OnHttpCallBack() {

                            @Override
                            public void onStart() {
                                // The progress dialog is created on the first lookup and reused on
                                // later ones.
                                if (progressDialog == null) {
                                    progressDialog = CustomProgressDialog
                                            .createDialog(TestFormActivity_new.this);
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
                            public void onFailure(HttpException exception,
                                                  String message) {
                                Utils.dismissProgressDialog(progressDialog);
                                Toast.makeText(TestFormActivity_new.this.context, "获取医院失败，请重试", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onSuccess(String result, Boolean success, String msg) {
                                // A false flag and an empty reply both close the progress dialog
                                // and report that no matching hospital was found.
                                if (success) {
                                    if ("[]".equals(result) || "null".equals(result) || TextUtils.isEmpty(result)) {
                                        if (progressDialog != null) {
                                            Utils.dismissProgressDialog(progressDialog);
                                        }
                                        Toast.makeText(TestFormActivity_new.this.context, "未找到匹配的医院", Toast.LENGTH_LONG).show();
                                        return;
                                    } else {
                                        try {
                                            JSONArray jsonArray = new JSONArray(result);
                                            // Names and codes are filled at the same indices, so
                                            // one chooser index selects both.
                                            hospitalNames = new String[jsonArray.length()];
                                            hospitalCords = new String[jsonArray.length()];
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                hospitalNames[i] = jsonObject.getString("hospitalName");
                                                hospitalCords[i] = jsonObject.getString("hospitalCode");
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Utils.dismissProgressDialog(progressDialog);
                                            Toast.makeText(TestFormActivity_new.this.context, "获取医院失败，请重试", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        AlertDialog.Builder builder = new AlertDialog.Builder(context, 0);
                                        builder.setTitle("请选择医院");
                                        builder.setItems(hospitalNames, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The chosen code is stored before the request is
                                                // rebuilt, so the posted request carries it.
                                                hospitalCord = hospitalCords[which];
                                                hospitalName = hospitalNames[which];
                                                hisLisReq = createHisLisReq();
                                                SendMessage();
                                            }
                                        });
                                        // Backing out of the chooser only closes the progress
                                        // dialog; nothing is saved.
                                        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(DialogInterface dialog) {
                                                Utils.dismissProgressDialog(progressDialog);
                                            }
                                        });
                                        builder.show();
                                    }
                                } else {
                                    if (progressDialog != null) {
                                        Utils.dismissProgressDialog(progressDialog);
                                    }
                                    Toast.makeText(TestFormActivity_new.this.context, "未找到匹配的医院", Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                        });
            }
        }
    }

    private void SendMessage() {
        String url = GlobalVar.httpUrl + "lisReq/insertHisLisReq.html";
        Utils.post(context, url, new Gson().toJson(hisLisReq), new AsyncTaskInterface.OnHttpCallBack() {
            @Override
            public void onSuccess(String result, Boolean success, String msg) {
                // The progress dialog shown when the hospital lookup starts stays open through the
                // hospital chooser. It is closed here, or when the lookup or insert fails, the
                // lookup finds no hospital or the chooser is cancelled.
                Utils.dismissProgressDialog(progressDialog);
                // The reply must be a JSON object with an id field; anything else is treated as a
                // failed save, and nothing is returned to the caller.
                try {
                    JSONObject obj = new JSONObject(result);
                    patientJIanmyianId = obj.getString("id");
                    // The id is stored before the handler runs, so its rebuild of the request
                    // includes it.
                    handler.sendEmptyMessage(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "保存检验申请失败，请重试", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onFailure(HttpException exception, String message) {
                Utils.dismissProgressDialog(progressDialog);
                Toast.makeText(context, "保存检验申请失败，请重试", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled() {

            }

        });
    }
}
