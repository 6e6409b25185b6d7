/*
 * Shows one patient's profile to a doctor and links to that patient's records. onCreate inflates
 * the layout and calls init, which wires the buttons and sends a GET for the patient record keyed
 * by the intent's patientId and userPatientId. When the response arrives it fills the text views
 * and the shared patient field, which the follow-up note and add-friend handlers need before they
 * do anything. When the intent's showAdd is "1", checkFriendRelation posts the doctor and friend
 * ids, and for some results it shows an add-friend label whose listener posts forceAddFriend. The
 * remaining buttons open record screens and pass userPatientId along.
 */
package com.dratemex.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.dratemex.doctor.R;
import com.dratemex.doctor.interfaces.AsyncTaskInterface.OnHttpCallBack;
import com.dratemex.doctor.model.Patient;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;

import org.json.JSONObject;

/**
 * The activity is itself the listener for the EMR, report, form and blood pressure buttons, all
 * routed through one onClick switch; the other views get their own anonymous listeners.
 */
public class FriendInfoActivity extends BaseActivity implements OnClickListener {
    private BitmapUtils bitmapUtils;
    private ImageView titleBack, face;
    private TextView job, address, tv_userName, tv_sex, tv_birthDate, tv_phoneNo;
    private Button checkout, in_EMR, out_EMR, checkout2, health_record, hfn_flupNote, blood_pressure;
    /**
     * intent and bundle are fields only for onClick's use, and every click assigns fresh
     * instances, so nothing carries over between clicks.
     */
    private Intent intent;
    private Context context;
    private String userId, userPatientId;
    private Bundle bundle;
    private TextView tv_add_friend;
    private LinearLayout im_patientDetail;
    /**
     * Stays null until the patient GET succeeds and parses, and stays null for good if that
     * request fails or its parsing throws.
     */
    private Patient patient = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_friend_info);
        // Kept so the anonymous listeners and HTTP callbacks can start activities and show toasts.
        context = this;
        init();
    }

    private void init() {
        // userId decides whether the blood pressure button is shown and is the friend id in both
        // friend requests; userPatientId is what the record screens receive.
        userId = getIntent().getStringExtra("userId");
        userPatientId = getIntent().getStringExtra("userPatientId");
        tv_add_friend = (TextView) findViewById(R.id.tv_add_friend);
        String showAdd = getIntent().getStringExtra("showAdd");
        im_patientDetail = (LinearLayout) findViewById(R.id.im_patientDetail);
        im_patientDetail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, PatientBasicInformationActivity.class);
                // The patient is passed as is, so a tap before the fetch completes sends a null
                // extra.
                intent.putExtra("patient", patient);
                startActivity(intent);
            }
        });

        // The friend check runs only when the caller passes showAdd "1", and it relies on userId
        // having been read above.
        if (showAdd != null && "1".equals(showAdd)) {
            checkFriendRelation();
        }

        health_record = (Button) findViewById(R.id.health_record);
        health_record.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(FriendInfoActivity.this,
                        PatientDiseaseHistoryActivity.class);
                intent.putExtra("userPatientId", userPatientId);
                intent.putExtra("doctorId", GlobalVar.doctor.getDoctorId());
                startActivity(intent);
            }
        });
        hfn_flupNote = (Button) findViewById(R.id.hfn_flupNote);
        hfn_flupNote.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Returns silently until the patient is loaded, because the name and ID card
                // number are taken from it.
                if (patient == null) {
                    return;
                }
                Intent intent = new Intent(FriendInfoActivity.this,
                        HypertensionFlupNoteActivity.class);
                intent.putExtra("patientName", patient.getPatientName());
                intent.putExtra("userPatientId", userPatientId);
                intent.putExtra("doctorId", GlobalVar.doctor.getDoctorId());
                intent.putExtra("patientIdCard", patient.getCardNo());
                // Type "3": the note reads the patient's name and ID card.
                intent.putExtra("type", "3");
                startActivity(intent);
            }
        });
        //查看血压
        blood_pressure = (Button) findViewById(R.id.blood_pressure);
        // With an empty or null userId the button keeps its layout visibility and gets no
        // listener, so the blood_pressure case in onClick can't be reached.
        if (null != userId && !"".equals(userId)) {
            blood_pressure.setVisibility(View.VISIBLE);
            blood_pressure.setOnClickListener(this);
        }

        bitmapUtils = new BitmapUtils(context);
        titleBack = (ImageView) findViewById(R.id.title_back);
        titleBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        face = (ImageView) findViewById(R.id.face);
        tv_userName = (TextView) findViewById(R.id.username);
        tv_sex = (TextView) findViewById(R.id.sex);
        tv_birthDate = (TextView) findViewById(R.id.birthdate);
        tv_phoneNo = (TextView) findViewById(R.id.phoneno);
        job = (TextView) findViewById(R.id.job);
        address = (TextView) findViewById(R.id.address);
        checkout = (Button) findViewById(R.id.checkout);
        out_EMR = (Button) findViewById(R.id.out_EMR);
        in_EMR = (Button) findViewById(R.id.in_EMR);
        checkout2 = (Button) findViewById(R.id.checkout2);
        checkout2.setOnClickListener(this);
        checkout.setOnClickListener(this);
        out_EMR.setOnClickListener(this);
        in_EMR.setOnClickListener(this);
        // The query is built by plain concatenation, so a missing intent extra is sent as the text
        // "null".
        String url = GlobalVar.httpUrl + "patient/getPatientByPatientIdAndUsersPatientId.html?patientId="
                + getIntent().getStringExtra("patientId") + "&hospitalCode=" + GlobalVar.hospitalCode + "&userspatient_id=" + getIntent().getStringExtra("userPatientId");
        // Only onSuccess does anything; on failure or cancel the views keep their layout text and
        // patient stays null.
        Utils.get(context, url, new OnHttpCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(String result, Boolean isJson, String message) {
                try {
                    JSONObject object = new JSONObject(result);
                    Gson gson = new Gson();
                    // The body is parsed into a JSONObject first, so a response that is not a JSON
                    // object throws here and is caught, leaving patient null; Gson then maps the
                    // object onto Patient.
                    patient = gson.fromJson(object.toString(), new TypeToken<Patient>() {
                    }.getType());
                    // Job and address are always written, with null shown as blank; the four
                    // fields below are written only for values that are non-empty and not the
                    // literal string "null", otherwise the layout's default text stays.
                    job.setText(patient.getJob() == null ? "" : patient.getJob());
                    address.setText(patient.getAddress() == null ? "" : patient.getAddress());
                    if (patient.getPatientName() != null && !"".equals(patient.getPatientName()) && !"null".equals(patient.getPatientName())) {
                        tv_userName.setText(patient.getPatientName());
                    }
                    if (patient.getSex() != null && !"".equals(patient.getSex()) && !"null".equals(patient.getSex())) {
                        tv_sex.setText(patient.getSex());
                    }
                    if (patient.getBirthdate() != null && !"".equals(patient.getBirthdate()) && !"null".equals(patient.getBirthdate())) {
                        tv_birthDate.setText(patient.getBirthdate());
                    }
                    if (patient.getPhoneNo() != null && !"".equals(patient.getPhoneNo()) && !"null".equals(patient.getPhoneNo())) {
                        tv_phoneNo.setText(patient.getPhoneNo());
                    }
                } catch (Exception e) {
                    // Errors are only logged, so any views set before the exception keep their new
                    // values.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
            }

            @Override
            public void onCancelled() {
            }
        });

    }

    /**
     * 判断是否存在好友关系
     */
    private void checkFriendRelation() {
        String url = GlobalVar.httpUrl + "addDoctorFriend/checkFriendRelation.html?";
        // The JSON body is assembled by hand; doctor id "d1" and userId "u9" give
        // {"user_id":"d1","friend_id":"u9"}.
        String json = "{\"user_id\":\"" + GlobalVar.doctor.getDoctorId() + "\",\"friend_id\":\"" + userId + "\"}";
        Utils.post(context, url, json, new OnHttpCallBack() {

            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(String result, Boolean isJson, String message) {
                // A JSON result of "1" or "2" leaves the label hidden. Any other JSON result, "3"
                // included, shows it with AddClick, because both inner branches are identical.
                if (isJson) {
                    if (!"1".equals(result) && !"2".equals(result)){
                        if ("3".equals(result)) {
                            tv_add_friend.setVisibility(View.VISIBLE);
                            tv_add_friend.setOnClickListener(AddClick);
                        } else {
                            tv_add_friend.setVisibility(View.VISIBLE);
                            tv_add_friend.setOnClickListener(AddClick);

                        }
                    }
                }

            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
            }

            @Override
            public void onCancelled() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The external EMR opens as a server page in GeneralActivity, which is handed the full
            // URL.
            case R.id.out_EMR: {
                intent = new Intent(this, GeneralActivity.class);
                String url = GlobalVar.httpUrl + "emrAndCheck/getHisEmrOut.html?patientId="
                        + getIntent().getStringExtra("userPatientId") + "&hospitalCode=" + GlobalVar.hospitalCode;
                intent.putExtra("URL", url);
                startActivity(intent);
                break;
            }
            // The in-hospital EMR, report list and form list screens all receive userPatientId
            // under the key "patientId".
            case R.id.in_EMR: {
                intent = new Intent();
                bundle = new Bundle();
                bundle.putString("patientId", getIntent().getStringExtra("userPatientId"));
                intent.putExtras(bundle);
                intent.setClass(this, INEMRActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.checkout: {
                intent = new Intent();
                bundle = new Bundle();
                bundle.putString("patientId", getIntent().getStringExtra("userPatientId"));
                intent.putExtras(bundle);
                intent.setClass(this, HisPacsReportListActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.checkout2: {
                intent = new Intent();
                bundle = new Bundle();
                bundle.putString("patientId", getIntent().getStringExtra("userPatientId"));
                intent.putExtras(bundle);
                intent.setClass(this, FormListActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.blood_pressure: {
                // userId is non-empty here, since the listener is attached only in that case; type
                // is fixed at 2.
                String bloodPressureDetailCollection = GlobalVar.httpUrl + "bloodPressureInfo/jumpToBloodHomePage.html" + "?userId=" + userId + "&type=2";
                Intent intent = new Intent(context, GeneralActivity.class);
                intent.putExtra("URL", bloodPressureDetailCollection);
                context.startActivity(intent);

                break;
            }
            default:
                break;
        }
    }

    /**
     * As a field initializer this is assigned when the activity is constructed, before onCreate,
     * so it is already non-null when the friend-check callback attaches it.
     */
    private View.OnClickListener AddClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The click is ignored silently unless the patient has loaded, a doctor is set, and
            // both the doctor id and userId are non-empty.
            if (patient != null && GlobalVar.doctor != null) {
                String doctorId = GlobalVar.doctor.getDoctorId();
                if (userId != null && !"".equals(userId) && doctorId != null && !"".equals(doctorId)) {
                    // Both ids go in the query string, and the POST body is left empty.
                    String url = GlobalVar.httpUrl + "addDoctorFriend/forceAddFriend.html?userId=" + doctorId + "&friendId=" + userId;
                    Utils.post(context, url, "", new OnHttpCallBack() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                        }

                        @Override
                        public void onSuccess(String result, Boolean isJson, String message) {
                            if (isJson) {
                                Toast.makeText(context, "添加好友成功", Toast.LENGTH_SHORT).show();
                                // After success the listener is removed and the text greyed, so
                                // further taps send nothing; the label itself stays visible.
                                tv_add_friend.setOnClickListener(null);
                                tv_add_friend.setTextColor(getResources().getColor(R.color.gray));
                            } else {
                                // A non-JSON reply counts as a failure and shows the callback's
                                // message.
                                Toast.makeText(context, "添加好友失败：" + message, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            // A failed request shows arg1 in the toast and leaves the label
                            // clickable, so the doctor can try again.
                            Toast.makeText(context, "添加好友失败-onFailure：" + arg1, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCancelled() {
                        }
                    });
                }
            }
        }
    };
}
