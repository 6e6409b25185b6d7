/*
 * Shows a doctor's chronic-disease patients of one type, taken from the "mbType" extra, in a
 * pull-to-refresh list that loads ten rows at a time and offers a name search. Each network call
 * runs on a worker thread and stores the raw JSON in a field (jsonStr, moreJsonStr or
 * searchJsonStr). It then posts message 0, 1 or 2 to the handler, which parses the JSON on the
 * main thread and updates the adapter, the empty view and the list footer. currentPage and
 * pageCount carry the row window between first-page and load-more requests, and listSize tells
 * load-more whether the last page was full. Once a search has run, the search flag sends later
 * refreshes and load-mores to the search request instead.
 */
package com.dratemex.doctor.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.dratemex.doctor.R;
import com.dratemex.doctor.adapter.ManBingPatientAdapter;
import com.dratemex.doctor.model.HbpCustomerMainForWebs;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;
import com.dratemex.doctor.view.CustomProgressDialog;
import com.dratemex.doctor.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class ManBingPatientActivity extends BaseActivity {

    private Context context;
    private TextView tv_title;
    private ImageButton sfp_back;

    private XListView pf_flutPatientListView;
    private ManBingPatientAdapter patientAdapter;
    private CustomProgressDialog progressDialog;
    private List<HbpCustomerMainForWebs> SuiFangPatientList;// 慢病患者
    private TextView pf_shownull;
    /**
     * Raw response bodies of the first-page and load-more requests; they are written on worker
     * threads and read by the handler after message 0 or 1.
     */
    private String jsonStr, moreJsonStr;
    /**
     * startRN and endRN of the latest page request: 1 and 10 for the first page, then each
     * load-more adds 10 to both (11 and 20, then 21 and 30).
     */
    private int currentPage = 1;
    private int pageCount = 10;
    /**
     * Row count of the most recently parsed response; LoadMorePatients requests another page only
     * when it is at least 10.
     */
    private int listSize = 0;

    /**
     * Created anew by each searchDoctorDialog call; searchDoctors reads its text, so a search
     * depends on the dialog having been opened.
     */
    private EditText Searchet;
    private ImageView im_search;
    private String searchJsonStr;
    private List<HbpCustomerMainForWebs> patientinfo;

    /**
     * Time of the last completed refresh, 0 until the first one; beforeRefresh turns it into the
     * relative label.
     */
    private long mLastRefreshTime = 0;
    private ArrayList<String> searchList = new ArrayList<String>();
    /**
     * 0 for the plain list and 1 after searchDoctors has run; getPatientList and LoadMorePatients
     * branch on it, and nothing here sets it back to 0.
     */
    private int search = 0;
    private String mbType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suifang_patient);
        tv_title = (TextView) findViewById(R.id.tv_title);
        init();
    }

    public void init(){
        // The title is set only for "1" and "2"; any other value keeps the layout's title. mbType
        // is also sent unchanged in every request.
        mbType = getIntent().getStringExtra("mbType");
        if (mbType.equals("1")){
            tv_title.setText("高血压患者");
        }else if (mbType.equals("2")){
            tv_title.setText("糖尿病患者");
        }
        pf_flutPatientListView = (XListView) findViewById(R.id.pf_flutPatientListView);
        pf_shownull = (TextView) findViewById(R.id.pf_shownull);
        sfp_back = (ImageButton) findViewById(R.id.sfp_back);
        im_search = (ImageView) findViewById(R.id.im_search);
        im_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchDoctorDialog();
            }
        });

        sfp_back.setOnClickListener(new back());
        SuiFangPatientList = new ArrayList<HbpCustomerMainForWebs>();
        patientAdapter = new ManBingPatientAdapter(context, SuiFangPatientList);
        pf_flutPatientListView.setAdapter(patientAdapter);

        // Pull-to-refresh calls RefreshPatients and load-more calls LoadMorePatients through
        // ScrollRefresh; the footer starts hidden, and the handler shows it only after a full page
        // arrives.
        pf_flutPatientListView.setXListViewListener(ScrollRefresh);
        pf_flutPatientListView.setPullRefreshEnable(true);
        pf_flutPatientListView.setPullLoadEnable(true);
        pf_flutPatientListView.setFooterVisibility(View.GONE);

        // The dialog is shown here on the main thread and dismissed by the handler for message 0.
        // The request runs on a worker because Utils.sendPost2 returns the response body, so it
        // waits for the server's answer.
        progressDialogInstance();
        Utils.showProgressDialog(context, progressDialog);
        new Thread(new Runnable() {
            @Override
            public void run() {
                getPatientList();
            }
        }).start();
    }

    /**
     * Creates the progress dialog once and reuses it afterwards; the search paths replace it with
     * a fresh instance.
     */
    private void progressDialogInstance() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(context);
        }
    }

    /**
     * Called from pull-to-refresh; like the first load, it reloads from row 1, so pages added by
     * load-more are replaced.
     */
    private void RefreshPatients() {
        progressDialogInstance();
        Utils.showProgressDialog(context, progressDialog);
        new Thread(new Runnable() {
            @Override
            public void run() {
                getPatientList();
            }
        }).start();
    }

    private void LoadMorePatients() {
        // With a search active, the search is repeated on another thread instead of fetching the
        // next page.
        if(search==0){
            // listSize holds the row count of the last page received. Fewer than 10 rows means the
            // server has nothing further, so the footer only shows the end text (on the main
            // thread, as this runs on a worker) and no request is made.
            if (listSize < 10) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RefreshFinish("没有更多了");
                    }
                });
            } else {

                    // Shifts the window by one page, for example from startRN 1 and endRN 10 to 11
                    // and 20. The body goes to moreJsonStr, and the handler for message 1 appends
                    // these rows to the current list.
                    currentPage = currentPage + 10;
                    pageCount = pageCount + 10;

                    String url = GlobalVar.zZ + "HbpPatient/getCustomersOfOneMb.html";
                    Map<String, String> healthData = new HashMap<>();
                    healthData.put("o2oDoctorId", GlobalVar.doctor.getDoctorId());
                    healthData.put("mbType", mbType);
                    healthData.put("startRN", String.valueOf(currentPage));
                    healthData.put("endRN", String.valueOf(pageCount));
                    GsonBuilder gb = new GsonBuilder();
                    gb.disableHtmlEscaping();
                    moreJsonStr = Utils.sendPost2(url, "jsonParams=" + gb.create().toJson(healthData));
                    handler.sendEmptyMessage(1);

                 }

        }else{
            new Thread(new Runnable() {
                @Override
                public void run() {
                    searchDoctors();
                }
            }).start();
        }

    }

    /**
     * Ends the load-more state with empty footer text; RefreshFinish(txt) shows txt in the footer
     * instead, as with the end-of-list text.
     */
    private void RefreshFinish() {
        RefreshFinish("");
    }

    private void RefreshFinish(CharSequence txt) {
        pf_flutPatientListView.stopLoadMore(txt);
    }

    /**
     * Ends pull-to-refresh and records the time that beforeRefresh reads for its label on the next
     * pull.
     */
    private void RefreshFinish1() {
        pf_flutPatientListView.stopRefresh();
        pf_flutPatientListView.setRefreshTime("刚刚");
        mLastRefreshTime = System.currentTimeMillis();//记录当前时间
    }

    /**
     * Runs off the main thread. It resets the window to rows 1–10 so a refresh always starts from
     * the top, posts the request and hands the body to the handler as message 0.
     */
    public void getPatientList() {
        if(search==0){
            currentPage = 1;
            pageCount = 10;

            String url = GlobalVar.zZ + "HbpPatient/getCustomersOfOneMb.html";
            Map<String, String> healthData = new HashMap<>();
            healthData.put("o2oDoctorId", GlobalVar.doctor.getDoctorId());
            healthData.put("mbType", mbType);
             healthData.put("startRN", String.valueOf(currentPage));
            healthData.put("endRN", String.valueOf(pageCount));
            GsonBuilder gb = new GsonBuilder();
            gb.disableHtmlEscaping();
            jsonStr = Utils.sendPost2(url, "jsonParams=" + gb.create().toJson(healthData));
            handler.sendEmptyMessage(0);

        }else{
            // In search mode the name search is run again, so pull-to-refresh keeps the filtered
            // result.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    searchDoctors();
                }
            }).start();
        }

    }


    /**
     * Created on the main thread together with the activity, so handleMessage runs there and may
     * touch views; the workers send only the message code and leave the data in the fields.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // First page: the response rows replace the whole list.
                case 0:
                    try {
                        JSONObject obj = new JSONObject(jsonStr);
                        Boolean success = obj.getBoolean("success");
                        // Dismissed as soon as "success" parses, before the outcome is known; when
                        // parsing fails, the catch dismisses it instead.
                        if(progressDialog!=null){
                            Utils.dismissProgressDialog(progressDialog);
                        }
                        if (success) {

                            RefreshFinish1();
                            String result = obj.getString("result");
                            if (result != null && !result.equals("")) {
                                Gson gson = new Gson();
                                List<HbpCustomerMainForWebs> hbpSuiFang = gson.fromJson(result, new TypeToken<List<HbpCustomerMainForWebs>>() {
                                }.getType());
                                if (hbpSuiFang != null) {

                                    // listSize feeds the next LoadMorePatients check. The list
                                    // reference itself is replaced, so later appends go to this
                                    // new list.
                                    listSize = hbpSuiFang.size();
                                    SuiFangPatientList = hbpSuiFang;
                                } else {
                                    SuiFangPatientList.clear();
                                }
                                if (hbpSuiFang.size() > 0) {
                                    pf_shownull.setVisibility(View.GONE);
                                    patientAdapter.refreshData(SuiFangPatientList);
                                    pf_flutPatientListView.setVisibility(View.VISIBLE);
                                    // pageCount is 10 here, so the footer shows only for a full
                                    // page: 10 rows show it and 7 rows hide it.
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

                        } else {
                            LogUtils.i("success:false - 随访患者列表失败");
                            pf_shownull.setVisibility(View.VISIBLE);
                            pf_flutPatientListView.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        // Any failure while reading the response lands here, including a missing
                        // "success" or "result" key, which makes JSONObject throw; the view then
                        // shows the data-error text.
                        LogUtils.i("Exception - 随访患者列表失败");
                        pf_shownull.setVisibility(View.VISIBLE);
                        pf_shownull.setText("返回数据异常！");
                        pf_flutPatientListView.setVisibility(View.GONE);
                        Utils.dismissProgressDialog(progressDialog);
                        e.printStackTrace();
                    }
                    break;
                // Next page: rows are appended to the list and never replace it.
                case 1:
                    // Reset first, so a failed request or parse leaves it null and only stops the
                    // load-more state; listSize then keeps its previous value.
                    patientinfo = null;
                    try {
                        JSONObject obj = new JSONObject(moreJsonStr);
                        Boolean success = obj.getBoolean("success");
                        String result = obj.getString("result");
                        if (success) {
                            Gson gson = new Gson();
                            patientinfo = gson.fromJson(result, new TypeToken<List<HbpCustomerMainForWebs>>() {
                            }.getType());
                            listSize = patientinfo.size();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (patientinfo != null) {
                        if (patientinfo.size() > 0) {
                            SuiFangPatientList.addAll(patientinfo);
                            patientAdapter.refreshData(SuiFangPatientList);
                            // Compares the whole list with a fixed 10, unlike the first-page
                            // check, which uses pageCount.
                            if (SuiFangPatientList.size() < 10) {
                                pf_flutPatientListView.setFooterVisibility(View.GONE);
                            } else {
                                pf_flutPatientListView.setFooterVisibility(View.VISIBLE);
                            }
                            // Every outcome ends the load-more spinner with empty footer text.
                            RefreshFinish();
                        } else {
                            RefreshFinish();
                        }
                    } else {
                        RefreshFinish();
                    }
                    break;
                // Search results: the activity's current list is emptied first, then the response
                // is handled like a first page.
                case 2:
                    SuiFangPatientList.clear();
                    try {
                        if(progressDialog!=null){
                            Utils.dismissProgressDialog(progressDialog);
                        }
                        JSONObject obj = new JSONObject(searchJsonStr);
                        Boolean success = obj.getBoolean("success");
                        if (success) {
                            // Both the refresh and the load-more states are stopped, because a
                            // search can start from either gesture as well as from the dialog.
                            RefreshFinish1();
                            RefreshFinish();
                            String result = obj.getString("result");
                            if (result != null && !result.equals("")) {
                                Gson gson = new Gson();
                                List<HbpCustomerMainForWebs> hbpSuiFang = gson.fromJson(result, new TypeToken<List<HbpCustomerMainForWebs>>() {
                                }.getType());
                                if (hbpSuiFang != null) {

                                    listSize = hbpSuiFang.size();
                                    SuiFangPatientList = hbpSuiFang;
                                } else {
                                    SuiFangPatientList.clear();
                                }
                                if (hbpSuiFang.size() > 0) {
                                    pf_shownull.setVisibility(View.GONE);
                                    patientAdapter.refreshData(SuiFangPatientList);
                                    pf_flutPatientListView.setVisibility(View.VISIBLE);
                                    // pageCount still holds the endRN of the last page request,
                                    // for example 20 after one load-more, so the footer threshold
                                    // follows it rather than the 1000-row search size.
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

                        } else {
                            LogUtils.i("success:false - 随访患者列表失败");
                            pf_shownull.setVisibility(View.VISIBLE);
                            pf_flutPatientListView.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        LogUtils.i("Exception - 随访患者列表失败");
                        pf_shownull.setVisibility(View.VISIBLE);
                        pf_shownull.setText("返回数据异常！");
                        pf_flutPatientListView.setVisibility(View.GONE);
                        Utils.dismissProgressDialog(progressDialog);
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 刷新，加载监听
     */
    private XListView.IXListViewListener ScrollRefresh = new XListView.IXListViewListener() {

        // Pull-to-refresh gesture; RefreshPatients starts its own worker thread.
        @Override
        public void onRefresh() {

            RefreshPatients();
        }

        // LoadMorePatients makes a network call that waits for the response, so it runs on a new
        // thread and sends its UI changes back through the handler or runOnUiThread.
        @Override
        public void onLoadMore() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    LoadMorePatients();
                }
            }).start();
        }

        // Builds the header label from the time since mLastRefreshTime, truncated to whole units:
        // 90,000 ms gives 1分钟前 and 5,400,000 ms gives 1小时前. Before the first refresh the label
        // stays 刚刚.
        @Override
        public void beforeRefresh() {
            String refreshTime = "刚刚";
            if (mLastRefreshTime > 0) {
                long timeLong = System.currentTimeMillis() - mLastRefreshTime;
                if (timeLong < 1000 * 60) {
                    refreshTime = timeLong / 1000 + "秒前";
                } else if (timeLong < 1000 * 60 * 60) {
                    timeLong = timeLong / 1000 / 60;
                    refreshTime = timeLong + "分钟前";
                } else if (timeLong < 1000 * 60 * 60 * 24) {
                    timeLong = timeLong / 60 / 60 / 1000;
                    refreshTime = timeLong + "小时前";
                } else if (timeLong < 1000 * 60 * 60 * 24 * 7) {
                    timeLong = timeLong / 1000 / 60 / 60 / 24;
                    refreshTime = timeLong + "天前";
                } else if (timeLong < 1000L * 60 * 60 * 24 * 7 * 30) {
                    timeLong = timeLong / 1000 / 60 / 60 / 24 / 7;
                    refreshTime = timeLong + "周前";
                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                    refreshTime = sdf.format(new Date(mLastRefreshTime));
                }
            }
            pf_flutPatientListView.setRefreshTime(refreshTime);
        }
    };

    /**
     * Back button listener; it closes the activity.
     */
    private class back implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            finish();
        }
    }

    /**
     * Runs on a worker. It asks for rows 0 to 1000 in one request filtered by the typed name, so
     * search results are not paged; the name comes from the EditText created by the last
     * searchDoctorDialog call.
     */
    public void searchDoctors() {
        // Set before the request so that later refreshes and load-mores repeat this search.
        search = 1;
        Map<String, String> healthData = new HashMap<>();
        healthData.put("o2oDoctorId", GlobalVar.doctor.getDoctorId());
        healthData.put("mbType", mbType);
        healthData.put("startRN", "0");
        healthData.put("endRN", "1000");
        healthData.put("customerName", Searchet.getText().toString());
        GsonBuilder gb = new GsonBuilder();
        gb.disableHtmlEscaping();
        String url = GlobalVar.zZ + "HbpPatient/getCustomersOfOneMb.html";
        searchJsonStr = Utils.sendPost2(url, "jsonParams=" + gb.create().toJson(healthData));
        handler.sendEmptyMessage(2);
    }

    /**
     * Opens a dialog with a new single-line EditText. The keyboard search action and the confirm
     * button both start the search only when the text is non-empty; otherwise a toast asks for
     * input.
     */
    private void searchDoctorDialog() {

        Searchet = new EditText(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("患者搜索");
        builder.setView(Searchet);

        builder.setCancelable(true);

        // Null listeners here; the real confirm handler is attached after show().
        builder.setPositiveButton("确认", null);
        builder.setNegativeButton("取消", null);
        final AlertDialog dialog = builder.create();
        dialog.show();

        Searchet.setSingleLine();
        //设置键盘的回车键为搜索键
        Searchet.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        //点击键盘的回车键触发搜索
        Searchet.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // IME_NULL covers an Enter key press that reports no action. Returning true
                // consumes the event whether the text is empty or not.
                if (i == EditorInfo.IME_ACTION_SEARCH || i == EditorInfo.IME_NULL) {
                    if (!TextUtils.isEmpty(Searchet.getText().toString())) {
                        // Each search creates a new dialog instance and replaces the shared field
                        // that the handler dismisses.
                        progressDialog = CustomProgressDialog.createDialog(context);
                        Utils.showProgressDialog(context, progressDialog);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                searchDoctors();
                            }
                        }).start();
                        dialog.dismiss();
                    } else {
                        Toast.makeText(ManBingPatientActivity.this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            }
        });

        // getButton returns the button only after show(). Replacing its click listener stops the
        // dialog from closing by default, so it stays open on empty input and is dismissed
        // explicitly once a search starts.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(Searchet.getText().toString())) {
                    progressDialog = CustomProgressDialog.createDialog(context);
                    Utils.showProgressDialog(context, progressDialog);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            searchDoctors();
                        }
                    }).start();
                    dialog.dismiss();
                } else {
                    Toast.makeText(ManBingPatientActivity.this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
