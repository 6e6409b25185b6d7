/*
 * Lets a doctor build a prescription of drug groups for a patient, then post it to the server or
 * save it as a named collection. On start it reads patient and terminal ids from the intent. It
 * then either loads the patient by userId, or with a drugId shows an existing prescription
 * read-only, and in both cases opens the diagnosis search. The chosen diagnosis, and each added,
 * edited, deleted or collected drug group, comes back through onActivityResult, keyed by the
 * request codes below, and updates the shared patientDrugGroups list and the list view. Sending
 * packs that list, the diagnosis and the intent ids into a PatientDrug through createPatientDrug
 * and posts it as JSON.
 */
package com.dratemex.doctor.activity.doctorsMedical;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.ActivityCollectMedicines;
import com.dratemex.doctor.activity.BaseActivity;
import com.dratemex.doctor.adapter.DrugGroupAdapter;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.interfaces.OnAdapterClickInterface;
import com.dratemex.doctor.model.Doctor;
import com.dratemex.doctor.model.HisDiagnosis;
import com.dratemex.doctor.model.Patient;
import com.dratemex.doctor.model.PatientDrug;
import com.dratemex.doctor.model.PatientDrugGroup;
import com.dratemex.doctor.model.PictureConsult;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;
import com.dratemex.doctor.view.CustomProgressDialog;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 医生建议
 */
