/*
 * Shows a follow-up patient's health record: a header with name and sex from the HbpSuiFangPatient
 * passed in the Intent, and a timeline list of record entries fetched from the server. init binds
 * the views and listeners once, and onResume reloads the timeline each time the screen comes to
 * the front, so changes made in screens opened from here show up on return. Tapping a timeline row
 * picks a target from the row's type field: a server page in GeneralActivity or a native follow-up
 * screen. The header buttons open the patient's basic info or the follow-up plan list, or show a
 * notice, and the pop-up menu only answers with a toast.
 */
package com.dratemex.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.dratemex.doctor.R;
import com.dratemex.doctor.adapter.PatientHealthRecordCountAdapter;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.model.BlPatientHealthrecordCount;
import com.dratemex.doctor.model.HbpSuiFangPatient;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;
import com.dratemex.doctor.view.CustomProgressDialog;
import com.dratemex.doctor.view.PopMenu;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：患者随访的健康档案
 */
public class SuiFangHealthRecord extends BaseActivity implements PopMenu.OnItemClickListener {

    /**
     * Set to this activity in onCreate and used by the click listeners and HTTP callbacks for
     * toasts, the progress dialog and intents.
     */
    private Context context;

    private String userId;

    private LinearLayout hr_sendMessage, hr_addSuiFangPlan, hr_more, hr_openTest, hr_addwords, hr_addMedicalRecord,
            im_patientDetail;

    private TextView hr_sex, hr_username, hr_show_null;

    private ImageButton hr_title_back;

    private ImageView hr_patientInfoDetail;

    private ListView hr_list_patient, hr_mediclRecordlist;

    /**
     * Both come from the patient in init; the timeline request sends them as customer_main_id and
     * sfzh, and addSuiFangPlan forwards customer_main_id.
     */
    private String customer_main_id, id_card;

    /**
     * Forwarded whole to SuiFangPatientBasicInfo, and supplies the name, client id and plan-item
     * id for EditHyperFlupNoteActivity.
     */
    private HbpSuiFangPatient suiFangPatient;

    /**
     * Created lazily by progressDialogInstance on the first request and reused for every later
     * reload.
     */
    private CustomProgressDialog progressDialog;

    private List<BlPatientHealthrecordCount> blPatientHealthrecordCountList;

    private PatientHealthRecordCountAdapter patientHealthAdapter;

