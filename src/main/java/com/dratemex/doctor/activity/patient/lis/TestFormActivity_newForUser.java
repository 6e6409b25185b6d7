/*
 * Shows a lab-test request form for the patient passed in the intent and submits it in two steps.
 * onCreate binds the views and reads the checked test items, and getPatientInfo fills in the
 * patient header, the total cost and the item list. The item list is shared by the adapter, the
 * cost total and the request builder, so deleting an item or choosing a sample updates all three.
 * On save, createHisLisReq builds the request, which is posted as JSON; the id from that response
 * is then sent to MoveDateToInHos, whose reply sets the activity result and closes the screen.
 */
package com.dratemex.doctor.activity.patient.lis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.lidroid.xutils.util.LogUtils;
import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.BaseActivity;
import com.dratemex.doctor.activity.TestFormResultSearch;
import com.dratemex.doctor.activity.TestFormSimple;
import com.dratemex.doctor.adapter.TestFormAdapter;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.interfaces.OnAdapterClickInterface;
import com.dratemex.doctor.model.HisDiagnosis;
import com.dratemex.doctor.model.HisLisReq;
import com.dratemex.doctor.model.HisLisReqItem;
import com.dratemex.doctor.model.InspectionItems;
import com.dratemex.doctor.model.LisReqSample;
import com.dratemex.doctor.model.PictureConsult;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;
import com.dratemex.doctor.view.CustomProgressDialog;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TestFormActivity_newForUser extends BaseActivity implements OnAdapterClickInterface, View.OnClickListener, View.OnLongClickListener {

    private TextView tv_name;
    private TextView tv_sex;
    private TextView tv_age;
    private EditText et_zhenduan;
    /**
     * Replaced in onCreate by the list from the intent extra, so this empty list is never used
     * once the screen is built; the adapter holds this same list object, which is why removals
     * here show up after notifyDataSetChanged.
     */
    private List<InspectionItems> inspectionItems_isChecked = new ArrayList<InspectionItems>();
    private ListView listview;

    private Button bt_save;
    private Button bt_back;

    private Context context;
    private Intent intent;
    private String patientId;
    /**
     * Created lazily by whichever request starts first and reused by the second request, so both
     * calls show and dismiss the same dialog.
     */
    private CustomProgressDialog progressDialog;

    /**
     * Request code for the diagnosis search started by a long press on the diagnosis field; sample
     * selection uses the literal 11 instead.
     */
    private static final int RESULT = 12;
    private EditText et_beizhu;
    private LinearLayout ll_yunqi;
    private EditText et_yunqi;
    /**
     * Set only from the diagnosis search result; createHisLisReq compares its name with the field
     * text to decide whether the doctor edited the diagnosis.
     */
    private HisDiagnosis diagnosis;
    private TestFormAdapter testFormAdapter;
    private TextView tv_sum;
    private ImageButton ib_back;
    private PictureConsult pictureConsult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testform_new);
        context=this;
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_sum = (TextView) findViewById(R.id.tv_sum);
        et_zhenduan = (EditText) findViewById(R.id.et_zhenduan);
        et_beizhu = (EditText) findViewById(R.id.et_beizhu);
        ll_yunqi = (LinearLayout) findViewById(R.id.ll_yunqi);
        et_yunqi = (EditText) findViewById(R.id.et_yunqi);
        listview = (ListView) findViewById(R.id.listview);
        bt_back = (Button) findViewById(R.id.bt_back);
        bt_save = (Button) findViewById(R.id.bt_save);
        bt_back.setOnClickListener(this);
        bt_save.setOnClickListener(this);
        et_zhenduan.setOnLongClickListener(this);

        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        intent = getIntent();
        // Must run before getPatientInfo, which builds the adapter and cost total from this list.
        inspectionItems_isChecked = (List<InspectionItems>) intent.getSerializableExtra("inspectionItems_isChecked");
        getPatientInfo();
    }

    private void getPatientInfo() {
        patientId = getIntent().getStringExtra("patientId");
        pictureConsult = (PictureConsult) getIntent().getSerializableExtra("pictureConsult");
        tv_name.setText(pictureConsult.getUserName());
        tv_sex.setText(pictureConsult.getSex());
        // The age comes from the birth date, so it reflects the current day rather than a stored
        // age.
        tv_age.setText(Utils.getAgeByBirthday(pictureConsult.getBirth()) + "岁");
        tv_sum.setText(getAllCost() + "元");

        // Only an exact match with this literal hides the ll_yunqi row; any other sex value,
        // including null, leaves it visible.
        if ("男".equals(pictureConsult.getSex())) {
            ll_yunqi.setVisibility(View.GONE);
        }

        testFormAdapter = new TestFormAdapter(this, inspectionItems_isChecked, this);
        listview.setAdapter(testFormAdapter);
        // The list height is fixed from its current children, so it has to be recomputed whenever
        // items are added or removed.
        Utils.setListViewHeightBasedOnChildren(listview);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
//接诊诊断 返回值
        if (requestCode == RESULT && resultCode == RESULT_OK) {
            // A null diagnosis in the result clears the field instead of leaving the old text.
            diagnosis = (HisDiagnosis) data.getExtras().getSerializable("HisDiagnosis");
            et_zhenduan.setText(diagnosis == null ? "" : diagnosis.getStandard_diagnoiss_name());
        }
//检验标本选择 返回值
        if (requestCode == 11 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            LisReqSample simple = (LisReqSample) bundle.getSerializable("simple");
            int pos = bundle.getInt("position");
            // Position -1 or a missing sample leaves the list unchanged; otherwise only the sample
            // name is copied onto the item at that index.
            if (pos != -1 && simple != null) {
                inspectionItems_isChecked.get(pos).setReqSampleName(simple.getReqSampleName());
                testFormAdapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(int position, boolean isFirstTextViewClick) {

    }

    @Override
    public void onClick(int position, int id, boolean isFirstTextViewClick) {
        switch (id) {
            case R.id.jianyanbiaoben:
                Intent intent = new Intent();
                // The picker returns this position in its result, and onActivityResult uses it to
                // find which item gets the chosen sample.
                intent.putExtra("position", position);
                intent.setClass(this, TestFormSimple.class);
                startActivityForResult(intent, 11);
                break;
            case R.id.tv_del:
                // After removal the total, the adapter and the list height are all refreshed,
                // because each reads the same shared list.
                inspectionItems_isChecked.remove(position);
                testFormAdapter.notifyDataSetChanged();
                tv_sum.setText(getAllCost() + "元");
                Utils.setListViewHeightBasedOnChildren(listview);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_save:
                // Checks run in order: empty item list, then blank diagnosis, then missing samples
                // inside createHisLisReq; each failure shows its own toast and sends nothing.
                if (inspectionItems_isChecked.size() == 0) {
                    Toast.makeText(context, "至少选择一项检验项目", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(et_zhenduan.getText().toString().trim())) {
                    Toast.makeText(context, "请填写诊断结果", Toast.LENGTH_SHORT).show();
                    return;
                }

                HisLisReq hisLisReq = createHisLisReq();

                // A null request means createHisLisReq already showed the missing-sample toast, so
                // nothing more is needed here.
                if (hisLisReq != null) {
                    String url = GlobalVar.httpUrl + "lisReq/insertHisLisReqforUser.html";
                    Utils.postdelay(context, url, new Gson().toJson(hisLisReq), new AsyncTaskInterface.OnHttpCallBack() {
                        @Override
                        public void onStart() {
                            if (progressDialog == null)
                                progressDialog = CustomProgressDialog.createDialog(TestFormActivity_newForUser.this);
                            Utils.showProgressDialog(context, progressDialog);
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploadin) {

                        }

                        @Override
                        public void onSuccess(String result, Boolean success, String msg) {
                            if (success) {
                                try {


                                    // The first response must carry "id". A missing key throws
                                    // JSONException, which is logged and closes the progress
                                    // dialog; the second request is never sent.
                                    JSONObject js = new JSONObject(result);
                                    String id = js.getString("id");

                                    // The progress dialog stays open here, because the second
                                    // request reuses it and dismisses it when it finishes.
                                    MoveDateToInHos(id);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Utils.dismissProgressDialog(progressDialog);
                                }

                            } else {
                                Utils.dismissProgressDialog(progressDialog);
                                Toast.makeText(context, "检验数据记录失败！", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            Utils.dismissProgressDialog(progressDialog);
                            Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCancelled() {

                        }
                    });
                }


                break;
            case R.id.bt_back:
                finish();
                break;
        }
    }

    /**
     * his检验数据
     *
     * @return 检验申请，检验标本为空时返回 null
     */
    private HisLisReq createHisLisReq() {
        HisLisReq hisLisReq = new HisLisReq();
        hisLisReq.setHisLisReqId("");
        hisLisReq.setDoctorId(GlobalVar.doctor.getDoctorId());
        hisLisReq.setPatientId(patientId);
        hisLisReq.setUserId(pictureConsult.getUserId());
        hisLisReq.setOutPatId(pictureConsult.getOutPatId());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        hisLisReq.setReqDate(formatter.format(curDate));
        hisLisReq.setPatientName(pictureConsult.getUserName());
        hisLisReq.setPatientSex(pictureConsult.getSex());
        hisLisReq.setPatientAge(Utils.getAgeByBirthday(pictureConsult.getBirth()) + "");
        hisLisReq.setPregnancy(et_yunqi.getText().toString().trim());
        // The diagnosis is sent as "id,name" when the picked diagnosis text is unchanged, for
        // example id 5 and name X give "5,X". Any edited or typed text is sent with an empty id,
        // as ",text".
        if (diagnosis != null && et_zhenduan.getText().toString().trim().equals(diagnosis.getStandard_diagnoiss_name())) {  //选择的诊断未被修改
            hisLisReq.setDiagnosis(diagnosis.getStandard_diagnosis_id() + "," + diagnosis.getStandard_diagnoiss_name());
        } else {                //医生自己填写了诊断结果
            hisLisReq.setDiagnosis("," + et_zhenduan.getText().toString());
        }
        // This userId extra replaces the value set from pictureConsult above, because it is
        // written later.
        hisLisReq.setUserId(getIntent().getExtras().getString("userId"));
        hisLisReq.setUsersPatientId(pictureConsult.getUserPatientId().toString());
        List<HisLisReqItem> hisLisReqItems = new ArrayList<>();
        for (InspectionItems inspectionItems : inspectionItems_isChecked) {
            HisLisReqItem hisLisReqItem = new HisLisReqItem();
            hisLisReqItem.setHisLisReqId("");
            hisLisReqItem.setHisLisReqItemId("");
            hisLisReqItem.setPrice(inspectionItems.getPrice819());
            hisLisReqItem.setReqContentName(inspectionItems.getReqContentName());
            // Both null and empty sample names stop the build; items checked earlier in the loop
            // are dropped along with the request.
            if (inspectionItems.getReqSampleName() == null || "".equals(inspectionItems.getReqSampleName())) {
                Toast.makeText(context, "检验标本不能为空", Toast.LENGTH_SHORT).show();
                hisLisReq = null;
                return hisLisReq;
            }
            hisLisReqItem.setReqSampleName(inspectionItems.getReqSampleName());
            hisLisReqItem.setReqContentId(inspectionItems.getLisReqContentId());
            hisLisReqItems.add(hisLisReqItem);
        }

        // The total is recalculated from the current list, so it matches the items in this
        // request.
        hisLisReq.setSum(getAllCost());
        hisLisReq.setHisLisReqItems(hisLisReqItems);
        hisLisReq.setRemark(et_beizhu.getText().toString().trim());
        hisLisReq.setHospitalCode(GlobalVar.hospitalCode);
        return hisLisReq;
    }

    /**
     * Adds the price string of each checked item and formats the sum with two decimals.
     * Double.parseDouble throws NumberFormatException for a price that is not a number, and an
     * empty list gives zero.
     */
    private String getAllCost() {
        double sum = 0;
        for (int i = 0; i < inspectionItems_isChecked.size(); i++) {
            sum += Double.parseDouble(inspectionItems_isChecked.get(i).getPrice819());
        }

        // With "#.00" a sum below one loses its leading digit: 0.5 becomes ".50", which the check
        // below turns into "0.50". A sum such as 12.3 + 4.5 gives "16.80".
        DecimalFormat df = new DecimalFormat("#.00");
        String s = df.format(sum);
//        通过df.format格式化浮点数的格式时，只有一位整数时，整数位会被省略 需特殊处理
        if (s.startsWith(".")) {
            s = "0" + s;
        }

        return s;
    }

    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.et_zhenduan:
                intent = new Intent(this, TestFormResultSearch.class);
                // Uses request code RESULT, so the reply is handled by the first branch of
                // onActivityResult.
                startActivityForResult(intent, RESULT);
                break;
        }
        // Returning false leaves the long press unconsumed, so the field's own long-press handling
        // still runs after the search screen is started.
        return false;
    }



    /**
     * 发送到病人
     */

    public void MoveDateToInHos(String id) {

        // The id from the first response is appended to the query string as is, and the request
        // body is empty.
        String url = GlobalVar.httpUrl + "lisReq/putLisMessage.html?id=" + id;

        Utils.post(context, url, "", new AsyncTaskInterface.OnHttpCallBack() {
            @Override
            public void onStart() {
                if (progressDialog == null)
                    progressDialog = CustomProgressDialog.createDialog(TestFormActivity_newForUser.this);
                Utils.showProgressDialog(context, progressDialog);
            }

            @Override
            public void onLoading(long total, long current, boolean isUploadin) {

            }

            @Override
            public void onSuccess(String result, Boolean success, String msg) {
                // This callback dismisses the dialog both here and before finishing, and the
                // activity closes whether or not the server reports success.
                Utils.dismissProgressDialog(progressDialog);
                LogUtils.i(result + "---" + success);
                if (success) {

                    // The raw response body, not a parsed field, is returned to the caller as the
                    // "id" extra.
                    String id = result;
                    try {

                        Intent it = new Intent();


                        it.putExtra("id", id);

                        // RESULT_OK is set only when the server reports success; if it reports
                        // failure, the activity finishes without setting a result, so the caller
                        // gets RESULT_CANCELED.
                        setResult(RESULT_OK, it);

                        Toast.makeText(context, "发送检验申请成功！", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(context, "发送检验申请失败！", Toast.LENGTH_SHORT).show();
                }
                Utils.dismissProgressDialog(progressDialog);
                finish();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On request failure the activity stays open, and this callback dismisses the
                // dialog.
                Utils.dismissProgressDialog(progressDialog);
                Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled() {

            }
        });
    }

}
