/*
 * Shows a patient's next hypertension follow-up plan and leads the doctor into the follow-up,
 * through photo checks and face recognition. Each onResume calls getFlupNoteList, which stores the
 * parsed plan in suiFangPatient and switches the plan views. A tap on ll_hyper asks the server
 * whether the task already has a photo. It then opens PhotoauthenticationActivity, or goes through
 * GotoPerson to fetch the archive photo and open FaceRecognitionActivity. With no archive photo,
 * photograph starts the camera, and onActivityResult uploads the shrunken image by multipart
 * (upLoad) or as Base64 (SnapHandler, then updateBase64), depending on GlobalVar.mbType. Both
 * upload paths end by calling GotoPerson again, and the steps share customerMainId, suiFangPatient
 * and GlobalVar fields.
 */
package com.dratemex.doctor.activity;

import Decoder.BASE64Encoder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.dratemex.doctor.R;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.model.HbpSuiFangPatient;
import com.dratemex.doctor.model.UpdatephotoBean;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 高血压模版
 */
public class HyperFlupNoteListActivity extends BaseActivity {

    /**
     * The activity itself, used for toasts, dialogs, intents and Utils.post, including from
     * network and dialog callbacks.
     */
    private Context context;
    private LinearLayout ll_hyper;
    private ImageButton i_back;
    /**
     * Taken from the "customer_main_id" extra. When null or empty, getFlupNoteList sends no
     * request and the add-plan button only shows a toast.
     */
    private String customerMainId;
    private TextView tv_plantime;
    private String userPatientId;
    private LinearLayout ll_addplan;
    private TextView tvmb_plantime; // 随访计划时间
    private TextView tvmb_shnull; // 暂无随访计划
    /**
     * Plan from the last successful fetch, or null when the server reports no next follow-up. The
     * click handler and every intent built below read it.
     */
    private HbpSuiFangPatient suiFangPatient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every id that init looks up.
        setContentView(R.layout.hyper_flup_note_list_dl7);
        context = this;
        customerMainId = getIntent().getStringExtra("customer_main_id");
        userPatientId = getIntent().getStringExtra("userPatientId");
        // Views and listeners are bound here, but no data is loaded yet. The first fetch happens
        // in onResume, which runs after onCreate.
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is loaded again in onResume, which follows every result. This block runs only
        // when the capture returns RESULT_OK.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The trailing slash lets a bare file name be appended to this path.
            imgPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    .toString() + "/dratemex/image/";
            Utils.CreateFolder(imgPath);
            // 给存储的图片命名
            String newPhotoPath = imgPath;
            DateFormat df = new DateFormat();
            // The "hh" field is a 12-hour clock, so a shot at 15:05:09 ends in "_030509.jpg". Two
            // captures in the same second would get the same name.
            newPhotoPath += df.format("yyyyMMdd_hhmmss", Calendar
                    .getInstance(Locale.CHINA)) + ".jpg";
            // The file name must be the one photograph() stored in GlobalVar.fileName_paizhao and
            // passed to the camera as EXTRA_OUTPUT, in the same "/dratemex/image/" folder. If
            // either side changes, this path no longer points at the captured image.
            imgPath = imgPath + GlobalVar.fileName_paizhao;
            // Reads the full-size capture and writes a smaller copy at newPhotoPath. Only a
            // non-null return is used as the path from here on.
            newSmallPath = Utils.saveBitmapToFile(new File(imgPath), newPhotoPath);
            if (newSmallPath != null) {
                // mbType "0" takes the Base64 route, "1" the multipart upload. Any other value
                // uploads nothing.
                if (GlobalVar.mbType.equals("0")) {
                    final File newPhotoPath2 = new File(newSmallPath);
                    // Makes sure the file exists before it is read for encoding.
                    if (!newPhotoPath2.exists()) {
                        try {
                            newPhotoPath2.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    //开启子线程，将图片转成base64后上传
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                photoBase64Path = encodeBase64File(newPhotoPath2);
                                snapHandler.sendEmptyMessage(233);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else if (GlobalVar.mbType.equals("1")) {
                    //直接上传
                    upLoad(newSmallPath);
                }
            } else {
                Toast.makeText(context, "没获取到图片路径", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getFlupNoteList();
    }

    /**
     * Binds views and click listeners. ll_hyper's enabled state is set later by getFlupNoteList.
     */
    public void init() {
        tvmb_plantime = (TextView) findViewById(R.id.tvmb_plantime);
        ll_hyper = (LinearLayout) findViewById(R.id.ll_hyper);
        ll_addplan = (LinearLayout) findViewById(R.id.ll_addplan);
        tvmb_shnull = (TextView) findViewById(R.id.tvmb_shnull);
        i_back = (ImageButton) findViewById(R.id.i_back);
        tv_plantime = (TextView) findViewById(R.id.tv_plantime);
        i_back.setOnClickListener(new back());
        ll_hyper.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A null plan means there is nothing to follow up. Type "1" is a plan not yet
                // turned into a task, and any other type moves on to the photo check.
                if(suiFangPatient !=null){
                    if(suiFangPatient.getType().equals("1")){
                        Toast.makeText(context, "计划还没有转成任务，无法随访", Toast.LENGTH_SHORT).show();
                    }else{
                        isGoToPhotoActivity();
                    }

                }else {
                    Toast.makeText(context, "该患者类型不可随访", Toast.LENGTH_LONG).show();
                }

            }

        });

        ll_addplan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty already covers both null and "".
                if (TextUtils.isEmpty(customerMainId) || customerMainId.equals("")) {
                    Toast.makeText(context, "该患者类型不可随访", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("customer_main_id", customerMainId);
                    intent.setClass(context, AddHBPPlan.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Posts the customer and doctor ids in the query string with an empty body. Because onResume
     * calls it, coming back from AddHBPPlan or any activity started here reloads the plan.
     */
    public void getFlupNoteList() {
        // With no customer id nothing is fetched, and the views keep their layout defaults.
        if (customerMainId == null || customerMainId.equals("")) {
        } else {
            String url = GlobalVar.zZ + "HbpPatient/getNextSuiFangTime.html?" +
                    "customerMainId=" + customerMainId + "&doctorId=" + GlobalVar.doctor.getDoctorId();
            Utils.post(context, url, "", new AsyncTaskInterface.OnHttpCallBack() {
                @Override
                public void onStart() {

                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {

                }

                @Override
                public void onSuccess(String result, Boolean success, String msg) {
                    // When success is false nothing changes: the previous plan and view state
                    // stay.
                    if (success) {
                        String hbpNextTime = "";
                        try {
                            JSONObject obj = new JSONObject(result);
                            // If "hbpNextTimeTmp" or "hbpNextTime" is missing, getString throws.
                            // The catch leaves hbpNextTime as "", so suiFangPatient keeps its
                            // previous value.
                            String str = obj.getString("hbpNextTimeTmp");

                            // "1" in hbpNextTimeTmp means there is no next follow-up, so
                            // hbpNextTime is never read. suiFangPatient is then cleared, and
                            // no plan is shown.
                            if (str.equals("1")) {
                                hbpNextTime = "";
                                suiFangPatient = null;
                            } else {
                                hbpNextTime = obj.getString("hbpNextTime");
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        // suiFangPatient is replaced when the server sends a non-empty plan
                        // object, and cleared when it reports no next follow-up.
                        if (hbpNextTime != null && !hbpNextTime.equals("")) {
                            Gson gson = new Gson();
                            // hbpNextTime holds a JSON object as a string, which Gson maps onto
                            // HbpSuiFangPatient.
                            suiFangPatient = gson.fromJson(hbpNextTime, new TypeToken<HbpSuiFangPatient>() {
                            }.getType());
                        }
                        // A present plan shows its plan_time and enables ll_hyper. Otherwise the
                        // "no plan" text shows and ll_hyper is disabled, so its click handler is
                        // not called.
                        if (suiFangPatient != null && !suiFangPatient.equals("")) {
                            tv_plantime.setVisibility(View.VISIBLE);
                            tvmb_plantime.setVisibility(View.VISIBLE);
                            tvmb_shnull.setVisibility(View.GONE);
                            tvmb_plantime.setText(suiFangPatient.getPlan_time());
                            ll_hyper.setEnabled(true);
                        } else {// 暂无计划
                            tv_plantime.setVisibility(View.GONE);
                            tvmb_plantime.setVisibility(View.GONE);
                            tvmb_shnull.setVisibility(View.VISIBLE);
                            ll_hyper.setEnabled(false);
                        }
                    }
                }

                // Network failures are ignored, and the screen keeps what it showed before.
                @Override
                public void onFailure(HttpException exception, String message) {

                }

                @Override
                public void onCancelled() {

                }
            });

        }
    }

    //判断是否已拍照，据此进入拍照认证界面或获取档案照
    private void isGoToPhotoActivity() {
        // Asks whether a photo was already taken for this task, using the id of the current plan.
        String url = GlobalVar.zZ + "dataInterface/getHaveTakePic.html?" +
                "taskId=" + suiFangPatient.getId() + "&doctorId=" + GlobalVar.doctor.getDoctorId();
        Utils.post(context, url, "", new AsyncTaskInterface.OnHttpCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onFailure(HttpException exception, String message) {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onSuccess(String result, Boolean success, String msg) {
                // The checks use substrings and run in order. "0" or "null" wins, so "10" takes
                // this branch, "1" takes the next and "2" calls GotoPerson. A result with none of
                // these does nothing.
                if (result.contains("0") || result.contains("null")) {// 未拍照
                    Intent intent = new Intent();
                    intent.setClass(context, PhotoauthenticationActivity.class);
                    // The task id goes out twice, as "task_id" and "planOrTaskId". The two
                    // PhotoauthenticationActivity intents differ only in "isjumpToSuifang", "1" or
                    // "2".
                    intent.putExtra("task_id", suiFangPatient.getId());
                    intent.putExtra("flag", "1");
                    intent.putExtra("planOrTaskId", suiFangPatient.getId());
                    intent.putExtra("type", suiFangPatient.getType());
                    intent.putExtra("hbpRecordId", suiFangPatient.getHbp_record_id());
                    intent.putExtra("patientName", suiFangPatient.getCustomer_name());
                    intent.putExtra("customer_main_id", suiFangPatient.getCustomer_main_id());
                    intent.putExtra("client_id", suiFangPatient.getClient_id());
                    intent.putExtra("plan_item_id", suiFangPatient.getPlan_item_id());
                    intent.putExtra("customDetailId", suiFangPatient.getCustomer_detail_id());
                    intent.putExtra("suiFangItemName", suiFangPatient.getItem_name());
                    intent.putExtra("startTime", suiFangPatient.getStart_time());
                    intent.putExtra("isjumpToSuifang", "1");
                    startActivity(intent);
                } else if (result.contains("1")) {// 已拍照
                    Intent intent = new Intent();
                    intent.setClass(context, PhotoauthenticationActivity.class);
                    intent.putExtra("task_id", suiFangPatient.getId());
                    intent.putExtra("flag", "1");
                    intent.putExtra("planOrTaskId", suiFangPatient.getId());
                    intent.putExtra("type", suiFangPatient.getType());
                    intent.putExtra("hbpRecordId", suiFangPatient.getHbp_record_id());
                    intent.putExtra("patientName", suiFangPatient.getCustomer_name());
                    intent.putExtra("customer_main_id", suiFangPatient.getCustomer_main_id());
                    intent.putExtra("client_id", suiFangPatient.getClient_id());
                    intent.putExtra("plan_item_id", suiFangPatient.getPlan_item_id());
                    intent.putExtra("customDetailId", suiFangPatient.getCustomer_detail_id());
                    intent.putExtra("suiFangItemName", suiFangPatient.getItem_name());
                    intent.putExtra("startTime", suiFangPatient.getStart_time());
                    intent.putExtra("isjumpToSuifang", "2");
                    startActivity(intent);
                } else if (result.contains("2")) {
                    //调用获取个人的照片接口
                    GotoPerson();
                }
            }
        });
    }

    /**
     * Display URL of the archive photo, set from the responses of both upload paths.
     */
    private String picUrlForShow;// 头像展示URL地址

    private void GotoPerson() {
        // Looks up the archive head picture by the activity's customerMainId, not by the plan's
        // customer_main_id.
        String url = GlobalVar.zZ + "dataInterface/getBase64HeadPicByCusMainId.html?" +
                "hbpCustomerMainId=" + customerMainId + "&doctorId=" + GlobalVar.doctor.getDoctorId();
        Utils.post(context, url, "", new AsyncTaskInterface.OnHttpCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onFailure(HttpException exception, String message) {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onSuccess(String result, Boolean success, String msg) {
                // On success the response must hold "picFullUrl" and "picBase64". If either is
                // missing, getString throws, the error is printed, and no activity opens.
                if (success) {// 已拍照
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String picFullUrl = jsonObject
                                .getString("picFullUrl");
                        String picBase64 = jsonObject
                                .getString("picBase64");
                        // Carries the same task extras as the photo-authentication intents, plus
                        // the archive picture as a URL and as Base64.
                        Intent intent = new Intent(context, FaceRecognitionActivity.class);
                        intent.putExtra("task_id", suiFangPatient.getId());
                        intent.putExtra("flag", "1");
                        intent.putExtra("planOrTaskId", suiFangPatient.getId());
                        intent.putExtra("type", suiFangPatient.getType());
                        intent.putExtra("hbpRecordId", suiFangPatient.getHbp_record_id());
                        intent.putExtra("patientName", suiFangPatient.getCustomer_name());
                        intent.putExtra("customer_main_id", suiFangPatient.getCustomer_main_id());
                        intent.putExtra("client_id", suiFangPatient.getClient_id());
                        intent.putExtra("plan_item_id", suiFangPatient.getPlan_item_id());
                        intent.putExtra("customDetailId", suiFangPatient.getCustomer_detail_id());
                        intent.putExtra("suiFangItemName", suiFangPatient.getItem_name());
                        intent.putExtra("startTime", suiFangPatient.getStart_time());

                        intent.putExtra("picFullUrl", jsonObject
                                .getString("picFullUrl"));
                        intent.putExtra("picBase64", jsonObject
                                .getString("picBase64"));
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {// 未拍照（未录入个人信息）
                    // Without an archive photo the doctor can take one now. "拍照" starts the
                    // camera, and "放弃" only closes the dialog.
                    final AlertDialog.Builder personDialog = new AlertDialog.Builder(context);
                    personDialog.setTitle("提示");
                    personDialog.setMessage("此患者尚未拥有档案照，是否进行拍摄？");
                    personDialog.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            photograph();
                        }
                    });
                    personDialog.setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    personDialog.show();
                }
            }
        });

    }

    /**
     * Starts the camera with request code 1, which onActivityResult checks. The generated name is
     * stored in GlobalVar so that onActivityResult can rebuild the full path.
     */
    public void photograph() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        DateFormat df = new DateFormat();
        GlobalVar.fileName_paizhao = df.format("yyyyMMdd_hhmmss",
                Calendar.getInstance(Locale.CHINA)) + ".jpg";
        String path = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/dratemex/image/";

        Utils.CreateFolder(path);
        // EXTRA_OUTPUT makes the camera write the full image to this file instead of returning a
        // thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path,
                GlobalVar.fileName_paizhao)));
        startActivityForResult(intent, 1);
    }

    /**
     * The dialog and progress bar of the most recent upLoad call. onPreExecute sets them, and
     * onProgressUpdate and onPostExecute use them.
     */
    private AlertDialog ad;
    private ProgressBar mProgress;
    /**
     * Path of the shrunken photo made in onActivityResult and passed to the upload.
     */
    private String newSmallPath;
    private String imgPath;

    /**
     * Each call runs the task on a new cached thread pool. onPreExecute, onProgressUpdate and
     * onPostExecute run on the main thread, and doInBackground runs on the pool.
     */
    private void upLoad(final String filePath) {
        new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                System.out.println(this);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("正在上传");
                View v = LayoutInflater.from(context).inflate(R.layout.softupdate_progress, null);
                mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
                builder.setView(v);
                // This button closes the dialog and cancels the task: the upload stops and
                // onPostExecute does not run.
                builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        cancel(false);
                        Toast.makeText(context, "已停止上传", Toast.LENGTH_SHORT).show();
                    }
                });
                ad = builder.create();
                // The dialog can't be dismissed by back or an outside touch, so the cancel button
                // or the end of the task are the only ways it closes.
                ad.setCancelable(false);
                ad.setCanceledOnTouchOutside(false);
                ad.show();
            }

            @Override
            protected String doInBackground(String... params) {
                // Multipart framing: "--"+boundary opens the file part and "--"+boundary+"--"
                // closes the body, with CRLF line ends as HTTP requires.
                String lineEnd = "\r\n";
                String twoHyphens = "--";
                String boundary = "*****";
                HttpURLConnection con = null;
                DataOutputStream ds = null;
                FileInputStream fStream = null;
                InputStream is = null;
                // The last path segment is the file name, so ".../image/x.jpg" gives "x.jpg".
                String[] s = filePath.split("/");
                final int len = s.length;
                String szJsonResult = null;
                try {
                    URL url = new URL(GlobalVar.photoUrl + "ncdms/hbpCustomerMain/uploadHeadPicFromDocApp.html?hbpCustomerMainId=" + customerMainId);
                    con = (HttpURLConnection) url.openConnection();
                    con.setDoInput(true);
                    con.setDoOutput(true);
                    con.setUseCaches(false);
                    con.setRequestMethod("POST");
                    con.setRequestProperty("Connection", "Keep-Alive");
                    con.setRequestProperty("Charset", "UTF-8");
                    con.setRequestProperty("Content-Type",
                            "multipart/form-data;boundary=" + boundary);
                    ds = new DataOutputStream(con.getOutputStream());
                    //获取uuid
                    String uuid = UUID.randomUUID().toString();
                    String fileName = null;
                    // UUID.randomUUID().toString() is never empty, so the name gets a random
                    // prefix, such as "<uuid>_x.jpg", before URL encoding.
                    if (!"".equals(uuid) && uuid != null) {
                        fileName = Utils.URLEncodingString(uuid + "_" + s[len - 1]);
                    } else {
                        fileName = Utils.URLEncodingString(s[len - 1]);
                    }

                    ds.writeBytes(twoHyphens + boundary + lineEnd);
                    ds.writeBytes("Content-Disposition: form-data; name=\"file\";filename=\""
                            + fileName + "\"" + lineEnd);
                    ds.writeBytes(lineEnd);
                    File file = new File(filePath);
                    long file_length = file.length();
                    fStream = new FileInputStream(filePath);
                    // The file is sent in 1 KB chunks. For a 2560-byte file, progress goes 40, 80,
                    // then 100, which is clamped to 99. The bar never shows 100, and the dialog
                    // closes in onPostExecute.
                    int bufferSize = 1024;
                    byte[] buffer = new byte[bufferSize];
                    int length = -1;
                    int count = 0;
                    int percent = 0;
                    while ((length = fStream.read(buffer)) != -1) {
                        // cancel(false) does not interrupt the thread. This check, made once per
                        // chunk, ends the upload, and a null return after cancel skips
                        // onPostExecute.
                        if (isCancelled()) {
                            return null;
                        }
                        ds.write(buffer, 0, length);
                        count += length;
                        // Guards against dividing by zero. An empty file sends no progress
                        // updates.
                        if (file_length > 0) {
                            float temp = (float) count / file_length * 100;
                            percent = (int) temp;
                            if (percent == 100) {
                                percent = 99;
                            }
                            publishProgress(percent); // 更新进度条
                        }
                    }
                    ds.writeBytes(lineEnd);
                    ds.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
                    fStream.close();
                    ds.flush();
                    is = con.getInputStream();
                    int ch;
                    StringBuffer b = new StringBuffer();
                    // The response is read one byte at a time, each byte appended as one char, and
                    // is later parsed as JSON for "picUrlForShow".
                    while ((ch = is.read()) != -1) {
                        b.append((char) ch);
                    }
                    szJsonResult = b.toString();
                    ds.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success, error and cancel alike, so the streams and the connection
                    // are released in every case.
                    Utils.closeQuietly(fStream, ds, is);
                    if (con != null) {
                        con.disconnect();
                    }
                }
                return szJsonResult;
            }

            // 接着回调用户界面线程方法，更新进度条
            protected void onProgressUpdate(Integer... progresses) {
                // progresses[0] is the 0 to 99 percent published from doInBackground.
                mProgress.setProgress(progresses[0]);
            }

            protected void onPostExecute(String result) {
                ad.dismiss();
                // A null result means the upload threw, and a failure message is shown. On success
                // the archive photo is fetched again, which leads into face recognition.
                if (result != null) {
                    Toast.makeText(context, "上传成功", Toast.LENGTH_LONG).show();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A missing key is only printed. GotoPerson still runs, so the new archive
                        // photo is fetched for face recognition.
                        picUrlForShow = jsonObject.getString("picUrlForShow");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    GotoPerson();
                } else {
                    Toast.makeText(context, "上传失败", Toast.LENGTH_LONG).show();
                }
            }
        }.executeOnExecutor(Executors.newCachedThreadPool());
    }

    //上传base64编码的档案照
    private void updateBase64(String doctorId, String customerId, String strBase64) {
        // Sends the photo as a JSON body from UpdatephotoBean, instead of in the query string used
        // by the other requests.
        String url = GlobalVar.zZ + "dataInterface/uploadMbCustomerImgToPhs.html";
        UpdatephotoBean bean = new UpdatephotoBean();
        bean.strBase64 = strBase64;
        bean.doctorId = doctorId;
        bean.customerId = customerId;
        Utils.post(context, url, new Gson().toJson(bean), new AsyncTaskInterface.OnHttpCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onFailure(HttpException exception, String message) {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onSuccess(String result, Boolean success, String msg) {
                // Success with a body stores the display URL and fetches the archive photo again.
                // Otherwise the server's message is shown.
                if (success) {
                    if (result != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            picUrlForShow = jsonObject.getString("picUrlForShow");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        GotoPerson();
                    }
                } else {
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Written by the encoding thread, then stripped and URL-encoded in place by SnapHandler before
     * it is sent.
     */
    private String photoBase64Path;

    /**
     * 将指定文件转成base64字符串
     */
    public String encodeBase64File(File path) throws Exception {
        // The buffer is sized from the file length cast to int, and the file is read in a single
        // call.
        FileInputStream inputFile = new FileInputStream(path);
        byte[] buffer = new byte[(int) path.length()];
        inputFile.read(buffer);
        inputFile.close();
        return new BASE64Encoder().encode(buffer);
    }

    /**
     * Must equal the literal 233 sent after encoding, or SnapHandler ignores the message.
     */
    final int SUCCESS = 233;
    SnapHandler snapHandler = new SnapHandler();

    /**
     * Handles the end of encoding and prepares the string for updateBase64, which it then calls on
     * a new thread.
     */
    class SnapHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SUCCESS) {
                try {
                    // The regex "\n|\r" removes every LF and CR, so the Base64 text becomes a
                    // single line.
                    photoBase64Path = photoBase64Path.replaceAll("\n|\r", "");
                    // Escapes Base64 symbols, turning "ab+/=" into "ab%2B%2F%3D".
                    photoBase64Path = URLEncoder.encode(photoBase64Path, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        updateBase64(GlobalVar.doctor.getDoctorId(), customerMainId, photoBase64Path);
                    }
                }).start();
            }

        }
    }

    /**
     * Listener for the back button, which only closes this screen.
     */
    public class back implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            finish();
        }

    }
    Handler handler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            int what = message.what;
            if (what == 1) {

            }
        };
    };
}
