/*
 * Shows a doctor's diabetes follow-up patients in a pull-to-refresh list, pages through them,
 * searches them by name, and sends a tapped patient to photo authentication or face recognition.
 * getPatientList runs from onResume, loads page 0 and replaces the list; LoadMorePatients appends
 * later pages; getSearch replaces the list with up to 200 matches and sets search to 1, after
 * which refresh and load-more repeat the search. Tapping a row stores it in gly and asks the
 * server which screen applies. When the patient has no archive photo, the camera result goes out
 * either as Base64 through SnapHandler and updateBase64 or as a multipart upload in upLoad, and
 * both paths then call GotoPerson again. After a full load or search, data and SuiFangPatientList
 * usually reference the same list object.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.dratemex.doctor.R;
import com.dratemex.doctor.adapter.GlySuifangPatientAdapter;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.model.GLYSuiFangPatient;
import com.dratemex.doctor.model.UpdatephotoBean;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;
import com.dratemex.doctor.view.CustomProgressDialog;
import com.dratemex.doctor.view.XListView;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnItemClickListener itself so init can register this activity for row taps; the list,
 * search and upload callbacks below all read and write the fields declared here.
 */
public class GlySuiFangPatientActivity extends BaseActivity implements OnItemClickListener {
    private Context context;
    private TextView pf_shownull, tv_title;
    private ImageButton sfp_back;
    private EditText Searchet;
    private XListView pf_flutPatientListView;
    private ImageView im_search;
    /**
     * Passed unchanged as the second argument of patientAdapter.refreshData when pages are
     * appended; nothing in this class sets it to true.
     */
    private boolean isAll = false;
    /**
     * currentPage and pageNumber mirror the server's paging fields after each load; pageCount is
     * the page size sent with list requests and also the threshold for showing the load-more
     * footer.
     */
    private int currentPage = 0, pageCount = 10;
    private boolean isSearch = false;
    private CustomProgressDialog progressDialog;
    private int pageNumber = 0;
    private String title = "";
    /**
     * Set by RefreshFinish1 when a pull refresh completes; 0 means no refresh has finished yet,
     * which beforeRefresh labels as just now.
     */
    private long mLastRefreshTime = 0;
    /**
     * Last list parsed from a list or search response; after a non-null parse SuiFangPatientList
     * points to this same object, so rows appended by LoadMorePatients also appear here and
     * onItemClick can index them.
     */
    private List<GLYSuiFangPatient> data;
    private List<GLYSuiFangPatient> SuiFangPatientList;
    private GlySuifangPatientAdapter patientAdapter;
    /**
     * Switched to 1 by getSearch and never set back in this class, so once a search has run, every
     * refresh, resume and load-more repeats the search.
     */
    private int search = 0;//0为非搜索结果
    /**
     * Holds Base64 text of the captured photo, not a path: the encoding thread fills it,
     * SnapHandler strips line breaks and URL-encodes it, and updateBase64 sends it.
     */
    private String photoBase64Path;
    private String picUrlForShow;
    /**
     * Must be set before isGoToPhotoActivity, GotoPerson or either upload runs, because all of
     * them read its task or customer id.
     */
    GLYSuiFangPatient gly;// 选中行的对象
    /**
     * Message code the encoding thread sends to snapHandler once photoBase64Path is filled.
     */
    final int SUCCESS = 233;
    /**
     * Created together with the activity on the main thread, so its handleMessage runs on the main
     * looper.
     */
    SnapHandler snapHandler = new SnapHandler();
    /**
     * imgPath ends up as the camera's full-size output file; newSmallPath is the copy returned by
     * Utils.saveBitmapToFile, which is what gets uploaded.
     */
    private String imgPath, newSmallPath;
    /**
     * Upload progress dialog and its bar, built in upLoad's onPreExecute and then used by
     * onProgressUpdate and onPostExecute.
     */
    private AlertDialog ad;
    private ProgressBar mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the activity as the Context used by every dialog, toast and request in this class.
        context = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suifang_patient);
        // Only wires the views; the first data load happens in onResume, which follows onCreate.
        init();
    }

    public void init() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        title = getIntent().getStringExtra("title");
        // Any non-empty title extra selects the task heading, and a missing or empty extra selects
        // the patient heading; the extra's own text is never displayed.
        if (title != null && !title.equals("")) {
            tv_title.setText("糖尿病随访任务");
        } else {
            tv_title.setText("糖尿病随访患者");
        }
        pf_flutPatientListView = (XListView) findViewById(R.id.pf_flutPatientListView);
        im_search = (ImageView) findViewById(R.id.im_search);
        im_search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                getSearchDoctor();
            }
        });
        pf_shownull = (TextView) findViewById(R.id.pf_shownull);
        sfp_back = (ImageButton) findViewById(R.id.sfp_back);
        sfp_back.setOnClickListener(new back());
        // Starts empty; getPatientList or getSearch later replace this reference with the parsed
        // list.
        SuiFangPatientList = new ArrayList<GLYSuiFangPatient>();

        patientAdapter = new GlySuifangPatientAdapter(context, SuiFangPatientList, false);
        pf_flutPatientListView.setAdapter(patientAdapter);

        pf_flutPatientListView.setXListViewListener(ScrollRefresh);
        pf_flutPatientListView.setPullRefreshEnable(true);// 设置是否可以下拉刷新
        pf_flutPatientListView.setPullLoadEnable(true);// 设置是否可以上拉刷新
        // The footer stays hidden until a loaded page has at least pageCount rows.
        pf_flutPatientListView.setFooterVisibility(View.GONE);// 隐藏加载更多
        pf_flutPatientListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List position 1 maps to element 0 of data, so the index is one less than the position;
        // data also holds rows appended by load-more because SuiFangPatientList shares it after a
        // full load.
        gly = data.get(position - 1);
        isGoToPhotoActivity();
    }

    /**
     * Wired in init: pull-down reloads page 0 or repeats the search, pull-up appends the next
     * page, and beforeRefresh labels the header with the time since the last finished refresh.
     */
    private XListView.IXListViewListener ScrollRefresh = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            RefreshPatients();
        }

        @Override
        public void onLoadMore() {
            LoadMorePatients();
        }

        @Override
        public void beforeRefresh() {
            // Picks the coarsest unit below its limit: seconds under a minute, minutes under an
            // hour, hours under a day, days under a week, weeks under 28 days, otherwise a GMT+8
            // timestamp. For example, 45,000 ms shows 45 seconds and 5,400,000 ms shows 1 hour.
            String refreshTime = "刚刚";
            if (mLastRefreshTime > 0) {
                long RefreshTime = System.currentTimeMillis() - mLastRefreshTime;
                if (RefreshTime < 60000) {
                    refreshTime = RefreshTime / 1000 + "秒前";
                } else if (RefreshTime < 3600000) {
                    refreshTime = (RefreshTime / 1000) / 60 + "分钟前";
                } else if (RefreshTime < 86400000) {
                    // The nested integer divisions equal one division by 3,600,000, so 7,199,999
                    // ms still reads as 1 hour.
                    refreshTime = ((RefreshTime / 60) / 60) / 1000
                            + "小时前";
                } else if (RefreshTime < 604800000) {
                    refreshTime = (((RefreshTime / 1000) / 60) / 60) / 24
                            + "天前";
                } else if (RefreshTime < 2419200000L) {
                    refreshTime = ((((RefreshTime / 1000) / 60) / 60) / 24)
                            / 7 + "周前";
                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                    refreshTime = sdf.format(new Date(mLastRefreshTime));
                }
            }
            pf_flutPatientListView.setRefreshTime(refreshTime);
        }
    };

    /**
     * Creates the shared loading dialog lazily, once, and reuses it for every later list or search
     * request.
     */
    private void progressDialogInstance() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(context);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one photograph() passes to the camera. A cancelled capture is
        // ignored.
        if (requestCode == 1 && resultCode == RESULT_OK) {// 拍照
            // The folder is created first so saveBitmapToFile has somewhere to write; the small
            // copy gets a name built from the current time.
            imgPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath().toString()
                    + "/dratemex/image/";
            Utils.CreateFolder(imgPath);
            String smallPath = imgPath
                    + new DateFormat().format("yyyyMMdd_hhmmss",
                    Calendar.getInstance(Locale.CHINA)) + ".jpg";
            // Rebuilds imgPath from the file name photograph() stored in
            // GlobalVar.fileName_paizhao, which is where the camera wrote the full image.
            imgPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath().toString()
                    + "/dratemex/image/" + GlobalVar.fileName_paizhao;
            // A null return means no copy was made, and the user is told no image path was
            // obtained.
            newSmallPath = Utils.saveBitmapToFile(new File(imgPath), smallPath);
            if (newSmallPath != null) {
                // GlobalVar.mbType chooses the transport: 0 sends Base64 text through SnapHandler
                // and updateBase64, and 1 sends a multipart upload; any other value does nothing
                // after the copy.
                if (GlobalVar.mbType.equals("0")) {
                    final File newPhotoPath = new File(newSmallPath);
                    if (!newPhotoPath.exists()) {
                        try {
                            newPhotoPath.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Encoding runs off the main thread, and the handler receives SUCCESS only
                    // after it completes, so a failed read sends no message and no upload starts.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                photoBase64Path = encodeBase64File(newPhotoPath);
                                snapHandler.sendEmptyMessage(SUCCESS);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }).start();

                } else if (GlobalVar.mbType.equals("1")) {
                    upLoad(newSmallPath);
                }
            } else {
                Toast.makeText(context, "没获取到图片路径", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Pull-down refresh only reloads page 0 through getPatientList, which diverts to getSearch in
     * search mode.
     */
    private void RefreshPatients() {
        getPatientList();
    }

    private void LoadMorePatients() {
        if (search == 0) {

            // pageNumber and currentPage come from the last response; with pageNumber 3 and
            // currentPage 3, for example, the footer reports no more data and no request is made.
            if (pageNumber <= currentPage) {
                RefreshFinish("没有更多了");
            } else {
                // Sends the stored currentPage; the page number in the server's reply decides what
                // is stored next.
                String url = GlobalVar.zZ
                        + "Gly/getGlyFollowTask.action?doctorId="
                        + GlobalVar.doctor.getDoctorId() + "&currentPage="
                        + currentPage + "&pageCount=" + pageCount;
                Utils.postdelay(context, url, "",
                        new AsyncTaskInterface.OnHttpCallBack() {

                            @Override
                            public void onSuccess(String result,
                                                  Boolean success, String msg) {
                                String list = "";
                                int _currentPage = 0;
                                try {
                                    // This callback's result carries list, currentPage and
                                    // pageNumber at top level, unlike the wrapped result object
                                    // parsed in getPatientList. A parse failure leaves list empty
                                    // and _currentPage at 0, which ends in RefreshFinish with
                                    // nothing added.
                                    JSONObject obj = new JSONObject(result);
                                    list = obj.getString("list");
                                    _currentPage = obj.getInt("currentPage");
                                    pageNumber = obj.getInt("pageNumber");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                if (list != null
                                        && !"".equals(list)) {
                                    // Rows are appended only when the reply names a nonzero page
                                    // that differs from the stored one. With stored page 1 and
                                    // reply page 2, the rows are appended and 2 is stored; a
                                    // repeated page 1 is ignored, so the same rows are not added
                                    // twice.
                                    if (_currentPage != 0
                                            && _currentPage != currentPage) {
                                        currentPage = _currentPage;
                                        List<GLYSuiFangPatient> hbpSuiFang = new Gson()
                                                .fromJson(list,
                                                        new TypeToken<List<GLYSuiFangPatient>>() {
                                                        }.getType());
                                        if (hbpSuiFang != null
                                                && hbpSuiFang.size() > 0) {
                                            // Appending here also grows data, since a full load
                                            // made both fields point to the same list.
                                            SuiFangPatientList.addAll(hbpSuiFang);
                                            patientAdapter.refreshData(
                                                    SuiFangPatientList, isAll);

                                            // Compares the page just returned against the page
                                            // size, e.g. 7 rows with pageCount 10 hide the footer.
                                            if (hbpSuiFang.size() < pageCount) {
                                                pf_flutPatientListView
                                                        .setFooterVisibility(View.GONE);
                                            } else {
                                                pf_flutPatientListView
                                                        .setFooterVisibility(View.VISIBLE);
                                            }
                                            // Every branch ends in RefreshFinish, so the footer
                                            // never stays in its loading state.
                                            RefreshFinish();
                                        } else {
                                            RefreshFinish();
                                        }

                                    } else {
                                        RefreshFinish();
                                    }
                                } else {
                                    RefreshFinish();
                                }
                            }

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onLoading(long total, long current,
                                                  boolean isUploading) {

                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                // A failure only stops the footer; no message is shown.
                                RefreshFinish();
                            }

                            @Override
                            public void onCancelled() {

                            }
                        });
            }
        } else {
            // In search mode, pull-up reruns the whole search instead of paging.
            getSearch();
        }
    }

    /**
     * Stops the footer's loading state without showing any text.
     */
    private void RefreshFinish() {
        RefreshFinish("");

    }

    /**
     * Stops load-more and shows txt in the footer, such as the no-more-data message.
     */
    private void RefreshFinish(CharSequence txt) {
        pf_flutPatientListView.stopLoadMore(txt);
    }

    /**
     * Ends a pull-down refresh and records when it finished, which beforeRefresh later turns into
     * the elapsed-time label.
     */
    private void RefreshFinish1() {
        pf_flutPatientListView.stopRefresh();
        pf_flutPatientListView.setRefreshTime("刚刚");
        mLastRefreshTime = System.currentTimeMillis();
    }

    public void getPatientList() {
        //获取随访任务
        if (search == 0) {
            // The dialog is shown before the request and dismissed in both the failure and success
            // callbacks.
            progressDialogInstance();
            Utils.showProgressDialog(context, progressDialog);
            // Always asks for page 0 with pageCount rows, so a refresh discards any previously
            // appended pages.
            String url = GlobalVar.zZ
                    + "Gly/getGlyFollowTask.action?doctorId=" + GlobalVar.doctor.getDoctorId()
                    + "&currentPage=0"
                    + "&pageCount=" + pageCount;
            new HttpUtils(10000).send(HttpRequest.HttpMethod.POST, url,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException el, String arg1) {
                            LogUtils.i("onFailure - 随访患者列表失败");
                            Toast.makeText(context, "请求失败！",
                                    Toast.LENGTH_SHORT).show();
                            RefreshFinish1();
                            Utils.dismissProgressDialog(progressDialog);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            RefreshFinish1();

                            String jsonStr = arg0.result;
                            String result = "";
                            if (progressDialog != null) {
                                Utils.dismissProgressDialog(progressDialog);
                            }

                            try {
                                // Expects success at top level and list, currentPage and
                                // pageNumber inside result; a missing key or bad JSON lands in the
                                // catch and shows the empty-state text.
                                JSONObject obj = new JSONObject(jsonStr);

                                JSONObject resulta = obj.getJSONObject("result");
                                result = resulta.getString("list");
                                currentPage = resulta.getInt("currentPage");
                                pageNumber = resulta.getInt("pageNumber");
                                boolean success = obj.getBoolean("success");
                                if (success) {
                                    data = new Gson().fromJson(
                                            result,
                                            new TypeToken<List<GLYSuiFangPatient>>() {
                                            }.getType());
                                    if (data != null) {
                                        // Assigns the reference instead of copying, so data and
                                        // SuiFangPatientList become the same list object.
                                        SuiFangPatientList = data;
                                    } else {
                                        SuiFangPatientList.clear();
                                    }
                                    if (SuiFangPatientList.size() > 0) {
                                        pf_shownull.setVisibility(View.GONE);
                                        patientAdapter.refreshData(SuiFangPatientList, false);
                                        pf_flutPatientListView.setVisibility(View.VISIBLE);
                                        // Fewer rows than pageCount means no further page is
                                        // expected, so the load-more footer stays hidden; 10 rows
                                        // with pageCount 10 show it.
                                        if (SuiFangPatientList.size() < pageCount) {
                                            pf_flutPatientListView.setFooterVisibility(View.GONE);
                                        } else {
                                            pf_flutPatientListView.setFooterVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        LogUtils.i("count=0 - 没有随访患者数据！");
                                        pf_shownull.setVisibility(View.VISIBLE);
                                        pf_flutPatientListView.setVisibility(View.GONE);
                                    }
                                } else {
                                    LogUtils.i("success:false - 随访患者列表失败");
                                    pf_shownull.setVisibility(View.VISIBLE);
                                    pf_flutPatientListView.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                LogUtils.i("Exception - 随访患者列表失败");
                                pf_shownull.setVisibility(View.VISIBLE);
                                pf_flutPatientListView.setVisibility(View.GONE);
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            getSearch();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first start and each return from the photo or face
        // screens, so the list is reloaded after every visit.
        getPatientList();
    }

    private class back implements OnClickListener {

        @Override
        public void onClick(View arg0) {
            // Closes this screen; wired to the back button in init.
            finish();
        }

    }

    /*
     * 根据服务端返回结果决定跳转到拍照认证还是人脸识别
     */
    private void isGoToPhotoActivity() {
        // Asks the server, for the selected task and doctor, which verification path applies; only
        // which digits or words appear in the reply is examined.
        String url = GlobalVar.zZ
                + "dataInterface/getHaveTakePic.html?taskId="
                + gly.getTaskid() + "&doctorId="
                + GlobalVar.doctor.getDoctorId();
        Utils.post(context, url, "", new AsyncTaskInterface.OnHttpCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(String result, Boolean success, String msg) {
                // Checks run in order, so a reply containing both 0 and 2, such as 20, opens photo
                // authentication rather than face recognition. The two photo branches differ only
                // in the isjumpToSuifang extra, 1 or 2.
                if (result.contains("0") || result.contains("null")) {
                    Intent intent = new Intent();
                    intent.setClass(context, PhotoauthenticationActivity.class);// 拍照认证activity
                    intent.putExtra("flag", "2");
                    intent.putExtra("gly_tag", "1");
                    intent.putExtra("gly_info", gly);
                    intent.putExtra("isjumpToSuifang", "1");
                    startActivity(intent);
                } else if (result.contains("1")) {
                    Intent intent = new Intent();
                    intent.setClass(context, PhotoauthenticationActivity.class);// 拍照认证activity
                    intent.putExtra("flag", "2");
                    intent.putExtra("gly_tag", "1");
                    intent.putExtra("gly_info", gly);
                    intent.putExtra("isjumpToSuifang", "2");
                    startActivity(intent);
                } else if (result.contains("2")) {//头像
                    // Face recognition needs the patient's stored head picture, which GotoPerson
                    // fetches before opening that screen.
                    GotoPerson();
                }
            }

            // Failures are silent, so the tap simply has no visible effect.
            @Override
            public void onFailure(HttpException error, String msg) {

            }

            @Override
            public void onCancelled() {

            }
        });
    }

    private void GotoPerson() {
        // Fetches the patient's head picture by customer id; on success its URL and Base64 text go
        // to the face screen, otherwise the user is offered to take one.
        String url = GlobalVar.zZ
                + "dataInterface/getBase64HeadPicByCusMainId.html?hbpCustomerMainId="
                + gly.getCustomermainid() + "&doctorId="
                + GlobalVar.doctor.getDoctorId();
        Utils.post(context, url, "", new AsyncTaskInterface.OnHttpCallBack() {

            @Override
            public void onSuccess(String result, Boolean success, String msg) {
                if (success) {
                    try {
                        // If picFullUrl or picBase64 is missing, an exception is thrown before the
                        // intent starts, so nothing opens.
                        JSONObject jsonObject = new JSONObject(result);
                        String picFullUrl = jsonObject.getString("picFullUrl");
                        String picBase64 = jsonObject.getString("picBase64");
                        Intent intent = new Intent(context, FaceRecognitionActivity.class);
                        intent.putExtra("flag", "2");
                        intent.putExtra("gly_tag", "1");
                        intent.putExtra("gly_info", gly);
                        intent.putExtra("picFullUrl", jsonObject.getString("picFullUrl"));
                        intent.putExtra("picBase64", jsonObject.getString("picBase64"));
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AlertDialog.Builder personDialog = new AlertDialog.Builder(context);
                    personDialog.setTitle("提示");
                    personDialog.setMessage("此患者尚未拥有档案照，是否进行拍摄？");
                    // Choosing to take a photo starts the camera; its result arrives in
                    // onActivityResult and, after the upload, returns here through GotoPerson.
                    personDialog.setPositiveButton("拍照",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    photograph();
                                }
                            });
                    personDialog.setNegativeButton("放弃",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });
                    personDialog.show();
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }

            @Override
            public void onCancelled() {

            }
        });
    }

    /**
     * 拍照
     */
    public void photograph() {
        Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
        // Stores a time-stamped file name in GlobalVar.fileName_paizhao so onActivityResult can
        // find the same file; through EXTRA_OUTPUT the camera writes the full image there.
        GlobalVar.fileName_paizhao = new DateFormat().format("yyyyMMdd_hhmmss",
                Calendar.getInstance(Locale.CHINA))
                + ".jpg";
        String path = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/dratemex/image/";
        Utils.CreateFolder(path);
        i.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(path, GlobalVar.fileName_paizhao)));
        // Request code 1 is the value onActivityResult checks for.
        startActivityForResult(i, 1);
    }

    /**
     * Runs the multipart upload of the resized photo on a new cached thread pool with a
     * cancellable progress dialog; the dialog is closed by its cancel button or in onPostExecute.
     */
    private void upLoad(final String imgPath) {
        new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                System.out.println(this);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("正在上传");
                View v = LayoutInflater.from(context).inflate(
                        R.layout.softupdate_progress, null);
                mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
                builder.setView(v);
                // The dialog ignores back presses and outside taps, so this button is the only way
                // to stop; cancel(false) lets the copy loop notice at its next chunk.
                builder.setPositiveButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                cancel(false);
                                Toast.makeText(context, "已停止上传",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                ad = builder.create();
                ad.setCancelable(false);
                ad.setCanceledOnTouchOutside(false);
                ad.show();
            }

            @Override
            protected String doInBackground(String... params) {
                String end = "\r\n";
                String twoHyphens = "--";
                String boundary = "*****";
                String filepath = imgPath;
                String result = null;
                // The last path segment is the local file name, which is sent with a random UUID
                // prefix and URL-encoded.
                String[] strings = filepath.split("/");
                int le = strings.length;
                HttpURLConnection con = null;
                DataOutputStream ds = null;
                FileInputStream fStream = null;
                InputStream is = null;

                try {
                    URL url = new URL(
                            GlobalVar.photoUrl
                                    + "ncdms/hbpCustomerMain/uploadHeadPicFromDocApp.html?hbpCustomerMainId="
                                    + gly.getCustomermainid());
                    con = (HttpURLConnection) url
                            .openConnection();
                    con.setDoInput(true);
                    con.setDoOutput(true);
                    con.setUseCaches(false);

                    con.setRequestMethod("POST");
                    con.setRequestProperty("Connection", "Keep-Alive");
                    con.setRequestProperty("Charset", "UTF-8");
                    con.setRequestProperty(
                            "Content-Type",
                            "multipart/form-data;boundary="
                                    + boundary);

                    ds = new DataOutputStream(
                            con.getOutputStream());
                    String filename;
                    String guid = UUID.randomUUID().toString();
                    if (!"".equals(guid) && guid != null) {
                        filename = Utils.URLEncodingString(guid + "_" + strings[le - 1]);
                    } else {
                        filename = Utils.URLEncodingString(strings[le - 1]);
                    }
                    // Writes a single part named file: boundary line, Content-Disposition header,
                    // blank line, the raw bytes, then the closing boundary with trailing hyphens.
                    ds.writeBytes(twoHyphens + boundary + end);
                    ds.writeBytes("Content-Disposition: form-data; "
                            + "name=\"file\";filename=\"" + filename
                            + "\"" + end);
                    ds.writeBytes(end);

                    long file_length = new File(filepath).length();
                    fStream = new FileInputStream(filepath);

                    int bufferSize = 1024;
                    byte[] buffer = new byte[bufferSize];

                    int length = -1;
                    int count = 0;
                    while ((length = fStream.read(buffer)) != -1) {
                        // A cancel from the dialog returns null here; AsyncTask does not call
                        // onPostExecute for a cancelled task, so no failure toast appears.
                        if (isCancelled()) {
                            return null;
                        }
                        ds.write(buffer, 0, length);
                        count += length;
                        if (file_length > 0) {
                            // Percentage of bytes written, held at 99 until the reply has been
                            // read; 51,200 of 102,400 bytes gives 50. A zero-length file publishes
                            // no progress.
                            int progress = (int) (((float) count / (float) file_length) * 100);
                            if (progress == 100)
                                progress = 99;
                            publishProgress(progress);
                        }
                    }
                    ds.writeBytes(end);
                    ds.writeBytes(twoHyphens + boundary + twoHyphens + end);

                    fStream.close();
                    ds.flush();

                    is = con.getInputStream();
                    StringBuffer b = new StringBuffer();

                    // Each response byte becomes one char, so the reply is read as single-byte
                    // text.
                    for (int ch; (ch = is.read()) != -1; ) {
                        b.append((char) ch);
                    }
                    result = b.toString();

                    ds.close();

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closes the streams and disconnects on every path, including after an
                    // exception or a cancellation.
                    Utils.closeQuietly(fStream, ds, is);
                    if (con != null) {
                        con.disconnect();
                    }
                }
                // Any exception leaves result null, so onPostExecute closes the dialog and shows
                // a failure message.
                return result;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                // Runs on the main thread and moves the bar created in onPreExecute.
                mProgress.setProgress(values[0]);
            }


            @Override
            protected void onPostExecute(String result) {
                ad.dismiss();
                // Any non-null reply counts as success; picUrlForShow is taken from it if it
                // parses, then GotoPerson fetches the head picture again.
                if (result != null) {
                    Toast.makeText(context, "上传成功", Toast.LENGTH_LONG).show();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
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


    /**
     * Replaces the list, in one request, with up to 200 patients matching the search text, and
     * switches the screen into search mode.
     */
    public void getSearch() {
        progressDialogInstance();
        Utils.showProgressDialog(context, progressDialog);
        // From here on, getPatientList and LoadMorePatients both call back into this method with
        // whatever text Searchet currently holds.
        search = 1;
        String url = GlobalVar.zZ
                + "Gly/getGlyFollowTask.action?doctorId="
                + GlobalVar.doctor.getDoctorId()
                + "&customerName=" + Utils.URLEncodingString(Searchet.getText().toString())
                + "&currentPage=0&pageCount=200";//暂时不分页

        new HttpUtils(10000).send(HttpRequest.HttpMethod.POST, url,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException el, String arg1) {
                        LogUtils.i("onFailure - 随访患者列表失败");
                        Toast.makeText(context, "请求失败！",
                                Toast.LENGTH_SHORT).show();
                        RefreshFinish1();
                        Utils.dismissProgressDialog(progressDialog);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        // Both stop calls are made because a search can be triggered from
                        // pull-down refresh as well as from pull-up load-more.
                        RefreshFinish1();
                        RefreshFinish();
                        String jsonStr = arg0.result;
                        String result = "";

                        try {
                            JSONObject obj = new JSONObject(jsonStr);

                            JSONObject resulta = obj
                                    .getJSONObject("result");
                            result = resulta.getString("list");
                            currentPage = resulta
                                    .getInt("currentPage");
                            pageNumber = resulta.getInt("pageNumber");
                            boolean success = obj.getBoolean("success");
                            if (success) {
                                data = new Gson()
                                        .fromJson(
                                                result,
                                                new TypeToken<List<GLYSuiFangPatient>>() {
                                                }
                                                        .getType());
                                // Clears the list currently referenced before the swap; data has
                                // already been reassigned to the new results, so they are
                                // unaffected.
                                SuiFangPatientList.clear();
                                if (data != null) {
                                    SuiFangPatientList = data;
                                } else {
                                    SuiFangPatientList.clear();
                                }
                                if (SuiFangPatientList.size() > 0) {
                                    pf_shownull
                                            .setVisibility(View.GONE);
                                    patientAdapter.refreshData(SuiFangPatientList, false);
                                    pf_flutPatientListView.setVisibility(View.VISIBLE);
                                    if (SuiFangPatientList.size() < pageCount) {
                                        pf_flutPatientListView.setFooterVisibility(View.GONE);
                                    } else {
                                        pf_flutPatientListView.setFooterVisibility(View.VISIBLE);
                                    }
                                } else {
                                    LogUtils.i("count=0 - 没有随访患者数据！");
                                    pf_shownull
                                            .setVisibility(View.VISIBLE);
                                    pf_flutPatientListView.setVisibility(View.GONE);
                                }

                            } else {
                                LogUtils.i("success:false - 随访患者列表失败");
                                pf_shownull.setVisibility(View.VISIBLE);
                                pf_flutPatientListView.setVisibility(View.GONE);
                            }
                            // On success the dialog is dismissed here, and a parse failure
                            // dismisses it in the catch.
                            if (progressDialog != null) {
                                Utils.dismissProgressDialog(progressDialog);
                            }
                        } catch (Exception e) {
                            LogUtils.i("Exception - 随访患者列表失败");
                            Utils.dismissProgressDialog(progressDialog);
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Builds a one-field search dialog; empty text is refused with a toast and the dialog stays
     * open.
     */
    private void getSearchDoctor() {

        Searchet = new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("患者搜索");
        builder.setView(Searchet);
        builder.setCancelable(true);
        // Both buttons start with null listeners, and the positive one is rewired after show,
        // because a builder listener would close the dialog even for empty input.
        builder.setPositiveButton("确认", null);
        builder.setNegativeButton("取消", null);
        final AlertDialog dialog = builder.create();
        dialog.show();

        Searchet.setSingleLine();
        Searchet.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        Searchet.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // IME_NULL covers the Enter key on a hardware keyboard, in addition to the soft
                // keyboard's search action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    if (!TextUtils.isEmpty(Searchet.getText().toString())) {
                        getSearch();
                        dialog.dismiss();
                    } else {
                        Toast.makeText(GlySuiFangPatientActivity.this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
                    }
                    handled = true;
                }
                return handled;
            }
        });

        // getButton returns the button only once the dialog has been shown, so this must come
        // after dialog.show().
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(Searchet.getText().toString())) {
                    getSearch();
                    dialog.dismiss();
                } else {
                    Toast.makeText(GlySuiFangPatientActivity.this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Receives SUCCESS from the encoding thread in onActivityResult, then prepares the Base64 text
     * and starts updateBase64 on another thread.
     */
    class SnapHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SUCCESS) {
                try {
                    // Removes any line breaks in the encoder output, then URL-encodes the text
                    // before it is placed in the request body.
                    photoBase64Path = photoBase64Path.replaceAll("\n|\r", "");
                    photoBase64Path = URLEncoder.encode(photoBase64Path, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        updateBase64(GlobalVar.doctor.getDoctorId(),
                                gly.getCustomermainid(), photoBase64Path);

                    }
                }).start();
            }
        }
    }

    /**
     * Posts the doctor id, customer id and Base64 photo as JSON; on success it reads picUrlForShow
     * and re-enters GotoPerson, otherwise it shows the server's message.
     */
    private void updateBase64(String doctorId, String customerId, String strBase64) {
        String url = GlobalVar.zZ
                + "dataInterface/uploadMbCustomerImgToPhs.html";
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
            public void onSuccess(String result, Boolean success, String msg) {
                if (success) {
                    if (result != null) {
                        Toast.makeText(context, "上传成功", Toast.LENGTH_LONG).show();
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

            @Override
            public void onFailure(HttpException error, String msg) {

            }

            @Override
            public void onCancelled() {

            }
        });
    }

    /**
     * Reads the whole file into one array sized from file.length() and returns it as Base64 text;
     * the caller in onActivityResult catches any failure.
     */
    public String encodeBase64File(File file) throws Exception {

        FileInputStream inputFile = new FileInputStream(file);
        byte[] buffer = new byte[(int) file.length()];
        inputFile.read(buffer);
        inputFile.close();
        return new BASE64Encoder().encode(buffer);
    }
}
