/*
 * Shows one patient's drug-dispensing records for the logged-in doctor and reloads them whenever
 * the list might have changed. onCreate reads the patient id and triggers the first load. Each
 * onResume re-registers a receiver for the "drug_chehui" broadcast and loads again, and the
 * receiver also reloads. getMedicineRecordsInfo posts the doctor, hospital and patient ids and
 * parses the JSON reply into PatientDrug rows, showing either the list or the empty text.
 * setStateToConfirm posts a state change for one record and reloads the list when the server
 * reports success.
 */
package com.dratemex.doctor.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.dratemex.doctor.R;
import com.dratemex.doctor.adapter.MedicineRecordsAdapter;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.model.PatientDrug;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;
import com.dratemex.doctor.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class MedicineRecordsActivity extends BaseActivity {
    /**
     * Captured at construction and used for the progress dialog, toasts, HTTP calls and receiver
     * registration.
     */
    private Context context = this;
    private ListView listView;
    private MedicineRecordsAdapter medicineRecordsAdapter;
    private List<PatientDrug> patientDrugs = new ArrayList<>();
    private CustomProgressDialog progressDialog;
    private Activity parentActivity;
    private String userId="";
    private HttpUtils http = new HttpUtils(5000);
    private TextView empty;
    private ImageButton ib_back;
    private TextView tv_title;
    private String url1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_listview);

        // A missing extra becomes "", so the query ends in "userId=" rather than "userId=null".
        userId=getIntent().getStringExtra("userId");
        if (userId==null)userId="";
        listView = (ListView) findViewById(R.id.lv_simpleListview);
        empty = (TextView) findViewById(R.id.tv_empty);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("用药记录");
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // First load; onResume, which follows onCreate, requests the list again.
        getMedicineRecordsInfo();
    }

    /**
     * 获取开药记录列表
     */
    public void getMedicineRecordsInfo() {
        // Resetting to the list view before each request stops an earlier empty result from hiding
        // rows that arrive now.
        empty.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        // Created on the first load only and reused by every reload.
        if (progressDialog == null)
            progressDialog = CustomProgressDialog.createDialog(context);
        Log.i("进入接口,开药","---------");
        // The field is replaced, not cleared, so the adapter keeps its rows until the parsed list
        // replaces them.
        patientDrugs = new ArrayList<>();
        Utils.showProgressDialog(context,progressDialog);
        String url;
        Log.d("hospitalcode!!!!!",GlobalVar.hospitalCode+",,,"+GlobalVar.doctor.getHospitalCode());
        // Values are appended as-is; doctorId 12, hospitalCode H1 and an empty userId give
        // "...?doctorId=12&hospitalCode=H1&userId=".
        url = GlobalVar.httpUrl + "drugPlatForm/findPatientDrugByDoctor_country.html" +
                "?doctorId=" + GlobalVar.doctor.getDoctorId()+
                "&hospitalCode="+GlobalVar.hospitalCode+
                "&userId="+userId;

        // The body is empty because all parameters travel in the query string.
        Utils.post(context, url, "", new AsyncTaskInterface.OnHttpCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(String result, Boolean success, String msg) {
                // Blank, "null" or null replies skip parsing and leave the current adapter and
                // rows in place.
                if ("".equals(result) || "null".equals(result) || result == null) {
                } else {
                    // Gson turns a JSON array into PatientDrug objects, and "[]" gives an empty
                    // list.
                    patientDrugs = new Gson().fromJson(result, new TypeToken<List<PatientDrug>>(){}.getType());
                    if (patientDrugs.size() == 0) {
                        empty.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        // A new adapter is built for every non-empty reply, bound to the freshly
                        // parsed list.
                        medicineRecordsAdapter = new MedicineRecordsAdapter(context, patientDrugs);
                        listView.setAdapter(medicineRecordsAdapter);
                    }
                }
                // Refreshes whatever adapter exists, which also covers replies that skipped
                // parsing.
                if (medicineRecordsAdapter != null)
                    medicineRecordsAdapter.notifyDataSetChanged();
                // Both success and failure close the dialog shown at the start of the load.
                Utils.dismissProgressDialog(progressDialog);
                Log.i("进入接口调用完成,开药","---------");
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(context, "请求开药费用失败", Toast.LENGTH_LONG).show();
                Utils.dismissProgressDialog(progressDialog);
            }

            @Override
            public void onCancelled() {

            }
        });
    }

    /**
     * Recreated on each resume, with any earlier instance unregistered first, so only one receiver
     * is registered at a time.
     */
    private MyReceiver receiver;
    @Override
    protected void onResume() {
        super.onResume();
        Log.i("进入Resume,开药","---------");
        if (receiver != null)
            context.unregisterReceiver(receiver);
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("drug_chehui");
        context.registerReceiver(receiver, filter);
        // Reloading on every resume picks up changes made on screens opened from here.
        getMedicineRecordsInfo();
    }



    /**
     * Reloads the records when the "drug_chehui" action arrives, and ignores other actions.
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context cxt, Intent intent) {
            String action = intent.getAction();
            if ("drug_chehui".equals(action)) {
                getMedicineRecordsInfo();
            }

        }
    }

    @Override
    protected void onDestroy() {

        // Releases the receiver registered by the latest onResume.
        context.unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * 将开药记录状态改为确认
     */
    public void setStateToConfirm(String patientDrugId) {
        // The record id is appended unencoded, and the state code "qrsh" is fixed.
        String url = GlobalVar.httpUrl + "drugPlatForm/changePatientDrugState.html" +
                "?patientDrugId=" + patientDrugId +
                "&state=qrsh";
        Utils.post(context, url, "", new AsyncTaskInterface.OnHttpCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(String result, Boolean success, String msg) {
                // The list is reloaded only when the server flags success, so the record's new
                // state shows at once.
                if (success) {
                    getMedicineRecordsInfo();
                } else {
                    Toast.makeText(context, "确认派送失败", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(context, "确认派送失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled() {

            }
        });
    }

}
