/*
 * Lists one patient's medical records for the signed-in doctor, switching between course records,
 * visit records, life-progress records and a placeholder page through four tab labels. init reads
 * the patient id and optional create date from the launching intent, wires the lists and tab
 * listeners, and loads course records straight away. Each tab click clears its list, restyles the
 * labels, toggles list visibility and sends a request whose callback fills that list through its
 * adapter. Tapping a visit or life-progress row opens either the record editor or a web page, and
 * returning from the editor with RESULT_OK reloads the life-progress rows.
 */
package com.dratemex.doctor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.dratemex.doctor.R;
import com.dratemex.doctor.adapter.DiseaseHistoryAdapter;
import com.dratemex.doctor.adapter.VisitRecordAdapter;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.model.DoctorMaintainMr;
import com.dratemex.doctor.model.ReportDate;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;
import com.dratemex.doctor.view.CustomProgressDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Shows one patient's records under four tabs. Course records fill mrh_listView from ModelList.
 * The visit-record and life-progress tabs share vistreports, visitRecordAdapter and
 * vr_visitRecordListView, so whichever tab was requested last is what is listed and clicked.
 */
public class PatientDiseaseHistoryActivity extends BaseActivity {

    private ListView mrh_listView, vr_visitRecordListView, lp_lifeProgressListView;
    //病程、就诊记录、全部、生命历程切换标签
    private TextView pd_outHospital, pd_inHospital, pd_allMessage, pd_shengminglicheng, no_use;

    private DoctorMaintainMr doctorMaintainMr;

    /**
     * Course records shown in mrh_listView. It starts as the same list handed to
     * DiseaseHistoryAdapter and is replaced by the parsed list on each non-empty response.
     */
    private List<DoctorMaintainMr> ModelList;

    /**
     * Created lazily by progressDialogInstance and reused, so every show and dismiss call refers
     * to the same dialog.
     */
    private CustomProgressDialog progressDialog;

    private DiseaseHistoryAdapter adapter;

    private Context context;

    private ImageButton pd_back;

    /**
     * Patient id from the launching intent; it goes into the body or query string of every request
     * this screen sends.
     */
    private String userPatientId;

    private String doctorId;
    private VisitRecordAdapter visitRecordAdapter;

