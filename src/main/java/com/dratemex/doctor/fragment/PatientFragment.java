/*
 * Shows a doctor's patient list in a paged XListView with two tabs: follow-up patients (isAll
 * false) and all patients (isAll true), plus a keyword search. onResume and the tab listeners load
 * page 0 of the current tab. Pull-up loading then appends later pages until the server's page
 * total is reached. A search replaces the list and sets isSearch, so pull-up only closes the
 * footer until the next full reload clears that flag. Every request callback reads and writes the
 * same fields: SuiFangPatientList, currentPage, pageNumber, isAll and isSearch.
 */
package com.dratemex.doctor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;
import com.dratemex.doctor.view.CustomProgressDialog;
import com.dratemex.doctor.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *
 * 医生App-》我的随访模块fragment
 */
public class PatientFragment extends Fragment {
    /**
     * Inflated once and kept across view recreation, so the widgets, listeners and adapter below
     * are set up a single time per fragment instance.
     */
    private View mBaseView;
    private Context context;
    private XListView pf_flutPatientListView;
    private TextView pf_flutPatient_item, pf_allPatien_item, pf_shownull;
    private ImageButton pf_deleteButton;
    private EditText pf_search;
    private Button pf_searchbutton;
    /**
     * Backing list for the adapter; full loads replace it with a freshly parsed list, while
     * load-more and search mutate it in place.
     */
    private List<HbpSuiFangPatient> SuiFangPatientList;

    private HbpSuiFangPatient hbpSuiFangPatient;
    private SuifangPatientAdapter patientAdapter;
    private ProgressBar pf_progress_bar;
    private CustomProgressDialog progressDialog;