    /**
     * Written into every fetched timeline row through setUsersPatientId and passed to
     * PatientDiseaseHistoryActivity for type "2" rows.
     */
    private String userPatientId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suifang_healthrecord);
        context = this;
        // init looks up views in this layout, so it must run after setContentView.
        init();
    }

    private PopMenu popMenu;

    // 弹出菜单的点击事件
    View.OnClickListener onViewClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the title pop-menu button is routed here; any other id falls through with no
            // action.
            switch (v.getId()) {
                case R.id.btn_title_popmenu:
                    popMenu.showAsDropDown(v);
                    break;
            }
        }
    };

    public void init() {

        userId = getIntent().getStringExtra("userId");

        // The patient extra is required: it is dereferenced on the next line, so starting this
        // screen without it fails in init.
        suiFangPatient = (HbpSuiFangPatient) getIntent().getSerializableExtra("SuiFangPatient");

        customer_main_id = suiFangPatient.getCustomer_main_id();
        id_card = suiFangPatient.getId_card();

        hr_addSuiFangPlan = (LinearLayout) findViewById(R.id.hr_addSuiFangPlan);

        hr_sendMessage = (LinearLayout) findViewById(R.id.hr_sendMessage);
        hr_sendMessage.setOnClickListener(new sendMessage());

        hr_more = (LinearLayout) findViewById(R.id.hr_more);
        hr_more.setOnClickListener(new morefun());

        hr_show_null = (TextView) findViewById(R.id.hr_show_null);

        hr_title_back = (ImageButton) findViewById(R.id.hr_title_back);

        hr_username = (TextView) findViewById(R.id.hr_username);

        hr_patientInfoDetail = (ImageView) findViewById(R.id.hr_patientInfoDetail);

        hr_openTest = (LinearLayout) findViewById(R.id.hr_openTest);
        hr_openTest.setOnClickListener(new openTest());

        hr_sex = (TextView) findViewById(R.id.hr_sex);
        im_patientDetail = (LinearLayout) findViewById(R.id.im_patientDetail);

        hr_addMedicalRecord = (LinearLayout) findViewById(R.id.hr_addMedicalRecord);
        hr_addMedicalRecord.setOnClickListener(new addMedicalRecord());

        hr_list_patient = (ListView) findViewById(R.id.hr_list_patient);
        hr_mediclRecordlist = (ListView) findViewById(R.id.hr_mediclRecordlist);

        // 添加随访计划
        hr_addSuiFangPlan.setOnClickListener(new addSuiFangPlan());

        // Header errors are printed and swallowed so that the rest of init, which wires the menu
        // and the list, still runs.
        try {
            setInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 弹出框子按钮
        ImageButton popmenu = (ImageButton) findViewById(R.id.btn_title_popmenu);
        popmenu.setOnClickListener(onViewClick);

        popMenu = new PopMenu(SuiFangHealthRecord.this);
        // Images and labels pair by position, so index 0 is 检查 and index 5 is 全部信息, the indexes
        // onItemClickDown receives.
        popMenu.addImages(new int[]{R.drawable.xialajiancha, R.drawable.xialajianyan, R.drawable.xialachufa,
                R.drawable.xialabingli, R.drawable.xialasuifang, R.drawable.xialaquanbu});
        popMenu.addItems(new String[]{"检查", "检验", "处方", "病历", "随访记录", "全部信息"});
        // 设置菜单的点击事件
        popMenu.setOnItemClickListener(this);

        hr_title_back.setOnClickListener(new goback());

        im_patientDetail.setOnClickListener(new patientInfoDetail());

        // 管理列表
        blPatientHealthrecordCountList = new ArrayList<BlPatientHealthrecordCount>();

        // The adapter starts on an empty list; rows appear only after the request made from
        // onResume succeeds.
        patientHealthAdapter = new PatientHealthRecordCountAdapter(this, blPatientHealthrecordCountList, hr_list_patient);
        hr_list_patient.setAdapter(patientHealthAdapter);

        // 患者健康档案的管理列表的点击事件
        hr_list_patient.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String type, createDate, outPatientId, sort, hospitalCode, treatDate, hbpRecordId, record_type, task_id;
                // Every field is read from the adapter's current list, which refreshData replaced
                // after the last fetch, so position maps to the fetched rows. createDate and
                // treatDate both take treat_date, and task_id reuses out_pat_id.
                type = patientHealthAdapter.getListDate().get(position).getType();
                createDate = patientHealthAdapter.getListDate().get(position).getTreat_date();
                outPatientId = patientHealthAdapter.getListDate().get(position).getOut_pat_id();
                sort = patientHealthAdapter.getListDate().get(position).getSort();
                hospitalCode = patientHealthAdapter.getListDate().get(position).getHospital_code();
                treatDate = patientHealthAdapter.getListDate().get(position).getTreat_date();
                hbpRecordId = patientHealthAdapter.getListDate().get(position).getPatient_id();
                record_type = patientHealthAdapter.getListDate().get(position).getRecord_type();
                task_id = patientHealthAdapter.getListDate().get(position).getOut_pat_id();
                // Types "0" and "1" both open a server page with the same five query parameters
                // and differ only in page name; for example out_pat_id A, hospital_code H, sort 1,
                // type 0 and treat_date D give
                // "...showPatientHealthrecordInhos.html?out_pat_id=A&hospital_code=H&sort=1&type=0&treat_date=D".
                // A type matching no branch makes the tap do nothing.
                if (type.equals("0")) {// 就诊记录
                    Intent intent = new Intent(context, GeneralActivity.class);
                    String url = GlobalVar.httpUrl + "suiFangPatient/showPatientHealthrecordInhos.html?" + "out_pat_id"
                            + "=" + outPatientId + "&" + "hospital_code" + "=" + hospitalCode + "&" + "sort" + "=" + sort
                            + "&" + "type" + "=" + type + "&" + "treat_date" + "=" + treatDate;
                    intent.putExtra("URL", url);
                    context.startActivity(intent);
                } else if (type.equals("1")) {// 就诊记录
                    Intent intent = new Intent(context, GeneralActivity.class);
                    String url = GlobalVar.httpUrl + "suiFangPatient/showPatientHealthrecord.html?" + "out_pat_id" + "="
                            + outPatientId + "&" + "hospital_code" + "=" + hospitalCode + "&" + "sort" + "=" + sort + "&"
                            + "type" + "=" + type + "&" + "treat_date" + "=" + treatDate;
                    intent.putExtra("URL", url);
                    context.startActivity(intent);
                } else if (type.equals("2")) {// 疾病史大类
                    Intent intent = new Intent(context, PatientDiseaseHistoryActivity.class);
                    intent.putExtra("userPatientId", userPatientId);
                    intent.putExtra("createDate", createDate);
                    context.startActivity(intent);
                } else if (type.equals("3")) {// 进行随访的分类
                    Intent intent = new Intent();
                    // A record_type of "0" opens the simple follow-up screen with the row's id and
                    // flag "2"; any other value opens the hypertension note editor with the
                    // patient's ids and the row's patient_id as hbpRecordId.
                    if (record_type.equals("0")) {
                        intent.setClass(context, SimpleSuiFangPatientActivity.class);
                        intent.putExtra("task_id", task_id);
                        intent.putExtra("flag", "2");
                    } else {
                        intent.setClass(context, EditHyperFlupNoteActivity.class);
                        intent.putExtra("patientName", suiFangPatient.getCustomer_name());
                        intent.putExtra("client_id", suiFangPatient.getClient_id());
                        intent.putExtra("plan_item_id", suiFangPatient.getPlan_item_id());
                        intent.putExtra("hbpRecordId", hbpRecordId);
                    }
                    startActivity(intent);
                }
            }
        });

    }

    // 弹出菜单的点击事件
    @Override
    public void onItemClickDown(int index) {
        // Index 5 (全部信息) does nothing; every other menu item shows a "no such record" toast.
        if (index != 5) {
            Toast.makeText(SuiFangHealthRecord.this, "没有此类纪录！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Name and sex are written only when they are non-null and non-empty, otherwise the layout's
     * own text stays.
     */
    private void setInfo() {
        String sex, name;
        sex = suiFangPatient.getSex();
        name = suiFangPatient.getCustomer_name();// 用户的CustomerName
        if (sex != null && !sex.equals("")) {
            hr_sex.setText(sex);
        }
        if (name != null && !name.equals("")) {
            hr_username.setText(name);// 用户的CustomerName
        }
    }

    private void progressDialogInstance() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(context);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate on the first show and again on every return to this screen.
        getPatientHealthrecordCount(); // 集中档案时间轴的服务
    }

    /**
     * 显示随访患者的集中档案时间轴的列表
     */
    public void getPatientHealthrecordCount() {

        // Built on GlobalVar.webUrl, while the row pages opened on tap use GlobalVar.httpUrl.
        String url = GlobalVar.webUrl + "BlPatientHealthrecordCount/getHBPMSPeoplelist.html?" + "customer_main_id"
                + "=" + customer_main_id + "&" + "sfzh" + "=" + id_card;
        // onStart shows the progress dialog; onSuccess and onFailure both dismiss it.
        Utils.postdelay(context, url, "", new AsyncTaskInterface.OnHttpCallBack() {
            @Override
            public void onSuccess(String result, Boolean state, String info) {
                if (state) {
                    // A successful reply with an empty body leaves the list and the empty-state
                    // text as they were.
                    if (!TextUtils.isEmpty(result)) {
                        // Clears the list the adapter was built with, then the field is pointed at
                        // the parsed list and handed to refreshData.
                        blPatientHealthrecordCountList.clear();
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<BlPatientHealthrecordCount>>() {
                        }.getType();
                        List<BlPatientHealthrecordCount> CountList = gson.fromJson(result, type);
                        // A non-empty array tags every row with userPatientId and hides the empty
                        // notice; an empty array only shows hr_show_null, with no refreshData
                        // call.
                        if (CountList.size() > 0) {
                            for (int i = 0; CountList.size() > i; i++) {
                                CountList.get(i).setUsersPatientId(userPatientId);// 患者的随访id
                            }
                            blPatientHealthrecordCountList = CountList;
                            patientHealthAdapter.refreshData(blPatientHealthrecordCountList);
                            hr_show_null.setVisibility(View.GONE);
                        } else {
                            hr_show_null.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // A reply whose state is false shows the server's info text, or a generic
                    // "invalid result" text when info is empty.
                    Toast.makeText(context, TextUtils.isEmpty(info) ? "请求结果无效" : info, Toast.LENGTH_SHORT).show();
                }
                // Reached for both values of state, so the dialog never stays up after a reply.
                Utils.dismissProgressDialog(progressDialog);
            }

            @Override
            public void onStart() {
                progressDialogInstance();
                Utils.showProgressDialog(context, progressDialog);
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // A network failure dismisses the dialog and shows a generic failure toast,
                // leaving the list as it was.
                Utils.dismissProgressDialog(progressDialog);
                Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 发送消息
    public class sendMessage implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {

        }
    }

    // 回退
    public class goback implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            finish();
        }
    }

    // 更多功能
    public class morefun implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            Toast.makeText(context, "暂未开通此功能！", Toast.LENGTH_SHORT).show();
        }
    }

    // 检查化验等功能，未写。。。。
    public class openTest implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            Toast.makeText(context, "暂未开通此功能！", Toast.LENGTH_SHORT).show();
        }
    }

    // 查看患者基础信息界面
    public class patientInfoDetail implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            Intent intent = new Intent(context, SuiFangPatientBasicInfo.class);
            // Sent under "suiFangPatient", the key SuiFangPatientBasicInfo reads.
            intent.putExtra("suiFangPatient", suiFangPatient);
            startActivity(intent);

        }
    }

    // 添加随访计划
    public class addSuiFangPlan implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {

            Intent intent = new Intent();
            intent.setClass(context, HyperFlupNoteListActivity.class);
            // Only customer_main_id is forwarded; the plan list loads from that id.
            intent.putExtra("customer_main_id", customer_main_id);
            startActivity(intent);

        }

    }

    // 添加诊疗记录，未写。。。。。。
    public class addMedicalRecord implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            Toast.makeText(context, "该患者未注册，暂时不能添加诊疗记录", Toast.LENGTH_SHORT).show();
        }
    }

}