    private String createDate;
    /**
     * Request codes checked in onActivityResult: 1 reloads course records, while 2 clears the
     * shared visit list and reloads life-progress rows.
     */
    private int HANDLE_FRIEND_REQUEST = 1;
    private int HANDLE_FRIEND_REQUEST_S = 2;
    /**
     * Rows behind visitRecordAdapter. Both loaders append to it, so callers clear it before each
     * load to avoid duplicate rows.
     */
    private List<ReportDate> vistreports;
    /**
     * Incremented by each visit or life-progress request. A callback compares its own captured
     * value against this field to tell whether it is still the latest request.
     */
    private int vistreportsRequest;
    /**
     * Hidden only after a successful visit or life-progress response; course-record loading uses
     * the dialog instead.
     */
    private ProgressBar progress_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; Android throws if content has
        // already been added.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.patient_disease_history);
        setProgressBarIndeterminateVisibility(true);
        context = this;
        init();
    }


    private void progressDialogInstance() {
        // Checking for null keeps a second dialog from being created when several requests start
        // in turn.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(context);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK return triggers a reload, and each list is cleared before its loader
        // runs again.
        if (requestCode == HANDLE_FRIEND_REQUEST &&
                resultCode == Activity.RESULT_OK) {

            ModelList.clear();
            getInHospitalInfo();

        } else if (requestCode == HANDLE_FRIEND_REQUEST_S && resultCode == Activity.RESULT_OK) {
            vistreports.clear();
            lifeProgressEvent();
        }
    }


    public void init() {
        // Required by every request; a missing extra leaves it null, and it is then concatenated
        // into the URLs as the text "null".
        userPatientId = getIntent().getStringExtra("userPatientId");
        // Expected in yyyy-MM-dd form. When it is missing (FriendInfoActivity puts none) or fails
        // to parse, the course-record request goes out without a create time.
        createDate = getIntent().getStringExtra("createDate");
        mrh_listView = (ListView) findViewById(R.id.mrh_listView);
        vr_visitRecordListView = (ListView) findViewById(R.id.vr_visitRecordListView);
        lp_lifeProgressListView = (ListView) findViewById(R.id.lp_lifeProgressListView);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        // The adapter has to be attached before getInHospitalInfo runs, because that request's
        // success callback calls adapter.refreshData.
        ModelList = new ArrayList<>();
        adapter = new DiseaseHistoryAdapter(this, ModelList, mrh_listView);
        mrh_listView.setAdapter(adapter);
        getInHospitalInfo();
        // Created after the course-record request is sent; that callback only touches ModelList
        // and adapter, so this order is harmless.
        vistreports = new ArrayList<>();
        visitRecordAdapter = new VisitRecordAdapter(this, vistreports, vr_visitRecordListView);
        vr_visitRecordListView.setAdapter(visitRecordAdapter);
        pd_outHospital = (TextView) findViewById(R.id.pd_outHospital);
        pd_inHospital = (TextView) findViewById(R.id.pd_inHospital);
        pd_allMessage = (TextView) findViewById(R.id.pd_allmessage);
        pd_shengminglicheng = (TextView) findViewById(R.id.pd_shengminglicheng);
        pd_back = (ImageButton) findViewById(R.id.pd_back);
        no_use = (TextView) findViewById(R.id.no_use);
        pd_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pd_outHospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptied first so that a load returning no records leaves the local list empty
                // instead of stale.
                ModelList.clear();
                pd_outHospital.setBackgroundResource(R.drawable.textview_border);
                pd_inHospital.setBackgroundColor(getResources().getColor(R.color.whites));
                pd_allMessage.setBackgroundColor(getResources().getColor(R.color.whites));
                pd_shengminglicheng.setBackgroundColor(getResources().getColor(R.color.whites));
                mrh_listView.setVisibility(View.VISIBLE);
                vr_visitRecordListView.setVisibility(View.GONE);
                no_use.setVisibility(View.GONE);
                getInHospitalInfo();
            }
        });
        pd_inHospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // visitRecord appends rows rather than replacing them, so the shared list must be
                // emptied before the new request.
                vistreports.clear();
                pd_inHospital.setBackgroundResource(R.drawable.textview_border);
                pd_outHospital.setBackgroundColor(getResources().getColor(R.color.whites));
                pd_allMessage.setBackgroundColor(getResources().getColor(R.color.whites));
                pd_shengminglicheng.setBackgroundColor(getResources().getColor(R.color.whites));
                mrh_listView.setVisibility(View.GONE);
                no_use.setVisibility(View.GONE);
                visitRecord();//显示就诊记录
                vr_visitRecordListView.setVisibility(View.VISIBLE);//显示就诊记录

            }
        });
        //所有文档页面
        pd_allMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Placeholder page: it only shows no_use and sends no request.
                pd_allMessage.setBackgroundResource(R.drawable.textview_border);
                pd_outHospital.setBackgroundColor(getResources().getColor(R.color.whites));
                pd_inHospital.setBackgroundColor(getResources().getColor(R.color.whites));
                pd_shengminglicheng.setBackgroundColor(getResources().getColor(R.color.whites));
                mrh_listView.setVisibility(View.GONE);
                vr_visitRecordListView.setVisibility(View.GONE);
                no_use.setVisibility(View.VISIBLE);
            }
        });
        //生命历程页面
        pd_shengminglicheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same shared list as the visit tab; clearing it stops visit rows from mixing with
                // the life-progress rows that follow.
                vistreports.clear();
                pd_shengminglicheng.setBackgroundResource(R.drawable.textview_border);
                pd_outHospital.setBackgroundColor(getResources().getColor(R.color.whites));
                pd_inHospital.setBackgroundColor(getResources().getColor(R.color.whites));
                pd_allMessage.setBackgroundColor(getResources().getColor(R.color.whites));
                mrh_listView.setVisibility(View.GONE);
                no_use.setVisibility(View.GONE);
                lifeProgressEvent();//显示生命历程
                // The visit list view is reused to show life-progress rows.
                vr_visitRecordListView.setVisibility(View.VISIBLE);//显示就诊记录
            }
        });


        // 点击就诊记录列表单项信息处理
        vr_visitRecordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int potion, long id) {
                // The position indexes the adapter's current list, which holds either visit
                // records or life-progress rows depending on the tab requested last.
                String hospitalCode = visitRecordAdapter.getVisitreportsList().get(potion).getHospitalCode();
                String reportId = visitRecordAdapter.getVisitreportsList().get(potion).getId();
                String reportType = visitRecordAdapter.getVisitreportsList().get(potion).getType();
                // Course records typed DOCMR are edited in the app; every other type is opened as
                // a hospital report page in a web view.
                if (reportType.equals("DOCMR")) {
                    // The record is fetched by id first, and the editor opens only when that fetch
                    // succeeds. Its failure and cancel callbacks do nothing, so a failed fetch
                    // leaves the screen unchanged.
                    String url = GlobalVar.webUrl + "doctorMaintainMr/getDocMrById.html?doctorMaintainMrId=" + reportId;
                    Utils.post(context, url, "",
                            new AsyncTaskInterface.OnHttpCallBack() {
                                @Override
                                public void onSuccess(String result, Boolean success, String msg) {
                                    if (success) {
                                        DoctorMaintainMr doctorMaintainMr = new Gson()
                                                .fromJson(result, new TypeToken<DoctorMaintainMr>() {
                                                }.getType());
                                        //跳转到病历页面
                                    try {
                                        Intent intent = new Intent(context, EditMedicalRecordActivity.class);
                                        intent.putExtra("reportId", doctorMaintainMr.getDoctorMaintainMrId());
                                        // Opens the editor with medical type "1" and request code
                                        // HANDLE_FRIEND_REQUEST_S. Coming back with RESULT_OK
                                        // therefore clears the shared list and reloads it through
                                        // lifeProgressEvent, whichever of the two tabs was
                                        // showing.
                                        intent.putExtra("medicalType", "1");
                                        startActivityForResult(intent, HANDLE_FRIEND_REQUEST_S);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                    }
                                }

                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onLoading(long count, long current, boolean isUploading) {
                                }

                                @Override
                                public void onCancelled() {
                                }

                                @Override
                                public void onFailure(HttpException error, String msg) {
                                }
                            });

                }else {
                    Intent intent = new Intent(context, GeneralActivity.class);
                    // Hospital code, report id and type go into the query string as they are,
                    // without URL encoding.
                    String url = GlobalVar.httpUrl + "HospitalmedicalReportController/gethospitalMedicalReportDetail.html?hospitalCode=" + hospitalCode + "&reportId=" + reportId + "&type=" + reportType;
                    intent.putExtra("URL", url);
                    context.startActivity(intent);
                }


            }
        });
    }

    //病程记录数据    DoctorMaintainMr
    public void getInHospitalInfo() {
        // Request body: patient id, optional create day and the signed-in doctor's id, sent as
        // JSON.
        DoctorMaintainMr doctorMr = new DoctorMaintainMr();
        doctorMr.setUserspatientId(userPatientId);
        // Parsing and then formatting with the same pattern normalises the day. parse reads from
        // the start and ignores trailing text, so a value with a time after the date is cut to the
        // date alone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            if (createDate != null) {
                Date date = sdf.parse(createDate);
                String dateStr = new SimpleDateFormat("yyyy-MM-dd").format(date);
                doctorMr.setCreateTime(dateStr);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Relies on GlobalVar.doctor having been set before this screen opens.
        doctorMr.setDoctorId(GlobalVar.doctor.getDoctorId());
        String url = GlobalVar.webUrl + "doctorMaintainMr/getDocMrsByDate.html";
        Utils.postdelay(context, url, new Gson().toJson(doctorMr),
                new AsyncTaskInterface.OnHttpCallBack() {
                    @Override
                    public void onSuccess(String result, Boolean success, String msg) {

                        if (success) {
                            // A successful but empty body changes nothing on screen; the dialog is
                            // still dismissed below.
                            if (!TextUtils.isEmpty(result)) {
                                List<DoctorMaintainMr> doctorMaintainMr = new Gson().fromJson(result, new TypeToken<List<DoctorMaintainMr>>() {
                                }.getType());

                                if (doctorMaintainMr.size() > 0) {
                                    // The field now points at the parsed list, which the adapter
                                    // receives through refreshData.
                                    ModelList = doctorMaintainMr;
                                    adapter.refreshData(ModelList);
                                } else {
                                    // An empty result keeps the list as it was and only prompts
                                    // the doctor to add records.
                                    Toast.makeText(context, "没有病程相关的信息，等待您去添加！", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(context, TextUtils.isEmpty(msg) ? "请求结果无效" : msg,
                                    Toast.LENGTH_SHORT).show();
                        }
                        // Dismissed on every success path, including the unsuccessful-result
                        // branch, to close the dialog shown in onStart.
                        Utils.dismissProgressDialog(progressDialog);
                    }

                    @Override
                    public void onStart() {
                        // The dialog is created on first use and shown while the request runs;
                        // onSuccess and onFailure both dismiss it.
                        progressDialogInstance();
                        Utils.showProgressDialog(context, progressDialog);

                    }

                    @Override
                    public void onLoading(long count, long current, boolean isUploading) {

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Utils.dismissProgressDialog(progressDialog);
                        Toast.makeText(context, TextUtils.isEmpty(msg) ? "请求结果无效" : msg,
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancelled() {

                    }
                });
    }

    //就诊记录
    public void visitRecord() {
        // Fetches the patient's treatment records only, without a doctor id, and appends them to
        // the shared list.
        String url = GlobalVar.httpUrl + "HospitalmedicalReportController/getTreatmentRecord.html?userPatientId=" + userPatientId;
        // Stamps this call with a new counter value. For example, tapping the visit tab sends
        // request 1 and then tapping the life-progress tab sends request 2; if response 1 arrives
        // afterwards, 1 != 2, so it is dropped and the two tabs' rows never mix.
        final int request = ++vistreportsRequest;
        Utils.post(context, url, "", new AsyncTaskInterface.OnHttpCallBack() {
            @Override
            public void onSuccess(String result, Boolean success, String msg) {
                // This loader shows no dialog in onStart, so a dropped response has nothing to
                // dismiss.
                if (request != vistreportsRequest) {
                    return;
                }
                if (success) {
                    List<ReportDate> reports = new Gson()
                            .fromJson(result, new TypeToken<List<ReportDate>>() {
                            }.getType());
                    if (reports.size() > 0) {
                        // Each row is copied into a new ReportDate, with null or empty fields
                        // replaced by "" so that the adapter and the click handler get non-null
                        // strings.
                        for (int i = 0; i < reports.size(); i++) {
                            ReportDate visitreport = new ReportDate();
                            visitreport.setCreateDate(TextUtils.isEmpty(reports.get(i).getCreateDate()) ? "" : reports.get(i).getCreateDate());
                            visitreport.setHospitalCode(TextUtils.isEmpty(reports.get(i).getHospitalCode()) ? "" : reports.get(i).getHospitalCode());
                            visitreport.setHospitalName(TextUtils.isEmpty(reports.get(i).getHospitalName()) ? "" : reports.get(i).getHospitalName());
                            visitreport.setReportName(TextUtils.isEmpty(reports.get(i).getReportName()) ? "" : reports.get(i).getReportName());
                            visitreport.setType(TextUtils.isEmpty(reports.get(i).getType()) ? "" : reports.get(i).getType());
                            visitreport.setId(TextUtils.isEmpty(reports.get(i).getId()) ? "" : reports.get(i).getId());
                            vistreports.add(visitreport);
                        }
                        // The adapter gets the same list object that the tab handlers clear.
                        visitRecordAdapter.refreshData(vistreports);
                    } else {
                        Toast.makeText(context, "暂无就诊记录信息！", Toast.LENGTH_SHORT).show();
                    }
                    progress_bar.setVisibility(View.GONE);
                } else {
                    // The server message is shown as it is, even when it is empty; unlike the
                    // other loaders, there is no fallback text.
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long count, long current, boolean isUploading) {
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }

            @Override
            public void onCancelled() {
            }
        });
    }


    public void lifeProgressEvent() {
        // Unlike visitRecord, the query also carries the signed-in doctor's id and asks for all
        // treatment records.
        String url = GlobalVar.httpUrl + "HospitalmedicalReportController/getAllTreatmentRecord.html?userPatientId=" + userPatientId + "&doctorId=" + GlobalVar.doctor.getDoctorId();
        // Uses the same counter as visitRecord, so whichever of the two was requested last is the
        // only one whose rows are kept.
        final int request = ++vistreportsRequest;
        Utils.post(context, url, "", new AsyncTaskInterface.OnHttpCallBack() {
            @Override
            public void onSuccess(String result, Boolean success, String msg) {
                // A stale response still dismisses the shared dialog, because this loader's
                // onStart showed it.
                if (request != vistreportsRequest) {
                    Utils.dismissProgressDialog(progressDialog);
                    return;
                }
                if (success) {
                    List<ReportDate> reports = new Gson()
                            .fromJson(result, new TypeToken<List<ReportDate>>() {
                            }.getType());
                    if (reports.size() > 0) {
                        for (int i = 0; i < reports.size(); i++) {
                            ReportDate visitreport = new ReportDate();
                            visitreport.setCreateDate(TextUtils.isEmpty(reports.get(i).getCreateDate()) ? "" : reports.get(i).getCreateDate());
                            visitreport.setHospitalCode(TextUtils.isEmpty(reports.get(i).getHospitalCode()) ? "" : reports.get(i).getHospitalCode());
                            visitreport.setHospitalName(TextUtils.isEmpty(reports.get(i).getHospitalName()) ? "" : reports.get(i).getHospitalName());
                            visitreport.setReportName(TextUtils.isEmpty(reports.get(i).getReportName()) ? "" : reports.get(i).getReportName());
                            visitreport.setType(TextUtils.isEmpty(reports.get(i).getType()) ? "" : reports.get(i).getType());
                            visitreport.setId(TextUtils.isEmpty(reports.get(i).getId()) ? "" : reports.get(i).getId());
                            vistreports.add(visitreport);
                        }
                        // Rows are appended to the shared list, which the tab handler or
                        // onActivityResult cleared beforehand.
                        visitRecordAdapter.refreshData(vistreports);
                    } else {
                        Toast.makeText(context, "暂无关于什么历程的信息！", Toast.LENGTH_SHORT).show();
                    }
                    progress_bar.setVisibility(View.GONE);
                } else {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
                // Reached on both the successful and unsuccessful branches, so the dialog shown in
                // onStart always closes once a current response arrives.
                Utils.dismissProgressDialog(progressDialog);
            }

            @Override
            public void onStart() {
                progressDialogInstance();
                Utils.showProgressDialog(context, progressDialog);

            }

            @Override
            public void onLoading(long count, long current, boolean isUploading) {
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On a transport failure the shared list stays as the caller left it, which is
                // empty after a tab click or an editor return.
                Utils.dismissProgressDialog(progressDialog);
                Toast.makeText(context, TextUtils.isEmpty(msg) ? "请求结果无效" : msg,
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled() {
            }
        });
    }
}