    /**
     * Selects the tab: chooses between the getPatientList/getAllPatientList endpoints and the
     * search endpoints, and which loader onResume calls.
     */
    private boolean isAll = false;
    /**
     * Last page number reported by the server; it is sent back on load-more and compared with the
     * reply to decide whether to append.
     */
    private int currentPage = 0;
    /**
     * Page size sent with every paged request.
     */
    private int pageCount = 10;
    /**
     * Set only after a search reply; while true, load-more makes no request. Cleared by the next
     * successful full load.
     */
    private boolean isSearch=false;//是否是搜索

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // init runs only on the first call, so widgets and adapter survive when the fragment's
        // view is recreated.
        if (mBaseView == null) {
            context = getActivity();
            mBaseView = inflater.inflate(R.layout.activity_patient, container, false);
            init();
        }
        // The cached view may still be attached to the container from an earlier onCreateView;
        // Android throws if a view that already has a parent is added again, so it is detached
        // first.
        ViewGroup parent = (ViewGroup) mBaseView.getParent();
        if (parent != null) {
            parent.removeView(mBaseView);
        }
        return mBaseView;
    }

    //  初始化
    public void init() {
        pf_progress_bar = (ProgressBar) mBaseView.findViewById(R.id.pf_progress_bar);
        pf_searchbutton = (Button) mBaseView.findViewById(R.id.pf_searchbutton);
        pf_flutPatientListView = (XListView) mBaseView.findViewById(R.id.pf_flutPatientListView);
        pf_flutPatient_item = (TextView) mBaseView.findViewById(R.id.pf_flutPatient_item);
        pf_allPatien_item = (TextView) mBaseView.findViewById(R.id.pf_allPatien_item);
        pf_deleteButton = (ImageButton) mBaseView.findViewById(R.id.pf_deleteButton);
        pf_shownull = (TextView) mBaseView.findViewById(R.id.pf_shownull);
        pf_search = (EditText) mBaseView.findViewById(R.id.pf_search);
        // The hint gets an absolute 16sp size span covering the whole text, so the hint size is
        // independent of the EditText's own text size.
        SpannableString ss = new SpannableString("姓名、疾病名称、手机号、档案号");// 定义hint的值
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(16, true);// 设置字体大小 true表示单位是sp
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        pf_search.setHint(new SpannedString(ss));// 一定要进行转换,否则属性会消失


        pf_searchbutton.setOnClickListener(new searchWords());
        pf_flutPatient_item.setOnClickListener(new flutPatient());
        pf_allPatien_item.setOnClickListener(new allPatien());
        pf_deleteButton.setOnClickListener(new DeleteText());
        // The list starts empty, and the adapter receives this same list instance before any data
        // arrives.
        SuiFangPatientList = new ArrayList<HbpSuiFangPatient>();
        pf_flutPatientListView.setVisibility(View.VISIBLE);
        patientAdapter = new SuifangPatientAdapter(context, SuiFangPatientList, false);
        pf_flutPatientListView.setAdapter(patientAdapter);

        pf_flutPatientListView.setXListViewListener(ScrollRefresh);
        // Pull-down refresh is off, so in practice only the footer's load-more path drives
        // requests through ScrollRefresh.
        pf_flutPatientListView.setPullRefreshEnable(false);
        pf_flutPatientListView.setPullLoadEnable(true);


    }

    /**
     * Lazily creates one dialog and reuses it for every full load, so show and dismiss always act
     * on the same instance.
     */
    private void progressDialogInstance() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(context);
        }
    }

    // 上拉刷新
    private XListView.IXListViewListener ScrollRefresh = new XListView.IXListViewListener() {
        // 下来刷新
        @Override
        public void onRefresh() {
            // Nothing is reloaded here; it only resets the header and footer state.
            RefreshFinish();
        }

        // 上拉刷新
        @Override
        public void onLoadMore() {
                LoadMorePatients();
        }

        @Override
        public void beforeRefresh() {

        }
    };

    /**
     * Total page count from the server. It starts at 0, so load-more before the first reply ends
     * immediately with the no-more text.
     */
    private int pageNumber = 0;//总页数

    /*
     上拉刷新
    */
    private void LoadMorePatients() {
        // Search results are not paged here, so the footer is just closed.
        if (isSearch) {
            RefreshFinish();
        } else {

            // Example: pageNumber 3 and currentPage 3 means the last page is loaded, so the footer
            // shows the no-more text without any request.
            if (pageNumber <= currentPage) {
                RefreshFinish("没有更多了");
            } else {
                String url = GlobalVar.baseUrl
                        + "HbpPatient/getPatientList.html?doctorId=" + GlobalVar.doctor.getDoctorId()
                        + "&currentPage=" + currentPage + "&pageCount=" + pageCount;
                // The all-patients tab overrides the URL and uses GlobalVar.webUrl, not baseUrl.
                if (isAll) {
                    url = GlobalVar.webUrl + "HbpPatient/getAllPatientList.html?doctorId=" + GlobalVar.doctor.getDoctorId()
                            + "&currentPage=" + currentPage + "&pageCount=" + pageCount;
                }
                Utils.post(context, url, "", new AsyncTaskInterface.OnHttpCallBack() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String result, Boolean success, String msg) {
                        // If parsing fails, list stays empty and the branch below just closes the
                        // footer, leaving the loaded rows and currentPage unchanged.
                        String list = "";
                        int _currentPage = 0;
                        try {
                            JSONObject obj = new JSONObject(result);
                            list = obj.getString("list");
                            _currentPage = obj.getInt("currentPage");
                            // pageNumber is updated even when the page itself is later dropped.
                            pageNumber = obj.getInt("pageNumber");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (list == null || "".equals(list)) {
                            RefreshFinish();
                        } else {
                            // The reply is appended only if its currentPage is nonzero and differs
                            // from the one sent. Example: sent 1, reply 2 appends and sets
                            // currentPage to 2; a reply of 1 again adds nothing, so a repeated
                            // page is not shown twice.
                            if (_currentPage != 0 && _currentPage != currentPage) {
                                currentPage = _currentPage;
                                List<HbpSuiFangPatient> hbpSuiFang = new Gson().fromJson(list, new TypeToken<List<HbpSuiFangPatient>>() {
                                }.getType());
                                if (hbpSuiFang != null && hbpSuiFang.size() > 0) {
                                    // Appends to the shared list, then pushes it to the adapter
                                    // with the current tab flag.
                                    SuiFangPatientList.addAll(hbpSuiFang);
                                    patientAdapter.refreshData(SuiFangPatientList, isAll);
                                }
                                RefreshFinish();
                            } else {
                                RefreshFinish();
                            }
                        }
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                    }

                    @Override
                    public void onFailure(HttpException exception, String message) {
                        // On failure the footer is closed and paging state is left as it was, so
                        // the next pull-up retries the same page.
                        RefreshFinish();
                    }

                    @Override
                    public void onCancelled() {
                    }
                });
            }
        }
    }

    /*
    刷新完成调用
     */
    private void RefreshFinish() {
        RefreshFinish("");
    }

    /**
     * Every load path ends here to stop both the footer and the header. An empty text gives the
     * footer's default state, while a non-empty one such as the no-more message is shown in the
     * footer.
     */
    private void RefreshFinish(CharSequence txt) {
        pf_flutPatientListView.stopLoadMore(txt);
        pf_flutPatientListView.stopRefresh();
        pf_flutPatientListView.setRefreshTime("刚刚");
    }

    /*
    先逻辑处理数据
   */
    private void doGoDataSuccess(String result, Boolean success) {
        if (success) {
            List<HbpSuiFangPatient> hbpSuiFang = new Gson().fromJson(result, new TypeToken<List<HbpSuiFangPatient>>() {
            }.getType());
            if (hbpSuiFang != null) {
                // Replaces the list reference rather than copying, so later in-place changes go to
                // the parsed list.
                SuiFangPatientList = hbpSuiFang;
            } else {
                SuiFangPatientList.clear();
            }
            // The empty-state label and the list view swap visibility, so exactly one of them
            // shows after each reply.
            if (SuiFangPatientList.size() > 0) {
                pf_flutPatientListView.setVisibility(View.VISIBLE);
                pf_shownull.setVisibility(View.GONE);
                patientAdapter.refreshData(SuiFangPatientList, isAll);
            } else {
                LogUtils.i("count=0 - 没有随访患者数据！");
                pf_shownull.setVisibility(View.VISIBLE);
                pf_flutPatientListView.setVisibility(View.GONE);
            }
        } else {
            LogUtils.i("success:true - 没有随访患者数据！");
            pf_shownull.setVisibility(View.VISIBLE);
            pf_flutPatientListView.setVisibility(View.GONE);
        }
        // Hides the inline progress bar on every outcome handled here.
        pf_progress_bar.setVisibility(View.GONE);
    }

    /*
    搜索默认列表，并且刷新
    */
    public void getAllPatients() {
        // Resets footer text that a previous no-more message may have left.
        pf_flutPatientListView.setLoadText(R.string.xlistview_footer_hint_normal);

        // Always requests page 0 of the all-patients list and discards earlier pages.
        String url = GlobalVar.webUrl + "HbpPatient/getAllPatientList.html?doctorId=" + GlobalVar.doctor.getDoctorId() + "&currentPage=" + 0 + "&pageCount=" + pageCount;
        Utils.postdelay(context, url, "", new AsyncTaskInterface.OnHttpCallBack() {
            @Override
            public void onStart() {
                progressDialogInstance();
                Utils.showProgressDialog(context, progressDialog);
            }

            @Override
            public void onSuccess(String result, Boolean success, String msg) {
                String resultb = "";
                try {
                    JSONObject obj = new JSONObject(result);
                    // On a JSON error resultb stays empty; Gson returns null for an empty string,
                    // so the branch below clears the list and shows the empty label.
                    resultb = obj.getString("list");
                    currentPage = obj.getInt("currentPage");
                    pageNumber = obj.getInt("pageNumber");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (success) {
                    // A full load ends search mode, so pull-up paging works again.
                    isSearch = false;
                    List<HbpSuiFangPatient> hbpSuiFang = new Gson().fromJson(resultb, new TypeToken<List<HbpSuiFangPatient>>() {
                    }.getType());
                    if (hbpSuiFang != null) {
                        SuiFangPatientList = hbpSuiFang;
                    } else {
                        SuiFangPatientList.clear();
                    }
                    if (SuiFangPatientList.size() > 0) {
                        pf_flutPatientListView.setVisibility(View.VISIBLE);
                        pf_shownull.setVisibility(View.GONE);
                        // The adapter is told this is the all-patients list regardless of isAll.
                        patientAdapter.refreshData(SuiFangPatientList, true);
                    } else {
                        LogUtils.i("count=0 - 没有随访患者数据！");
                        pf_shownull.setVisibility(View.VISIBLE);
                        pf_flutPatientListView.setVisibility(View.GONE);
                    }
                } else {
                    LogUtils.i("success:true - 没有随访患者数据！");
                    pf_shownull.setVisibility(View.VISIBLE);
                    pf_flutPatientListView.setVisibility(View.GONE);
                }
                Utils.dismissProgressDialog(progressDialog);

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                LogUtils.i("onFailure - 随访患者列表失败");
                // On failure the current rows and paging state stay as they were; only the dialog
                // is closed.
                Utils.dismissProgressDialog(progressDialog);
            }

            @Override
            public void onCancelled() {

            }
        });
    }

    /**
     * Loads page 0 of the follow-up list through xUtils directly. This reply wraps list,
     * currentPage and pageNumber in a nested result object, with success at the top level.
     */
    public void getPatientList() {
        pf_flutPatientListView.setLoadText(R.string.xlistview_footer_hint_normal);
        String url = GlobalVar.baseUrl + "HbpPatient/getPatientList.html?doctorId=" + GlobalVar.doctor.getDoctorId() + "&currentPage=" + 0 + "&pageCount=" + pageCount;
        LogUtils.i(url);
        progressDialogInstance();
        Utils.showProgressDialog(context, progressDialog);
        // 5000 ms connection timeout for this request.
        HttpUtils utils = new HttpUtils(5000);
        utils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                LogUtils.i("onFailure - 随访患者列表失败");
                Toast.makeText(context, "请求失败！", Toast.LENGTH_SHORT).show();
                Utils.dismissProgressDialog(progressDialog);
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                String jsonStr = response.result;
                LogUtils.i("************");
                LogUtils.i(jsonStr);
                try {
                    JSONObject obj = new JSONObject(jsonStr);
                    JSONObject resulta = obj.getJSONObject("result");
                    String result = resulta.getString("list");
                    // Paging fields are taken before success is checked, so even a failed reply
                    // updates currentPage and pageNumber.
                    currentPage = resulta.getInt("currentPage");
                    pageNumber = resulta.getInt("pageNumber");

                    boolean success = obj.getBoolean("success");

                    if (success) {
                        isSearch = false;
                        List<HbpSuiFangPatient> hbpSuiFang = new Gson().fromJson(result, new TypeToken<List<HbpSuiFangPatient>>() {
                        }.getType());
                        if (hbpSuiFang != null) {
                            SuiFangPatientList = hbpSuiFang;
                        } else {
                            SuiFangPatientList.clear();
                        }
                        if (SuiFangPatientList.size() > 0) {

                            pf_flutPatientListView.setVisibility(View.VISIBLE);
                            pf_shownull.setVisibility(View.GONE);
                            patientAdapter.refreshData(SuiFangPatientList, false);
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
                    e.printStackTrace();
                }
                Utils.dismissProgressDialog(progressDialog);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads page 0 of the active tab, which also replaces any search results.
        if (isAll) {
            getAllPatients();
        } else {
            getPatientList();
        }
    }

    /**
     * Switches to the follow-up tab: clears the adapter with an empty list so old rows vanish
     * before the reply, highlights this tab and reloads.
     */
    public class flutPatient implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            isAll = false;
            patientAdapter.refreshData(new ArrayList<HbpSuiFangPatient>(), true);
            pf_shownull.setVisibility(View.GONE);
            pf_allPatien_item.setBackgroundColor(getResources().getColor(R.color.white));
            pf_flutPatient_item.setBackgroundColor(getResources().getColor(R.color.gainsboro));
            getPatientList();
        }
    }

    /**
     * Switches to the all-patients tab the same way, then loads through getAllPatients.
     */
    public class allPatien implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            isAll = true;
            patientAdapter.refreshData(new ArrayList<HbpSuiFangPatient>(), false);
            pf_shownull.setVisibility(View.GONE);
            pf_flutPatient_item.setBackgroundColor(getResources().getColor(R.color.white));
            pf_allPatien_item.setBackgroundColor(getResources().getColor(R.color.gainsboro));
            getAllPatients();
        }
    }

    /*
    Button类点击方式一：
    按钮点击实现内部类的搜索栏
     */

    public class searchWords implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // trim means a query of only spaces sends no request and leaves the list untouched.
            String keyWords = pf_search.getText().toString().trim();
            if (keyWords != null && !"".equals(keyWords)) {
                String doc_id = GlobalVar.doctor.getDoctorId();
                // The keyword is URL-encoded so spaces and Chinese characters survive in the query
                // string. This search endpoint takes no paging parameters.
                String url = GlobalVar.webUrl + "HbpPatient/searchPatientList.html?doctorId=" + doc_id
                        + "&searchWord=" + Utils.URLEncodingString(keyWords);
                if (isAll) {
                    url = GlobalVar.webUrl + "HbpPatient/searcheAllPatientList.html?doctorId=" + doc_id
                            + "&searchWord=" + Utils.URLEncodingString(keyWords);
                }
                // The shared list is cleared and pushed to the adapter before the request, so
                // stale rows disappear even if the search fails.
                SuiFangPatientList.clear();
                patientAdapter.refreshData(SuiFangPatientList, isAll);
                Utils.post(context, url, "", new AsyncTaskInterface.OnHttpCallBack() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String result, Boolean success, String msg) {
                        // Set before the reply is processed, so pull-up stops paging as soon as
                        // search results are shown.
                        isSearch=true;
                        doGoDataSuccess(result, success);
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
                });
            }
        }
    }


    /*
    Button类点击方式二：
    清空EditText
     */

    public class DeleteText implements View.OnClickListener {
        /**
         * Only empties the field; the list keeps showing the last results until a tab is tapped or
         * the fragment resumes.
         */
        @Override
        public void onClick(View view) {
            pf_search.setText("");
        }
    }


}