public class ActivityMeetingDoctorAdvice extends BaseActivity implements View.OnClickListener, OnAdapterClickInterface,
        View.OnLongClickListener {
    private Intent intent;
    /**
     * After onCreate this holds the launch extras, but the row click handler and onActivityResult
     * overwrite it, so it serves only as scratch space.
     */
    private Bundle bundle;
    private ImageButton ib_back;
    private TextView userName;
    private TextView userGender;
    private TextView totalPrice;
    private TextView userAge;
    private EditText et_result;
    private ListView medicinesList;
    private Button addMedicine;
    private Button collectMedicines;
    private Button sendMedicines;
    private Button collectAndSendMedicines;

    private Context context;
    private LinearLayout ll_buttons;
    /**
     * The patient's user id from the intent. It selects the patient to load, goes to the medicine
     * search as an extra, and is the chat target in createMessage.
     */
    private String userId;

    private String patientId = null;
    /**
     * Shown as the patient name when no userId arrived.
     */
    private String chatUser = "";

    /**
     * The prescription being built. Every add, edit, delete and collect path changes this list,
     * and both the collect and send requests carry it as their group list.
     */
    private List<PatientDrugGroup> patientDrugGroups = new ArrayList<PatientDrugGroup>();
    private PictureConsult pictureConsult;

    private Patient patient = null;
    private String patientDurId;

    private String drugId = null;
    private DrugGroupAdapter drugGroupAdapter;
    /**
     * The diagnosis last picked in the search screen. createPatientDrug compares its name with the
     * text field to decide whether its id is sent.
     */
    private HisDiagnosis diagnosis = null;
    /**
     * The last PatientDrug built by the collect dialog or by createPatientDrug; each build
     * replaces it.
     */
    private PatientDrug patientDrug;
    /**
     * These four intent extras are not shown on screen; createPatientDrug copies them into the
     * request.
     */
    private String patientServerId;
    private String docId;
    private String pterminalId;
    private String patIdCard;
    private Doctor doctor;
    private CustomProgressDialog progressDialog;

    /**
     * ADD, MOD, MY and SEARCH are request codes for startActivityForResult. DEL is the result code
     * the edit screen returns under MOD to ask for a row's removal.
     */
    private final static int ADD = 1;
    private final static int MOD = 2;
    private final static int MY = 3;
    private final static int SEARCH = 4;
    private final static int DEL = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_doctoradvice);
        // Kept so the anonymous callbacks and dialogs below can reach the activity.
        context = this;
        // 患者的ID
        patientServerId = getIntent().getStringExtra("serverId");
        docId = getIntent().getStringExtra("docId");
        pterminalId = getIntent().getStringExtra("pterminalId");
        patIdCard = getIntent().getStringExtra("patIdCard");
        userName = (TextView) findViewById(R.id.userName);
        // The doctor's name fills this field until the patient or prescription load replaces it.
        userName.setText(GlobalVar.doctor.getDocName());
        userGender = (TextView) findViewById(R.id.userGender);
        userAge = (TextView) findViewById(R.id.userAge);
        totalPrice = (TextView) findViewById(R.id.totalPrice);
        et_result = (EditText) findViewById(R.id.et_result);
        et_result.setOnClickListener(this);
        medicinesList = (ListView) findViewById(R.id.medicinesList);
        addMedicine = (Button) findViewById(R.id.addMedicine);
        collectMedicines = (Button) findViewById(R.id.collectMedicines);
        sendMedicines = (Button) findViewById(R.id.sendMedicines);
        collectAndSendMedicines = (Button) findViewById(R.id.collectAndSendMedicines);
        ll_buttons = (LinearLayout) findViewById(R.id.ll_buttons);
        collectAndSendMedicines.setOnClickListener(this);
        addMedicine.setOnClickListener(this);
        collectMedicines.setOnClickListener(this);
        sendMedicines.setOnClickListener(this);
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Extras are cached here, but the row click handler replaces this Bundle before any read.
        if (getIntent() != null)
            bundle = getIntent().getExtras();
        medicinesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("onItemClickP", "" + position);

                // Each tap builds a fresh Intent, so no extras leak from an earlier launch.
                intent = new Intent();
                bundle = new Bundle();
                // The row position goes to the edit screen and comes back with the edited group,
                // or with DEL, so the right group is replaced or removed.
                bundle.putInt("position", position);
                bundle.putSerializable("PatientDrugGroup", (Serializable) patientDrugGroups.get(position));
                intent.putExtras(bundle);
                intent.setClass(context, CountryAddMedicineActivity_new.class);
                startActivityForResult(intent, MOD);

            }
        });
        // A non-empty drugId opens an existing prescription; otherwise the patient is looked up by
        // the userId extra.
        if (drugId != null && !"".equals(drugId)) {
            getDrugInfo(drugId);
        } else {
            userId = getIntent().getStringExtra("userId");
            getUserInfo(userId);
        }

    }

    /**
     * Fetches one saved prescription by id and fills the header, diagnosis, total and group list
     * from it. The action buttons are hidden and the diagnosis field is disabled, so the screen
     * only displays it.
     */
    private void getDrugInfo(String drugId) {
        ll_buttons.setVisibility(View.GONE);
        String url = GlobalVar.httpUrl + "drug/getPatientDrugById.html?patientDrugId=" + drugId + "&hospitalCode="
                + GlobalVar.hospitalCode;
        Utils.get(context, url, new AsyncTaskInterface.OnHttpCallBack() {

            @Override
            public void onSuccess(String result, Boolean success, String msg) {

                // The reply is the whole PatientDrug as JSON, parsed directly with Gson.
                PatientDrug drug = new Gson().fromJson(result, new TypeToken<PatientDrug>() {
                }.getType());

                // The adapter shows the fetched group list, not patientDrugGroups, so later edits
                // to the field list do not reach these rows.
                drugGroupAdapter = new DrugGroupAdapter(ActivityMeetingDoctorAdvice.this,
                        drug.getPatientDrugGroupList(), ActivityMeetingDoctorAdvice.this, 0);
                medicinesList.setAdapter(drugGroupAdapter);
                et_result.setText(drug.getDiagnosis());
                et_result.setEnabled(false);
                totalPrice.setText(drug.getAllSum());
                userName.setText(drug.getPatientName());
                // The age is shown with the 岁 suffix, which createPatientDrug later strips again.
                userAge.setText(drug.getPatientAge() + "岁");
                userGender.setText(drug.getPatientSex());
                // Blocks whatever thread runs this callback for 500 ms before the diagnosis search
                // is opened.
                SystemClock.sleep(500);
                intent = new Intent();
                intent.setClass(ActivityMeetingDoctorAdvice.this, CountryDoctorAdaviceResultSearch.class);
                startActivityForResult(intent, SEARCH);

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onFailure(HttpException error, String message) {

            }

            @Override
            public void onCancelled() {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Loads the patient for userId, shows name, age and sex, then opens the diagnosis search so a
     * diagnosis is chosen first. When userId is null, no request is made and the header shows
     * chatUser with empty sex and age.
     */
    private void getUserInfo(String userId) {
        if (userId != null) {
            String url = GlobalVar.httpUrl + "patient/getPatientByUserId.html?userId=" + userId + "&hospitalCode="
                    + GlobalVar.hospitalCode;
            Utils.get(context, url, new AsyncTaskInterface.OnHttpCallBack() {

                @Override
                public void onSuccess(String result, Boolean success, String msg) {

                    // patient is assigned only here. The collect path reads its id, name and sex
                    // when this call has succeeded.
                    patient = new Patient();
                    patient = new Gson().fromJson(result, new TypeToken<Patient>() {
                    }.getType());
                    userName.setText(patient.getPatientName());
                    // An age of 0 hides the age view instead of showing "0岁". Its text is left as
                    // it was, so createPatientDrug reads whatever text the view already holds.
                    int age = Utils.getAgeByBirthday(patient.getBirthdate());
                    if (age == 0) {
                        userAge.setVisibility(View.INVISIBLE);
                    } else {
                        userAge.setText(String.valueOf(age) + "岁");
                    }
                    userGender.setText(patient.getSex());
                    // Opens the search only after the patient is shown. A failed load shows a
                    // toast and does not open it.
                    intent = new Intent();
                    intent.setClass(ActivityMeetingDoctorAdvice.this, CountryDoctorAdaviceResultSearch.class);
                    startActivityForResult(intent, SEARCH);
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {

                }

                @Override
                public void onFailure(HttpException error, String message) {
                    Toast.makeText(context, "获取患者信息失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancelled() {

                }
            });
        } else {
            userName.setText(chatUser);
            userGender.setText("");
            userAge.setText("");
        }
    }

    public String getSum() {

        return "";
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Tapping the diagnosis field reopens the search, so the diagnosis is picked from a
            // list rather than typed.
            case R.id.et_result:
                intent = new Intent();
                intent.setClass(this, CountryDoctorAdaviceResultSearch.class);
                startActivityForResult(intent, SEARCH);
                break;
            // The medicine search returns one new group under ADD.
            case R.id.addMedicine:
                intent = new Intent();
                intent.putExtra("userId", userId);
                intent.setClass(this, CountryMedicineSearchActivity.class);
                startActivityForResult(intent, ADD);
                break;
            // The collection picker returns a saved PatientDrug whose groups are appended under
            // MY.
            case R.id.collectMedicines:
                intent = new Intent();
                intent.setClass(this, ActivityCollectMedicines.class);
                startActivityForResult(intent, MY);
                break;
            case R.id.collectAndSendMedicines:
                // An empty group list is rejected before the name dialog opens.
                if (patientDrugGroups.isEmpty()) {
                    Toast.makeText(context, "请不要收藏空的用药！", Toast.LENGTH_SHORT).show();
                } else {
                    final EditText editText = new EditText(this);
                    // The collection name starts as the current diagnosis text, and that name is
                    // then sent in the diagnosis field.
                    editText.setText(et_result.getText().toString().trim());
                    editText.setBackgroundResource(R.drawable.edittext_background2);
                    editText.setSelectAllOnFocus(true);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setView(editText);
                    builder.setTitle("修改收藏名");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A blank name shows a toast and skips the request. AlertDialog
                            // buttons dismiss the dialog after this listener runs, so the dialog
                            // closes either way.
                            if (editText.getText().toString().trim() == null || "".equals(editText.getText().toString().trim())) {
                                Toast.makeText(context, "请填写收藏名称", Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                patientDrug = new PatientDrug();
                                // The total is copied from the on-screen text rather than computed
                                // here.
                                patientDrug.setAllSum(totalPrice.getText().toString().trim());
                                patientDrug.setDoctorId(GlobalVar.doctor.getDoctorId());
                                patientDrug.setDoctorName(GlobalVar.doctor.getDocName());
                                if (TextUtils.isEmpty(userAge.getText().toString().trim())) {
                                    patientDrug.setPatientAge("");
                                } else {
                                    // The age text has the form "35岁": indexOf gives 2 and
                                    // substring(0, 2) gives "35".
                                    int i = userAge.getText().toString().trim().indexOf("岁");
                                    patientDrug.setPatientAge(userAge.getText().toString().trim().substring(0, i));
                                }

                                patientDrug.setDiagnosis(editText.getText().toString().trim());
                                patientDrug.setPatientDrugGroupList(patientDrugGroups);
                                // patient is loaded only for a userId; the consultation page
                                // that opens this screen passes none.
                                if (patient != null) {
                                    patientDrug.setPatientId(patient.getPatientId());
                                    patientDrug.setPatientName(patient.getPatientName());
                                    patientDrug.setPatientSex(patient.getSex());
                                }
                                // The patient's id, name and sex are sent only once getUserInfo
                                // has loaded the patient; otherwise those fields stay unset.
                                patientDrug.setHospitalCode(GlobalVar.hospitalCode);
                                String url = GlobalVar.httpUrl + "drugPlatForm/inserDoctorDrug.html";
                                Utils.post(context, url, new Gson().toJson(patientDrug), new AsyncTaskInterface.OnHttpCallBack() {
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onLoading(long total, long current, boolean isUploading) {

                                    }

                                    @Override
                                    public void onSuccess(String result, Boolean success, String msg) {
                                        // The success flag from the reply picks the toast. A
                                        // failed request runs onFailure, which shows nothing.
                                        if (success) {
                                            Toast.makeText(context, "收藏成功！", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(context, "收藏失败！", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(HttpException error, String message) {

                                    }

                                    @Override
                                    public void onCancelled() {

                                    }
                                });
                            }

                        }
                    });
                    builder.setNegativeButton("取消", null);
                    AlertDialog dialog = builder.create();
                    // The dialog closes only through its two buttons, not with the back key or an
                    // outside touch.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
                break;
            case R.id.sendMedicines:
                // Sending needs at least one drug group and a non-blank diagnosis text.
                if (patientDrugGroups.isEmpty()) {
                    Toast.makeText(context, "请不要发送空医嘱！", Toast.LENGTH_SHORT).show();
                } else {
                    if ("".equals(et_result.getText().toString().trim()) || et_result.getText().toString().trim() == null) {
                        Toast.makeText(context, "请填写诊断结果", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // createPatientDrug also stores the result in the patientDrug field, and this
                    // local copy shadows it.
                    PatientDrug patientDrug = createPatientDrug();
                    String url = GlobalVar.httpUrl + "drugPlatForm/savePatientDrug.html";
                    Log.d("ressult~~~", new Gson().toJson(patientDrug));
                    Utils.post(context, url, new Gson().toJson(patientDrug), new AsyncTaskInterface.OnHttpCallBack() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {

                        }

                        @Override
                        public void onSuccess(String result, Boolean success, String msg) {
                            // Any reply that reaches onSuccess closes the screen, whatever its
                            // success flag says.
                            Utils.dismissProgressDialog(progressDialog);
                            finish();
                        }

                        @Override
                        public void onFailure(HttpException error, String message) {
                            // A transport failure keeps the screen and its data, so the doctor can
                            // press send again.
                            Toast.makeText(context, "发送失败，请重试", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCancelled() {

                        }
                    });
                }
                break;
            default:
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A chosen diagnosis replaces the text field and is remembered in diagnosis, so
        // createPatientDrug can send its id while the text still matches.
        if (requestCode == SEARCH && resultCode == RESULT_OK) {
            bundle = data.getExtras();
            diagnosis = (HisDiagnosis) bundle.getSerializable("HisDiagnosis");
            et_result.setText(diagnosis.getDiagnosisName());
        }
        // The new group is appended. The adapter is rebuilt over the list and the total text is
        // refreshed.
        if (requestCode == ADD && resultCode == RESULT_OK) {

            bundle = data.getExtras();
            PatientDrugGroup patientDrugGroup = (PatientDrugGroup) bundle.getSerializable("patientDrugGroup");
            patientDrugGroups.add(patientDrugGroup);
            drugGroupAdapter = new DrugGroupAdapter(this, patientDrugGroups, this, 0);
            medicinesList.setAdapter(drugGroupAdapter);
            drugGroupAdapter.notifyDataSetChanged();
            totalPrice.setText(getSum());
        }

        // Under MOD, RESULT_OK means the row was edited and DEL means it was removed, both at the
        // position sent in onItemClick.
        if (requestCode == MOD && resultCode == RESULT_OK) {
            // An edited group takes the place of the one tapped.
            patientDrugGroups.set(data.getIntExtra("position", -1), (PatientDrugGroup) data.getExtras().getSerializable("patientDrugGroup"));
            drugGroupAdapter.notifyDataSetChanged();
        }
        // A missing position arrives as -1 and leaves the list untouched.
        if (requestCode == MOD && resultCode == DEL) {
            int position = data.getIntExtra("position", -1);
            if (position != -1) {
                patientDrugGroups.remove(position);
                drugGroupAdapter = new DrugGroupAdapter(this, patientDrugGroups, this, 0);
                medicinesList.setAdapter(drugGroupAdapter);
                drugGroupAdapter.notifyDataSetChanged();
                totalPrice.setText(getSum());
            }
        }

        // Every group of the chosen collection is appended after the groups already in the list.
        if (requestCode == MY && resultCode == RESULT_OK) {

            PatientDrug userDrug = (PatientDrug) data.getExtras().getSerializable("patientDrug");
            patientDrugGroups.addAll(userDrug.getPatientDrugGroupList());
            drugGroupAdapter = new DrugGroupAdapter(this, patientDrugGroups, this, 0);
            medicinesList.setAdapter(drugGroupAdapter);
            drugGroupAdapter.notifyDataSetChanged();
            totalPrice.setText(getSum());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(int position, boolean visible) {

    }

    /**
     * Row callback from DrugGroupAdapter. For the delete control of a group, it asks for
     * confirmation, then removes that position from the list the adapter was built on, notifies
     * the adapter and refreshes the total text.
     */
    @Override
    public void onClick(final int position, int id, boolean visible) {
        switch (id) {
            case R.id.tv_delGroup:
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("删除本组用药");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        patientDrugGroups.remove(position);
                        drugGroupAdapter.notifyDataSetChanged();
                        totalPrice.setText(getSum());
                    }
                });
                builder.setNegativeButton("取消", null);
                AlertDialog dialog = builder.create();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.et_result:
                intent = new Intent();
                intent.setClass(this, CountryDoctorAdaviceResultSearch.class);
                startActivityForResult(intent, SEARCH);
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Builds the request that send posts. The doctor comes from GlobalVar, the ids come from the
     * intent extras, and the age, diagnosis and groups come from the screen. The patient's name,
     * sex, address and ids go out as empty strings.
     */
    public PatientDrug createPatientDrug() {
        patientDrug = new PatientDrug();
        patientDrug.setAllSum(totalPrice.getText().toString().trim());
        patientDrug.setDoctorId(GlobalVar.doctor.getDoctorId());
        patientDrug.setDoctorName(GlobalVar.doctor.getDocName());
        // A second setHospitalCode further down writes GlobalVar.hospitalCode, and that later
        // value is the one sent.
        patientDrug.setHospitalCode(GlobalVar.doctor.getHospitalCode());
        patientDrug.setPatientServerId(patientServerId);
        patientDrug.setDocId(docId);
        patientDrug.setPterminalId(pterminalId);
        patientDrug.setPatIdCard(patIdCard);
        if (TextUtils.isEmpty(userAge.getText().toString().trim())) {
            patientDrug.setPatientAge("");
        } else {
            int i = userAge.getText().toString().trim().indexOf("岁");
            patientDrug.setPatientAge(userAge.getText().toString().trim().substring(0, i));
        }
        // 判断选择的诊断是否发生改变，如果发生改变就将ID置为空字符串
        if (diagnosis != null && et_result.getText().toString().trim().equals(diagnosis.getDiagnosisName())) {
            patientDrug.setDiagnosis(diagnosis.getDiagnosisId() + "," + et_result.getText().toString().trim());
        } else {
            patientDrug.setDiagnosis("," + et_result.getText().toString().trim());
        }
        patientDrug.setPatientDrugId(patientDurId);
        patientDrug.setPatientDrugGroupList(patientDrugGroups);
        patientDrug.setPatientId("");
        patientDrug.setPatientName("");
        patientDrug.setPatientSex("");
        patientDrug.setPatientAddress("");
        patientDrug.setHospitalCode(GlobalVar.hospitalCode);
        patientDrug.setUserId("");
        return patientDrug;
    }

    /**
     * Wraps a fresh createPatientDrug result, turned into text by PatientDrug.toString, as a
     * private text message to userId. Calling it also replaces the patientDrug field.
     */
    public Message createMessage() {
        Message message = new Message();
        message.setConversationType(Conversation.ConversationType.PRIVATE);
        message.setTargetId(userId);
        TextMessage myTextMessage = TextMessage.obtain(createPatientDrug().toString());
        message.setContent(myTextMessage);
        return message;
    }

}
