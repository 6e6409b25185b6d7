/*
 * Lets the doctor pick a PACS clinical diagnosis and returns it to the calling activity. On start
 * it loads the doctor's collected diagnoses into pacsDianosisCollect and shows a copy in
 * pacsDianosis. Typing in the search box queries the server by input code and shows the results
 * instead, and clearing the box brings back the collected list without a request. Each time the
 * shown list changes, a new PacsDiagnosisAdapter is built on pacsDianosis. A row tap reads
 * pacsDianosis at that position, returns it with RESULT_OK and finishes. Scrolling the list hides
 * the keyboard.
 */
package com.dratemex.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.dratemex.doctor.R;
import com.dratemex.doctor.adapter.PacsDiagnosisAdapter;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.interfaces.OnAdapterClickInterface;
import com.dratemex.doctor.model.PacsDiagnosis;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Also serves as the adapter's click listener, so row taps come back to onClick(position, id,
 * visible).
 */
public class CheckUpResultSearch_Diagnosis extends BaseActivity implements OnAdapterClickInterface {

    private EditText et_jiansuo;
    private ListView lv_diagnosis;
    private TextView tv_hint;
    private ImageButton ib_back;

    /**
     * Set only from a row tap, just before the result is returned.
     */
    private PacsDiagnosis diagnosis;

    /**
     * pacsDianosisCollect keeps the loaded collection so that an emptied search box can show it
     * again. pacsDianosis is what the adapter shows, and click positions index into it.
     */
    private List<PacsDiagnosis> pacsDianosisCollect = new ArrayList<>();//诊断收藏
    private List<PacsDiagnosis> pacsDianosis = new ArrayList<>();//诊断搜索
    private Context context;
    private PacsDiagnosisAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnosis_search_listview);
        context = this;
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        lv_diagnosis = (ListView) findViewById(R.id.lv_diagnosis);
        //监听滑动时隐藏键盘
        lv_diagnosis.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // This runs on every scroll-state change, so the keyboard is hidden when a scroll
                // starts as well as when it settles.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        et_jiansuo = (EditText) findViewById(R.id.et_jiansuo);
        et_jiansuo.addTextChangedListener(new MyTextWatcher());
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //获取诊断检查诊断
        getCollectionInfo();

    }

    //查询pacs诊断收藏
    private void getCollectionInfo() {
        String url = GlobalVar.httpUrl + "diagnosis/getPacsClinicalDiagnosises.html?doctorId=" + GlobalVar.doctor.getDoctorId() + "&hospitalCode=" + GlobalVar.hospitalCode;
        Utils.get(context, url, new AsyncTaskInterface.OnHttpCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(String result, Boolean success, String msg) {
                // pacsDianosis is cleared and refilled in place, while pacsDianosisCollect is
                // replaced by the parsed list. The two lists therefore stay separate objects that
                // hold the same items.
                pacsDianosisCollect.clear();
                pacsDianosis.clear();
                pacsDianosisCollect = new Gson().fromJson(result, new TypeToken<List<PacsDiagnosis>>() {
                }.getType());

                pacsDianosis.addAll(pacsDianosisCollect);
                // An empty collection shows the hint text in place of the list.
                if (pacsDianosis.size() == 0) {
                    tv_hint.setVisibility(View.VISIBLE);
                    lv_diagnosis.setVisibility(View.GONE);
                } else {
                    tv_hint.setVisibility(View.GONE);
                    lv_diagnosis.setVisibility(View.VISIBLE);
                    // A fresh adapter is built on each load, not a refresh of an existing one.
                    adapter = new PacsDiagnosisAdapter(CheckUpResultSearch_Diagnosis.this, pacsDianosis, CheckUpResultSearch_Diagnosis.this);
                    lv_diagnosis.setAdapter(adapter);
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

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(int position, boolean visible) {

    }

    @Override
    public void onClick(int position, int id, boolean visible) {

        switch (id) {
            case R.id.textView_check://获取诊断检查诊断 页面诊断条目
                // The position refers to whichever list is on screen, collected or searched,
                // because both are shown through pacsDianosis.
                diagnosis = pacsDianosis.get(position);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The chosen item travels as a Serializable extra under the key "PacsDiagnosis".
                bundle.putSerializable("PacsDiagnosis", diagnosis);
                intent.putExtras(bundle);
                // setResult comes before finish so the caller receives RESULT_OK with the item.
                setResult(RESULT_OK, intent);
                finish();
                break;
        }

    }

    //搜索框文本变化监听
    private class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty text covers both a cleared box and a null sequence. The cached collection is
            // shown again and no request is sent.
            if (TextUtils.isEmpty(s)) {
                //恢复显示收藏的诊断
                pacsDianosis.clear();
                // addAll copies the references, so a later clear of pacsDianosis leaves
                // pacsDianosisCollect intact.
                pacsDianosis.addAll(pacsDianosisCollect);
                if (pacsDianosis.size() == 0) {
                    tv_hint.setVisibility(View.VISIBLE);
                    lv_diagnosis.setVisibility(View.GONE);
                } else {
                    tv_hint.setVisibility(View.GONE);
                    lv_diagnosis.setVisibility(View.VISIBLE);
                    adapter = new PacsDiagnosisAdapter(CheckUpResultSearch_Diagnosis.this, pacsDianosis, CheckUpResultSearch_Diagnosis.this);
                    lv_diagnosis.setAdapter(adapter);
                }
            } else {
                //进行搜索
                String url = GlobalVar.httpUrl + "diagnosis/getPacsClinicalDiagnosisesByInputCode.html?inputCode=" + URLEncoder.encode(s.toString().toLowerCase(Locale.getDefault())) + "&hospitalCode=" + GlobalVar.hospitalCode;
                // A request goes out on every text change. A response rebuilds the adapter only
                // when it answers the text currently in the box.
                final String query = s.toString();
                // The inputCode is the text lower-cased with the device locale and then
                // URL-encoded. For example, typing "GXY" sends inputCode=gxy.
                Utils.get(context, url, new AsyncTaskInterface.OnHttpCallBack() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(String result, Boolean success, String msg) {
                        //设置搜索到的数据
                        if (!query.equals(et_jiansuo.getText().toString())) {
                            // Example: the doctor types "g" and then "gx". If the reply for "g"
                            // arrives while the box holds "gx", it is dropped here, so only the
                            // reply for "gx" can fill the list.
                            return;
                        }
                        // The parsed results become a new pacsDianosis instance, and the adapter
                        // is rebuilt on it below. The collected list is not touched.
                        pacsDianosis.clear();
                        pacsDianosis = new Gson().fromJson(result, new TypeToken<List<PacsDiagnosis>>() {
                        }.getType());
                        if (pacsDianosis.size() == 0) {
                            tv_hint.setVisibility(View.VISIBLE);
                            lv_diagnosis.setVisibility(View.GONE);
                        } else {
                            tv_hint.setVisibility(View.GONE);
                            lv_diagnosis.setVisibility(View.VISIBLE);
                            adapter = new PacsDiagnosisAdapter(CheckUpResultSearch_Diagnosis.this, pacsDianosis, CheckUpResultSearch_Diagnosis.this);
                            lv_diagnosis.setAdapter(adapter);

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
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}
