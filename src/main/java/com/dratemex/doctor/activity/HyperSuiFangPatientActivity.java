/*
 * Lists a doctor's hypertension follow-up patients in a pull-to-refresh list, and sends a tapped
 * patient on to photo capture or face recognition. The list loads page 0 on every resume, adds
 * further pages on pull-up, or is replaced by a name search; after each change the adapter gets
 * SuiFangPatientList. Tapping a row stores it in hsfp and asks the server whether a photo was
 * taken. The answer opens the photo screen, or fetches the patient's archived head picture for the
 * face-recognition screen. When no archived picture exists the camera opens, and the captured file
 * is sent as Base64 or as a multipart upload, depending on GlobalVar.mbType. After that upload the
 * head-picture lookup runs again, so hsfp and GlobalVar.fileName_paizhao must be set before the
 * camera result arrives.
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
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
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
import com.dratemex.doctor.adapter.SuifangPatientAdapter;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.model.HbpSuiFangPatient;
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
 * 高血压随访患者
 */
public class HyperSuiFangPatientActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    /**
     * The activity itself, assigned first in onCreate; used as the Context for dialogs, toasts,
     * Intents and the request helpers.
     */
    private Context context;
    private XListView pf_flutPatientListView;
    /**
     * Rows shown by patientAdapter and indexed by onItemClick. getPatientList replaces the
     * reference with a freshly parsed list, load-more appends to it and getSearch clears and
     * refills it; each change is followed by patientAdapter.refreshData with this list.
     */
    private List<HbpSuiFangPatient> SuiFangPatientList;
    /**
     * Last first page parsed by getPatientList; when non-null it becomes SuiFangPatientList
     * itself.
     */
    private List<HbpSuiFangPatient> hbpSuiFang;
    private TextView tv_title;
    private SuifangPatientAdapter patientAdapter;
    /**
     * Passed as the second refreshData argument on load-more and search; nothing here assigns it
     * after its declaration, so it stays false.
     */
    private boolean isAll = false;
    private CustomProgressDialog progressDialog;
    /**
     * Page index echoed by the server. getPatientList sets it from the first-page reply; load-more
     * sends it and advances it only when the reply carries a different, non-zero page.
     */
    private int currentPage = 0;
    /**
     * Rows per page requested by the paged calls; a reply shorter than this hides the load-more
     * footer.
     */
    private int pageCount = 10;
    private boolean isSearch = false;
    private ImageView im_search;
    private TextView pf_shownull;
    private EditText Searchet;
    /**
     * Page total reported by the server; load-more stops with a "no more" footer once currentPage
     * has reached it.
     */
    private int pageNumber = 0;
    /**
     * Time of the last finished pull-refresh, set in RefreshFinish1; 0 means none yet, which
     * beforeRefresh shows as just now.
     */
    private long mLastRefreshTime = 0;
    private String title = "";
    /**
     * Mode flag: 0 for the paged list, 1 once getSearch has run. Only getSearch writes it, so
     * after the first search every refresh, load-more and resume reruns the search.
     */
    private int search = 0;
    /**
     * Set in onActivityResult to the camera output file, built from the image folder and
     * GlobalVar.fileName_paizhao.
     */
    private String imgPath;
    /**
     * Filled from the picUrlForShow field of an upload reply.
     */
    private String picUrlForShow;
    /**
     * Progress bar inside the upload dialog; upLoad inflates it in onPreExecute, before any
     * progress update can reach it.
     */
    private ProgressBar mProgress;
    /**
     * Upload dialog, created in onPreExecute and dismissed in onPostExecute or by its cancel
     * button.
     */
    private AlertDialog ad;
    // 高血压随访
    HbpSuiFangPatient hsfp;
    private ImageButton sfp_back;
    /**
     * Message code the camera worker thread sends to snapHandler once photoBase64Path holds the
     * encoded picture.
     */
    final int SUCCESS = 233;
    /**
     * Created while the activity is constructed, so handleMessage runs on the main thread's
     * looper; it carries the Base64 result from the worker thread back to the UI thread.
     */
    SnapHandler snapHandler = new SnapHandler();
    /**
     * Base64 text of the new photo. The worker thread writes it; SnapHandler strips its line
     * breaks and URL-encodes it before the upload.
     */
    private String photoBase64Path;
    /**
     * Path returned by Utils.saveBitmapToFile for the timestamped copy of the camera photo; null
     * means the copy failed.
     */
    private String newSmallPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before anything else so that init and later callbacks find a non-null context.
        context = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suifang_patient);
        // No list request is made here; onResume, which follows onCreate, issues the first one.
        init();
    }

    /**
     * 初始化控件
     */
    public void init() {
        tv_title = (TextView) findViewById(R.id.tv_title);

        // A non-empty "title" extra selects the follow-up task heading; a missing or empty one
        // selects the patient heading. The extra's own text is never displayed.
        title = getIntent().getStringExtra("title");
        if (title != null && !title.equals("")) {
            tv_title.setText("高血压随访任务");
        } else {
            tv_title.setText("高血压随访患者");
        }

        pf_flutPatientListView = (XListView) findViewById(R.id.pf_flutPatientListView);
        im_search = (ImageView) findViewById(R.id.im_search);
        im_search.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 弹出搜索框
                getSearchDoctor();
            }
        });
        pf_shownull = (TextView) findViewById(R.id.pf_shownull);
        sfp_back = (ImageButton) findViewById(R.id.sfp_back);
        sfp_back.setOnClickListener(new back());
        // 初始化整体下载文件信息列表集合
        SuiFangPatientList = new ArrayList<HbpSuiFangPatient>();
        patientAdapter = new SuifangPatientAdapter(context,
                SuiFangPatientList, false);
        pf_flutPatientListView.setAdapter(patientAdapter);
        pf_flutPatientListView.setOnItemClickListener(this);
        // Pull-down reloads page 0, pull-up asks for the next page, and beforeRefresh fills in the
        // last-refresh label.
        pf_flutPatientListView.setXListViewListener(ScrollRefresh);
        pf_flutPatientListView.setPullRefreshEnable(true);
        pf_flutPatientListView.setPullLoadEnable(true);
        // The footer starts hidden and is shown only after a page arrives with at least pageCount
        // rows.
        pf_flutPatientListView.setFooterVisibility(View.GONE);

    }

    /**
     * 
     * 点击某个随访人
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
            long arg3) {
        // XListView counts its pull-refresh header as row 0, so the first data row arrives as
        // position 1. The row is looked up in SuiFangPatientList, the list the adapter shows.
        hsfp = SuiFangPatientList.get(position - 1);
        // hsfp must be set before this call: the request and every later step (camera, upload,
        // face recognition) read the selected patient from it.
        isGoToPhotoActivity();
    }

    /**
     * 列表刷新监听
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
            // "刚刚" (just now) stays when no refresh has finished yet, that is when
            // mLastRefreshTime is 0.
            String refreshTime = "刚刚";
            if (mLastRefreshTime > 0) {
                // Elapsed milliseconds fall into seconds, minutes, hours, days or weeks, each by
                // integer division, so values round down.
                long timeLong = System.currentTimeMillis() - mLastRefreshTime;
                if (timeLong < 60 * 1000) {
                    // Example: 42,500 ms gives 42 seconds.
                    refreshTime = timeLong / 1000 + "秒前";
                } else if (timeLong < 60 * 60 * 1000) {
                    // Example: 90,000 ms gives 90,000/1000/60 = 1 minute.
                    timeLong = timeLong / 1000 / 60;
                    refreshTime = timeLong + "分钟前";
                } else if (timeLong < 60 * 60 * 24 * 1000) {
                    // Dividing in this order gives the same result as dividing by 1000 first; for
                    // 7,500,000 ms both orders give 2 hours.
                    timeLong = timeLong / 60 / 60 / 1000;
                    refreshTime = timeLong + "小时前";
                } else if (timeLong < 60 * 60 * 24 * 7 * 1000) {
                    // Example: 200,000,000 ms gives 2 days.
                    timeLong = timeLong / 1000 / 60 / 60 / 24;
                    refreshTime = timeLong + "天前";
                } else if (timeLong < 60L * 60 * 24 * 7 * 4 * 1000) {
                    // The bound on this branch needs the 60L literal. Four weeks is 2,419,200,000
                    // ms, beyond the int maximum of 2,147,483,647, while one week (604,800,000)
                    // still fits in an int. Example: 10 days, 864,000,000 ms, gives 1 week.
                    timeLong = timeLong / 1000 / 60 / 60 / 24 / 7;
                    refreshTime = timeLong + "周前";
                } else {
                    // Four weeks or more shows the absolute time, formatted in GMT+08:00 whatever
                    // the device's zone.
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
     * 初始化对话框
     */
    private void progressDialogInstance() {
        // Created once and reused, so repeated loads and searches show the same dialog instead of
        // stacking new ones.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(context);
        }
    }

    /**
     * 下拉刷新代理
     */
    private void RefreshPatients() {
        // Pull-to-refresh always restarts from page 0, or reruns the search, instead of refetching
        // the current page.
        getPatientList();
    }

    /**
     * 上拉加载更多代理
     */
    private void LoadMorePatients() {
        // In search mode the search, which asks for 200 rows at once, replaces the list instead of
        // paging.
        if (search == 0) {
            // Example: with pageNumber 3 and currentPage 3 no request is sent, and the footer
            // shows "没有更多了".
            if (pageNumber <= currentPage) {
                RefreshFinish("没有更多了");
            } else {
                // The stored currentPage goes out as the page to fetch; the page number in the
                // reply decides whether anything is appended.
                String url = GlobalVar.zZ + "HbpPatient/getPatientList.html"
                        + "?doctorId=" + GlobalVar.doctor.getDoctorId() + "&currentPage="
                        + currentPage + "&pageCount=" + pageCount;
                Utils.postdelay(context, url,"",new AsyncTaskInterface.OnHttpCallBack() {
                    @Override
                    public void onSuccess(String result, Boolean success,String msg) {
                        String list="";
                        int _currentPage = 0;
                        // A parse failure leaves list empty or _currentPage at 0, so the checks
                        // below end load-more without touching the list.
                        try {
                            JSONObject obj = new JSONObject(result);
                            list = obj.getString("list");
                            _currentPage = obj.getInt("currentPage");
                            pageNumber = obj.getInt("pageNumber");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (list == null || "".equals(list)) {
                            RefreshFinish();
                            return;
                        }
                        // 如果返回的页数与当前页数一致，则说明没有更多数据
                        if (_currentPage == 0
                                || _currentPage == currentPage) {
                            RefreshFinish();
                            return;
                        } else {
                            // Only a changed, non-zero page moves the cursor. Example: stored 1
                            // and reply 2 appends the rows and stores 2, while a reply of 1 again
                            // ends without appending.
                            currentPage = _currentPage;
                        }
                        // A local list whose rows are appended to SuiFangPatientList, so earlier
                        // pages stay in place.
                        List<HbpSuiFangPatient> hbpSuiFang = new Gson()
                                .fromJson(
                                        list,
                                        new TypeToken<List<HbpSuiFangPatient>>() {
                                        }.getType());
                        if (hbpSuiFang != null && hbpSuiFang.size() > 0) {
                            SuiFangPatientList.addAll(hbpSuiFang);
                            patientAdapter.refreshData(SuiFangPatientList,isAll);
                            //当返回的列表小于请求的个数时隐藏“更多”
                            if(hbpSuiFang.size()<pageCount){
                                pf_flutPatientListView.setFooterVisibility(View.GONE);
                            }else{
                                pf_flutPatientListView.setFooterVisibility(View.VISIBLE);
                            }
                            RefreshFinish();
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
                    public void onFailure(HttpException exception, String msg) {
                        // A failed request only stops the footer spinner; currentPage is
                        // unchanged, so the next pull-up asks for the same page again.
                        RefreshFinish();
                    }

                    @Override
                    public void onCancelled() {
                    }
                });
            }

        } else {
            // Search mode reruns the full search query instead of paging.
            getSearch();
        }
    }

    /**
     * 刷新完成之后设置状态
     *
     */
    private void RefreshFinish() {
        // Empty text stops load-more with no footer message.
        RefreshFinish("");
    }

    private void RefreshFinish(CharSequence txt) {
        pf_flutPatientListView.stopLoadMore(txt);
    }

    /**
     * Ends a pull-down refresh (not load-more) and records the time that beforeRefresh later turns
     * into a relative label. Both the first-page load and the search call it, on success and on
     * failure.
     */
    private void RefreshFinish1() {
        pf_flutPatientListView.stopRefresh();
        pf_flutPatientListView.setRefreshTime("刚刚");
        mLastRefreshTime = System.currentTimeMillis();
    }

    /**
     * 获取随访任务数据列表
     */
    public void getPatientList() {
        // Paged mode fetches page 0 with pageCount rows; once search is 1, the search query runs
        // instead.
        if (search == 0) {
            progressDialogInstance();
            Utils.showProgressDialog(context, progressDialog);
            String url = GlobalVar.zZ + "HbpPatient/getPatientList.html"
                    + "?doctorId=" + GlobalVar.doctor.getDoctorId() + "&currentPage="
                    + 0 + "&pageCount=" + pageCount;
            LogUtils.i(url);
            HttpUtils httpUtils = new HttpUtils(10000);
            httpUtils.send(HttpRequest.HttpMethod.POST, url,
                    new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException exception, String msg) {
                            LogUtils.i("onFailure - 随访患者列表失败");
                            Utils.dismissProgressDialog(progressDialog);
                            Toast.makeText(context, "请求失败！",
                                    Toast.LENGTH_SHORT).show();
                            RefreshFinish1();
                        }

                        @Override
                        public void onSuccess(
                                ResponseInfo<String> responseInfo) {
                            // The refresh indicator is stopped and timestamped before parsing, so
                            // it ends even when the reply is empty or malformed.
                            RefreshFinish1();
                            String jsonStr = responseInfo.result;
                            LogUtils.i("************");
                            LogUtils.i(jsonStr);
                            try {
                                if (progressDialog != null) {
                                    Utils.dismissProgressDialog(progressDialog);
                                }
                                // Expected shape: a top-level "success" flag and a "result" object
                                // carrying "list", "currentPage" and "pageNumber". A missing
                                // "result", "currentPage" or "pageNumber" throws, and the catch
                                // below shows the empty view.
                                JSONObject obj = new JSONObject(jsonStr);
                                JSONObject resulta = obj
                                        .getJSONObject("result");
                                if (resulta == null || "".equals(resulta)) {
                                    LogUtils.i("success:false - 随访患者列表失败");
                                    pf_shownull.setVisibility(View.VISIBLE);
                                    pf_flutPatientListView
                                            .setVisibility(View.GONE);
                                    return;
                                }

                                // A "result" without "list" counts as an empty list: the
                                // empty-state text replaces the list view.
                                String result = "";
                                if (resulta.has("list")) {
                                    result = resulta.getString("list");
                                }
                                if (result == null || "".equals(result)) {
                                    LogUtils.i("success:false - 随访患者列表失败");
                                    pf_shownull.setVisibility(View.VISIBLE);
                                    pf_flutPatientListView
                                            .setVisibility(View.GONE);
                                    return;
                                }
                                // Paging state is stored before the success flag is checked, so a
                                // reply with success false still moves currentPage and pageNumber.
                                currentPage = resulta.getInt("currentPage");
                                pageNumber = resulta.getInt("pageNumber");
                                boolean success = obj.getBoolean("success");
                                if (success) {
                                    hbpSuiFang = new Gson().fromJson(
                                            result,
                                            new TypeToken<List<HbpSuiFangPatient>>() {
                                            }.getType());
                                    if (hbpSuiFang != null) {
                                        // The parsed list replaces SuiFangPatientList as a new
                                        // reference; load-more and onItemClick then work on this
                                        // new list.
                                        SuiFangPatientList = hbpSuiFang;
                                    } else {
                                        SuiFangPatientList.clear();
                                    }
                                    if (SuiFangPatientList.size() > 0) {
                                        pf_shownull.setVisibility(View.GONE);
                                        // 提示适配器数据有更新
                                        patientAdapter.refreshData(
                                                SuiFangPatientList, false);
                                        pf_flutPatientListView
                                                .setVisibility(View.VISIBLE);
                                        // Example: pageCount 10 and 7 rows hides the footer;
                                        // exactly 10 rows shows it, so a pull-up can request more.
                                        if (SuiFangPatientList.size() < pageCount) {
                                            pf_flutPatientListView
                                                    .setFooterVisibility(View.GONE);
                                        } else {
                                            pf_flutPatientListView
                                                    .setFooterVisibility(View.VISIBLE);
                                        }
                                        // 无数据
                                    } else {
                                        LogUtils.i("count=0 - 没有随访患者数据！");
                                        pf_shownull.setVisibility(View.VISIBLE);
                                        pf_flutPatientListView
                                                .setVisibility(View.GONE);
                                    }
                                    // success:false
                                } else {
                                    LogUtils.i("success:false - 随访患者列表失败");
                                    pf_shownull.setVisibility(View.VISIBLE);
                                    pf_flutPatientListView
                                            .setVisibility(View.GONE);
                                }

                            } catch (Exception e) {
                                // Any JSON or conversion error switches the screen to the empty
                                // view; SuiFangPatientList is not cleared here.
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

    /**
     * Back-button handler: closes this activity with no result.
     */
    private class back implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one photograph() uses for the camera capture. A cancelled capture
        // is ignored.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            //拍摄照片以后返回
            imgPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath().toString()
                    + "/dratemex/image/";
            // The image folder on external storage is created if absent, before the copy is
            // written into it.
            Utils.CreateFolder(imgPath);
            //新的带时间戳的头像路径
            String newPhoto=imgPath+new DateFormat().format("yyyyMMdd_hhmmss",
                            Calendar.getInstance(Locale.CHINA)) + ".jpg";
            // imgPath now names the file photograph() told the camera to write, so photograph()
            // must have set GlobalVar.fileName_paizhao before the capture.
            imgPath += GlobalVar.fileName_paizhao;
            //将新照片保存在sd卡上
            newSmallPath = Utils.saveBitmapToFile(new File(imgPath),newPhoto);
            if (newSmallPath != null) {
                // GlobalVar.mbType chooses the upload route. "0" sends a Base64 string through
                // SnapHandler and updateBase64, "1" sends a multipart file with upLoad, and any
                // other value uploads nothing.
                if (GlobalVar.mbType.equals("0")) {

                    // An absent file is created empty so that encodeBase64File can open it.
                    final File newPhotoPath = new File(newSmallPath);
                    if (!newPhotoPath.exists()) {
                        try {
                            newPhotoPath.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Reading and encoding run off the main thread, and the result reaches the UI
                    // through snapHandler. On any exception no message is sent, so nothing is
                    // uploaded.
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
                    // 上传该图片
                    upLoad(newSmallPath);
                }

            } else {
                Toast.makeText(context, "没获取到图片路径", Toast.LENGTH_LONG).show();

            }
        }
    }

    /**
     * Main-thread step of the Base64 route; it acts only on SUCCESS.
     */
    class SnapHandler extends Handler {

        public SnapHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SUCCESS) {
                try {
                    // Removes CR and LF, which the encoder may place inside its output. The text
                    // is then URL-encoded in UTF-8 so characters such as "+", "/" and "=" survive
                    // in the request.
                    photoBase64Path = photoBase64Path.replaceAll("\n|\r", "");
                    photoBase64Path = URLEncoder.encode(photoBase64Path,
                            "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The upload starts on a further new thread; hsfp still names the patient tapped
                // before the camera opened.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        updateBase64(GlobalVar.doctor.getDoctorId(),
                                hsfp.getCustomer_main_id(), photoBase64Path);
                    }
                }).start();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate and each time the screen returns, including after the camera, photo
        // and face-recognition screens, so the list shows work done there. In search mode this
        // reruns the search.
        getPatientList();
    }

    /**
     * 跳转的页面进行判断
     */
    private void isGoToPhotoActivity() {
        // Asks whether the selected task already has a photo; the reply is read as plain text, not
        // parsed as JSON.
        String url = GlobalVar.zZ + "dataInterface/getHaveTakePic.html"
                + "?taskId=" + hsfp.getId() + "&doctorId="+GlobalVar.doctor.getDoctorId();
        Utils.post(context,url,"",new AsyncTaskInterface.OnHttpCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current,
                                  boolean isUploading) {
            }

            @Override
            public void onCancelled() {
            }

            // A failed request is ignored, leaving the user on the list with no message.
            @Override
            public void onFailure(HttpException exception, String msg) {
            }

            @Override
            public void onSuccess(String result, Boolean success,String msg) {
                // Substring tests pick the route. Text containing "0" or "null" opens the photo
                // screen with isjumpToSuifang "1"; otherwise "1" opens it with "2", and "2" goes
                // to GotoPerson. E.g. "10" counts as not taken, "12" opens the photo screen, and a
                // reply with none of these does nothing.
                if (!result.contains("0") && !result.contains("null")) {
                    if (result.contains("1")) {
                        Intent intent = new Intent();
                        intent.setClass(context,PhotoauthenticationActivity.class);// 进行拍摄界面
                        intent.putExtra("task_id", hsfp.getId());
                        intent.putExtra("flag", "1");
                        // 高血压加封装的随访计划ID或任务ID
                        intent.putExtra("planOrTaskId", hsfp.getId());
                        intent.putExtra("type", hsfp.getType());
                        // //hbpRecordId 是高血压里面记录的id,其实就是真实的随访任务Id
                        intent.putExtra("hbpRecordId", hsfp.getHbp_record_id());
                        // //patientName 当前任务执行的患者名
                        intent.putExtra("patientName", hsfp.getCustomer_name());
                        // //customer_main_id 客户生理上层Id
                        intent.putExtra("customer_main_id",hsfp.getCustomer_main_id());
                        // ////client_id 客户计划表id
                        intent.putExtra("client_id", hsfp.getClient_id());
                        // /plan_item_id 患者制定的随防计划Id
                        intent.putExtra("plan_item_id", hsfp.getPlan_item_id());
                        // //customDetailId 随防计划表的ID
                        intent.putExtra("customDetailId",hsfp.getCustomer_detail_id());
                        // //随访项名称
                        intent.putExtra("suiFangItemName", hsfp.getItem_name());
                        // //任务执行时间(随防任务的数据)
                        intent.putExtra("startTime", hsfp.getStart_time());
                        // Same extras as the not-taken branch below, except isjumpToSuifang "2"
                        // instead of "1".
                        intent.putExtra("isjumpToSuifang", "2");
                        context.startActivity(intent);
                        // Returning here keeps the "2" test below from also firing when the reply
                        // contains both digits.
                        return;
                    }
                    if (result.contains("2")) {
                        GotoPerson();
                    }
                } else {// 未拍摄
                    Intent intent = new Intent();
                    intent.setClass(context,PhotoauthenticationActivity.class);// 进行拍摄界面
                    intent.putExtra("task_id", hsfp.getId());
                    intent.putExtra("flag", "1");
                    // 高血压加封装的随访计划ID或任务ID
                    intent.putExtra("planOrTaskId", hsfp.getId());
                    intent.putExtra("type", hsfp.getType());
                    // //hbpRecordId 是高血压里面记录的id,其实就是真实的随访任务Id
                    intent.putExtra("hbpRecordId", hsfp.getHbp_record_id());
                    // //patientName 当前任务执行的患者名
                    intent.putExtra("patientName", hsfp.getCustomer_name());
                    // //customer_main_id 客户生理上层Id
                    intent.putExtra("customer_main_id",
                            hsfp.getCustomer_main_id());
                    // ////client_id 客户计划表id
                    intent.putExtra("client_id", hsfp.getClient_id());
                    // /plan_item_id 患者制定的随防计划Id
                    intent.putExtra("plan_item_id", hsfp.getPlan_item_id());
                    // //customDetailId 随防计划表的ID
                    intent.putExtra("customDetailId",
                            hsfp.getCustomer_detail_id());
                    // //随访项名称
                    intent.putExtra("suiFangItemName", hsfp.getItem_name());
                    // //任务执行时间(随防任务的数据)
                    intent.putExtra("startTime", hsfp.getStart_time());
                    intent.putExtra("isjumpToSuifang", "1");
                    context.startActivity(intent);
                }

            }
        });
    }

    /**
     * 转向人脸识别
     */
    private void GotoPerson() {
        // Looks up the patient's archived head picture by customer_main_id. Success leads to face
        // recognition; otherwise the doctor is offered the chance to take one.
        String url = GlobalVar.zZ + "dataInterface/getBase64HeadPicByCusMainId.html" + "?hbpCustomerMainId="
                + hsfp.getCustomer_main_id() + "&doctorId=" + GlobalVar.doctor.getDoctorId();
        Utils.post(context, url, "",new AsyncTaskInterface.OnHttpCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current,boolean isUploading) {
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
            }

            @Override
            public void onSuccess(String result, Boolean success,String msg) {
                if (success) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // These reads throw JSONException when either key is missing, so no intent
                        // is built and only the stack trace is printed.
                        jsonObject.getString("picFullUrl");
                        jsonObject.getString("picBase64");
                        Intent intent = new Intent(context,FaceRecognitionActivity.class);// 进行人脸界面
                        intent.putExtra("task_id", hsfp.getId());
                        intent.putExtra("flag", "1");
                        // 高血压加封装的随访计划ID或任务ID
                        intent.putExtra("planOrTaskId", hsfp.getId());
                        intent.putExtra("type", hsfp.getType());
                        // hbpRecordId 是高血压里面记录的id,其实就是真实的随访任务Id
                        intent.putExtra("hbpRecordId", hsfp.getHbp_record_id());
                        // patientName 当前任务执行的患者名
                        intent.putExtra("patientName", hsfp.getCustomer_name());
                        // customer_main_id 客户生理上层Id
                        intent.putExtra("customer_main_id",hsfp.getCustomer_main_id());
                        // client_id 客户计划表id
                        intent.putExtra("client_id", hsfp.getClient_id());
                        // plan_item_id 患者制定的随防计划Id
                        intent.putExtra("plan_item_id", hsfp.getPlan_item_id());
                        // customDetailId 随防计划表的ID
                        intent.putExtra("customDetailId",hsfp.getCustomer_detail_id());
                        // 随访项名称
                        intent.putExtra("suiFangItemName", hsfp.getItem_name());
                        // 任务执行时间(随防任务的数据)
                        intent.putExtra("startTime", hsfp.getStart_time());
                        intent.putExtra("picFullUrl", jsonObject.getString("picFullUrl"));// 图片部分链接
                        intent.putExtra("picBase64", jsonObject.getString("picBase64"));// 照片内容
                        context.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // No archived picture exists, so the dialog offers to take one now. Accepting
                    // starts the camera, and onActivityResult then uploads the photo and calls
                    // GotoPerson again.
                    AlertDialog.Builder personDialog = new AlertDialog.Builder(
                            context);
                    personDialog.setTitle("提示");
                    personDialog.setMessage("此患者尚未拥有档案照，是否进行拍摄？");
                    personDialog.setPositiveButton("拍照",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                            // 如果没有档案照的话,进行拍摄
                            photograph();

                        }
                    });
                    personDialog.setNegativeButton("放弃",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,int which) {
                            dialog.dismiss();
                            return;
                        }
                    });
                    personDialog.show();
                }

            }
        });
    }

    /**
     * 进入拍照打开相机
     */
    public void photograph() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file name is stored globally because onActivityResult rebuilds the same path from it
        // after the camera returns.
        GlobalVar.fileName_paizhao = new DateFormat().format("yyyyMMdd_hhmmss",
                Calendar.getInstance(Locale.CHINA)) + ".jpg";
        String path = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/dratemex/image/";
        Utils.CreateFolder(path);
        File f = new File(path, GlobalVar.fileName_paizhao);
        // EXTRA_OUTPUT makes the camera write the full image to this file, which is why
        // onActivityResult reads the file and not the returned Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        // Request code 1 is the only one onActivityResult handles.
        startActivityForResult(intent, 1);
    }

    /**
     * 上传照片
     * @param filePath 照片地址
     */
    private void upLoad(final String filePath) {
        // Multipart upload of the copied photo on its own cached thread pool; on success
        // GotoPerson runs again so the new picture can be used.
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
                builder.setPositiveButton("取消",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                // cancel(false) does not interrupt the worker; the read loop
                                // checks isCancelled between 1024-byte chunks and returns null. A
                                // cancelled task skips onPostExecute, so this button dismisses the
                                // dialog itself.
                                cancel(false);
                                Toast.makeText(context, "已停止上传",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                ad = builder.create();
                // The Back key and outside touches cannot close the dialog, so it ends only
                // through the cancel button or completion.
                ad.setCancelable(false);
                ad.setCanceledOnTouchOutside(false); // Sets whether this dialog
                // is
                // canceled when touched
                // outside the window's
                // bounds. If setting to
                // true, the dialog is set
                // to be cancelable if not
                // already set.
                ad.show();
            }

            @Override
            protected String doInBackground(String... params) {
                String response = null;
                String end = "\r\n";
                String twoHyphens = "--";
                String boundary = "*****";
                // The last path segment becomes the uploaded file name.
                String[] strings = filePath.split("/");
                int partCount = strings.length;
                HttpURLConnection con = null;
                DataOutputStream ds = null;
                FileInputStream fStream = null;
                InputStream is = null;
                try {

                    URL url = null;
                    // The patient id goes in the query string; the body carries only the file
                    // part.
                    URL url1 = new URL(GlobalVar.photoUrl
                            + "ncdms/hbpCustomerMain/uploadHeadPicFromDocApp.html"
                            + "?hbpCustomerMainId="
                            + hsfp.getCustomer_main_id());
                    url = url1;
                    con = (HttpURLConnection) url.openConnection();
                    /*
                     * Settings for Connection - For Input and Output
                     */
                    con.setDoInput(true);
                    con.setDoOutput(true);
                    /*
                     * Do not use cached copies
					 */
                    con.setUseCaches(false);
                    /*
                     * To use the POST method.
					 */
                    con.setRequestMethod("POST");
                    /*
                     * Connection Settings
					 */
                    con.setRequestProperty("Connection", "Keep-Alive");

                    con.setRequestProperty("Charset", "UTF-8");

                    // The same boundary value must open and close the file part written below.
                    con.setRequestProperty("Content-Type",
                            "multipart/form-data;boundary=" + boundary);
                    ds = new DataOutputStream(
                            con.getOutputStream());

                    String name = "";

                    // A random UUID prefix, joined with "_" to the file name before URL encoding,
                    // gives each upload its own name.
                    String uuid = UUID.randomUUID().toString();
                    if (!"".equals(uuid) && uuid != null) {
                        name = Utils.URLEncodingString(uuid + "_"
                                + strings[partCount - 1]);
                    } else {
                        name = Utils.URLEncodingString(strings[partCount - 1]);
                    }
                    /**
                     * 第一个参数：用于请求提交的 POST 数据的名称。 第二个参数：上传文件的文件名（服务器端看到的）。
                     * 如果未指定文件名，则使用字段名称。
                     */
                    ds.writeBytes(twoHyphens + boundary + end);
                    // Header for the single file part; the blank line written next separates the
                    // headers from the raw bytes.
                    ds.writeBytes("Content-Disposition: form-data; name=\"file\";"
                            + "filename=\"" + name + "\"" + end);
                    ds.writeBytes(end);

                    /* 取得文件的FileInputStream */

                    fStream = new FileInputStream(filePath);
                    // The total size is used only for progress; a zero length skips progress
                    // updates.
                    long file_length = new File(filePath).length();

				/* 设置每次写入1024bytes */
                    int bufferSize = 1024;
                    byte[] buffer = new byte[bufferSize];

                    int length = -1;
                    int count = 0;
				/* 从文件读取数据至缓冲区 */
                    while ((length = fStream.read(buffer)) != -1) {
                        if (isCancelled()) {
                            return null;
                        }
				/* 将资料写入DataOutputStream中 */
                        ds.write(buffer, 0, length);
                        count += length;
                        if (file_length > 0) {
                            // Example: a 4096-byte file after its first 1024-byte chunk gives 25;
                            // the float division avoids an int result of 0.
                            int progress = (int) ((count / (float) file_length) * 100);
                            // Held at 99 so the bar does not show completion before the server
                            // response has been read.
                            if (progress == 100) {
                                progress = 99;
                            }
                            publishProgress(progress);
                        }
                    }
                    // CRLF ends the file data, then "--" + boundary + "--" closes the multipart
                    // body.
                    ds.writeBytes(end);

                    ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
                    fStream.close();
                    ds.flush();
                    /* 取得Response内容 */
                    is = con.getInputStream();
                    int ch;
                    StringBuffer b = new StringBuffer();
                    while ((ch = is.read()) != -1) {
                        b.append((char) ch);
                    }

                    response = b.toString();
                    /* 关闭DataOutputStream */
                    ds.close();

                } catch (Exception e) {
                    e.printStackTrace();

                } finally {
                    // Closes whatever was opened, on both the success and the failure paths.
                    Utils.closeQuietly(fStream, ds, is);
                    if (con != null) {
                        con.disconnect();
                    }
                }
                // Any exception leaves response null. onPostExecute then closes the dialog and
                // shows a failure toast, with no face-recognition step.
                return response;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                // Runs on the main thread with the percentage from publishProgress.
                mProgress.setProgress(values[0]);
            }

            @Override
            protected void onPostExecute(String result) {
                // The dialog closes before the result is inspected, on success and failure alike.
                ad.dismiss();
                if (result != null) {
                    Toast.makeText(context, "上传成功", Toast.LENGTH_LONG).show();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A reply that is not JSON or lacks picUrlForShow only prints a trace;
                        // GotoPerson runs either way.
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
     * 查询
     */
    public void getSearch() {
        // Switches to search mode for good; from now on refresh, load-more and onResume come back
        // here.
        search = 1;
        // Searchet is created by getSearchDoctor. This method is reached only from that dialog or
        // once search is 1, which only this method sets.
        String customerName = Utils.URLEncodingString(Searchet.getText().toString());
        // Page 0 with 200 rows, so one request returns up to 200 matches; load-more in search mode
        // simply repeats it.
        String url = GlobalVar.zZ + "HbpPatient/getPatientList.html"
                + "?doctorId=" + GlobalVar.doctor.getDoctorId() + "&customerName="
                + customerName + "&currentPage=" + 0
                + "&pageCount=" + 200;
        Utils.postdelay(context, url, "", new AsyncTaskInterface.OnHttpCallBack() {
            @Override
            public void onSuccess(String result, Boolean success,String msg) {
                // The progress dialog shown in onStart is dismissed on every reply.
                Utils.dismissProgressDialog(progressDialog);
                // Ends the pull-down indicator even when this search started from the dialog.
                RefreshFinish1();
                // success false leaves the list and views as they were, apart from the dismissed
                // dialog.
                if (success) {
                    String list="";
                    try {
                        JSONObject obj = new JSONObject(result);
                        list = obj.getString("list");
                        obj.getInt("currentPage");
                        pageNumber = obj.getInt("pageNumber");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // An empty string or an empty JSON array shows the empty view; a parse failure
                    // above also leaves list empty and lands here.
                    if (list.equals("") || list.equals("[]") || list==null) {
                        LogUtils.i("success:false - 随访患者列表失败");
                        pf_shownull.setVisibility(View.VISIBLE);
                        pf_flutPatientListView.setVisibility(View.GONE);
                    } else {
                        pf_shownull.setVisibility(View.GONE);
                        pf_flutPatientListView.setVisibility(View.VISIBLE);
                        List<HbpSuiFangPatient> hbpSuiFang = new Gson().fromJson(list,
                                new TypeToken<List<HbpSuiFangPatient>>() {
                                }.getType());
                        // Cleared and refilled in place, so the adapter keeps the same list
                        // reference.
                        SuiFangPatientList.clear();
                        SuiFangPatientList.addAll(hbpSuiFang);
                        // 提示适配器数据有更新
                        patientAdapter.refreshData(SuiFangPatientList, isAll);
                        // Compared with pageCount (10), not with the 200 requested: 15 matches
                        // show the footer, and pulling it repeats the same search.
                        if (SuiFangPatientList.size() < pageCount) {
                            pf_flutPatientListView.setFooterVisibility(View.GONE);
                        } else {
                            pf_flutPatientListView.setFooterVisibility(View.VISIBLE);
                        }
                        RefreshFinish();
                    }
                }
            }

            @Override
            public void onStart() {
                // The progress dialog appears when the request starts and is dismissed in
                // onSuccess or onFailure.
                progressDialogInstance();
                Utils.showProgressDialog(context, progressDialog);
            }

            @Override
            public void onLoading(long total, long current,
                                  boolean isUploading) {
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                Utils.dismissProgressDialog(progressDialog);
                RefreshFinish1();
            }

            @Override
            public void onCancelled() {
            }

        });
    }

    private void getSearchDoctor() {
        // 搜索框
        Searchet = new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("患者搜索");
        builder.setView(Searchet);
        builder.setCancelable(true);
        // Null listeners here; after show() the positive button gets its own listener, so an empty
        // query keeps the dialog open instead of closing it.
        builder.setPositiveButton("确认", null);
        builder.setNegativeButton("取消", null);
        final AlertDialog dialog = builder.create();
        dialog.show();
        Searchet.setSingleLine();
        Searchet.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // 判断是否为搜索
        Searchet.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
                // The keyboard's search action, and IME_NULL as reported for an Enter key press,
                // run the same check as the confirm button.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_NULL) {
                    if (!TextUtils.isEmpty(Searchet.getText().toString())) {
                        getSearch();
                        dialog.dismiss(); // 隐藏对话框窗口
                    } else {
                        Toast.makeText(HyperSuiFangPatientActivity.this, "搜索内容不能为空",
                                Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            }
        });
        // 为特定按钮设置点击事件
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(Searchet.getText().toString())) {
                            getSearch();
                            dialog.dismiss(); // 隐藏对话框窗口
                        } else {
                            Toast.makeText(HyperSuiFangPatientActivity.this, "搜索内容不能为空",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 上传base64格式的头像
     */
    private void updateBase64(String doctorId, String customerId,
                              String strBase64) {
        // Base64 route: the doctor id, the tapped patient's customer_main_id and the URL-encoded
        // image go out as one JSON body.
        String url = GlobalVar.zZ + "dataInterface/uploadMbCustomerImgToPhs.html";
        UpdatephotoBean bean = new UpdatephotoBean();
        bean.strBase64 = strBase64;
        bean.doctorId = doctorId;
        bean.customerId = customerId;

        Utils.post(context, url, new Gson().toJson(bean),new AsyncTaskInterface.OnHttpCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current,
                                  boolean isUploading) {
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
            }

            @Override
            public void onSuccess(String result, Boolean success,String msg) {
                // Success continues as in the multipart route: a toast, picUrlForShow from the
                // reply, then GotoPerson. A request failure is ignored without a message, while
                // success false shows the server's message.
                if (success) {

                    if (result != null) {
                        Toast.makeText(context, "上传成功", Toast.LENGTH_LONG).show();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            picUrlForShow = jsonObject
                                    .getString("picUrlForShow");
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
     * Reads the whole file into a buffer sized to its length and returns the Base64 text. It runs
     * on the worker thread started in onActivityResult, and any exception goes back to that
     * thread's catch.
     */
    public String encodeBase64File(File file) throws Exception {
        FileInputStream inputFile = new FileInputStream(file);
        byte[] buffer = new byte[(int) file.length()];
        inputFile.read(buffer);
        inputFile.close();
        return new BASE64Encoder().encode(buffer);
    }
}
