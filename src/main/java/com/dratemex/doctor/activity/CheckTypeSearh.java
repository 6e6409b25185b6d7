/*
 * Lets the doctor pick a diagnosis for an examination request. onCreate loads the doctor's
 * recommended diagnoses, and each edit of the search field calls getDiagnoses again with the
 * trimmed text. The newest answer replaces both the diagnoses list and the adapter, and searchSeq
 * makes sure only the newest request's answer is used. A tap on an item's check view returns that
 * diagnosis's standard name and id with RESULT_OK.
 */
package com.dratemex.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.dratemex.doctor.R;
import com.dratemex.doctor.adapter.HisDiagnosisAdapter;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.interfaces.OnAdapterClickInterface;
import com.dratemex.doctor.model.HisDiagnosis;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Picks the diagnosis of an examination request: the doctor's diagnoses, or those found by the typed
 * input code. The tapped one's standard name and id go back to CheckTypeActivity_new.
 */
public class CheckTypeSearh extends BaseActivity implements OnAdapterClickInterface {

    private ListView lv_diagnosis;
    /**
     * Each accepted answer replaces this list; positions in onClick index it, and it is the same
     * list the adapter shows.
     */
    private List<HisDiagnosis> diagnoses = new ArrayList<>();
    /**
     * Counts requests; an answer is used only when its number equals the current count.
     */
    private int searchSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnosis_search_listview);
        lv_diagnosis = (ListView) findViewById(R.id.lv_diagnosis);
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((EditText) findViewById(R.id.et_jiansuo)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This runs on every change, so typing four letters sends four requests.
                getDiagnoses(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        getDiagnoses("");
    }

    private void getDiagnoses(String inputCode) {
        // Empty input asks for the doctor's recommended diagnoses at this hospital; otherwise the
        // input code is lowercased and URL-encoded into the search address.
        String url = TextUtils.isEmpty(inputCode)
                ? GlobalVar.httpUrl + "diagnosis/getRecommendHidDiagnosis.action?doctorId=" + GlobalVar.doctor.getDoctorId() + "&hospitalCode=" + GlobalVar.hospitalCode
                : GlobalVar.httpUrl + "reqPacs/findDiagnosisByInputCode.html?inputCode=" + URLEncoder.encode(inputCode.toLowerCase(Locale.getDefault()));
        // Example: typing "g" and then "gx" numbers the requests 1 and 2. If answer 1 arrives
        // after answer 2, then 1 != 2 and answer 1 is dropped, so the list never falls back to an
        // older search.
        final int seq = ++searchSeq;
        Utils.get(this, url, new AsyncTaskInterface.OnHttpCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(String result, Boolean success, String msg) {
                if (!success || seq != searchSeq) {
                    return;
                }
                diagnoses = new Gson().fromJson(result, new TypeToken<List<HisDiagnosis>>() {
                }.getType());
                // An empty answer shows the hint in place of an empty list.
                findViewById(R.id.tv_hint).setVisibility(diagnoses.isEmpty() ? View.VISIBLE : View.GONE);
                lv_diagnosis.setAdapter(new HisDiagnosisAdapter(CheckTypeSearh.this, diagnoses, CheckTypeSearh.this));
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
    public void onClick(int position, boolean checked) {
    }

    @Override
    public void onClick(int position, int id, boolean checked) {
        // Only taps on an item's check view choose it; taps on the row's other views do nothing.
        if (id == R.id.textView_check) {
            Intent intent = new Intent();
            intent.putExtra("standard_diagnoiss_name", diagnoses.get(position).getStandard_diagnoiss_name());
            intent.putExtra("standard_diagnosis_id", diagnoses.get(position).getStandard_diagnosis_id());
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
