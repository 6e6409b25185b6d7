/*
 * Shows the residents signed under the team, area and service passed in the launching intent, and
 * opens a health record screen for a tapped resident. init reads the extras, wires the views, then
 * sends message 1 through the handler, which calls getMessage. getMessage posts the query, parses
 * the returned JSON array into PeopleContract rows in the shared list and sends message 0, whose
 * case binds the list or shows the empty-state text. A row click indexes that same list, then
 * looks up a user id by id card before starting HealthRecordsActivity.
 */
package com.dratemex.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.dratemex.doctor.R;
import com.dratemex.doctor.adapter.JuMinAdapter;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.model.PeopleContract;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;
import com.dratemex.doctor.view.CustomProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：签约人员
 */
public class PeopleContractActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Shared state: the load callback clears and refills it, the adapter is built over it, and
     * onItemClick indexes it by the tapped row position, so click positions match the rows of the
     * last render.
     */
    private ArrayList<PeopleContract> peopleContractArrayList = new ArrayList<>();
    private ListView list_jumin;
    private Context context;
    private TextView tv_jumin;
    private JuMinAdapter juMinAdapter;
    private CustomProgressDialog customProgressDialog;
    private String firstTeamId;
    private String areacode;
    /**
     * Holds only the row most recently parsed; it is replaced on every loop iteration.
     */
    private PeopleContract peopleContract;
    /**
     * firstTeamId, areacode and this value are copied from the intent and used only as query
     * parameters.
     */
    private String service_id;
    private ImageView im_contract;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people);
        context = PeopleContractActivity.this;
        init();
    }

    public void init() {
        Intent intent = getIntent();
        firstTeamId = intent.getStringExtra("firstTeamId");
        areacode = intent.getStringExtra("areacode");
        service_id = intent.getStringExtra("service_id");
        list_jumin = (ListView) findViewById(R.id.list_jumin);
        list_jumin.setOnItemClickListener(this);
        tv_jumin = (TextView) findViewById(R.id.tv_jumin);
        im_contract = (ImageView) findViewById(R.id.im_contract);
        im_contract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The load is queued on the handler rather than called directly, so getMessage runs on the
        // main thread after init returns.
        handler.sendEmptyMessage(1);

    }

    /**
     * Created while the activity is constructed, so it is bound to the main looper. Message 1
     * starts the network load and message 0 renders the parsed list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Zero parsed rows hides the list and shows the empty-state text; for example
                    // a response body of [] ends here.
                    if (peopleContractArrayList.size() != 0) {
                        // A new adapter is built over the shared list on every render rather than
                        // reusing the old one.
                        juMinAdapter = new JuMinAdapter(context, peopleContractArrayList);
                        list_jumin.setAdapter(juMinAdapter);
                        juMinAdapter.notifyDataSetChanged();
                    } else {
                        tv_jumin.setVisibility(View.VISIBLE);
                        list_jumin.setVisibility(View.GONE);

                    }
                    break;
                case 1:
                    getMessage();
                    break;

            }
        }
    };

    @Override
    protected void onResume() {
        // Nothing is reloaded here; the list loads only once, from init.
        super.onResume();
    }
    public void getMessage(){
        // 根据签约人查询
        String url = GlobalVar.dsignNew + "dsignResident/getSignpeopleInfo.action?firstTeamId=" + firstTeamId
                + "&areacode=" + areacode + "&service_id=" + service_id;
        Utils.post(context, url, "", new AsyncTaskInterface.OnHttpCallBack() {
            @Override
            public void onStart() {
                // A new dialog is made for each request; both onSuccess branches and onFailure
                // dismiss it.
                customProgressDialog = CustomProgressDialog.createDialog(context);
                if(context!=null){
                    Utils.showProgressDialog(context,customProgressDialog);
                }
            }

            @Override
            public void onSuccess(String s, Boolean success, String message) {
                if (success) {
                    Utils.dismissProgressDialog(customProgressDialog);
                    // Clearing first makes a reload replace the rows instead of appending to them.
                    peopleContractArrayList.clear();
                    try {
                        JSONArray jsonArray = new JSONArray(s);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            peopleContract = new PeopleContract();
                            // Each of the four fields falls back to an empty string when its key
                            // is absent, so the adapter and the click extras get text for every
                            // row.
                            if (object.has("SERVICE_USER_NAME")) {
                                peopleContract.setSERVICE_USER_NAME(object
                                        .getString("SERVICE_USER_NAME"));
                            } else {
                                peopleContract.setSERVICE_USER_NAME("");
                            }
                            if (object.has("SEX_GB")) {
                                peopleContract.setSEX_GB(object.getString("SEX_GB"));
                            } else {
                                peopleContract.setSEX_GB("");
                            }

                            if (object.has("USER_CARDID")) {
                                peopleContract.setUSER_CARDID(object
                                        .getString("USER_CARDID"));
                            } else {
                                peopleContract.setUSER_CARDID("");
                            }
                            if (object.has("AGE")) {
                                peopleContract.setAGE(object.getString("AGE"));
                            } else {
                                peopleContract.setAGE("");
                            }
                            peopleContractArrayList.add(peopleContract);
                        }
                        // Sent only after the whole array parses; a JSONException partway leaves
                        // the list partly filled and sends no render message.
                        handler.sendEmptyMessage(0);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    // A response flagged unsuccessful gives the same empty-state view as an empty
                    // array.
                    Utils.dismissProgressDialog(customProgressDialog);
                    tv_jumin.setVisibility(View.VISIBLE);
                    list_jumin.setVisibility(View.GONE);

                }
            }

            @Override
            public void onLoading(long l, long l1, boolean b) {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A transport failure only dismisses the dialog; the list and views keep their
                // previous state.
                Utils.dismissProgressDialog(customProgressDialog);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
        // Declared final so the lookup callback can add userId to it and start it later.
        final Intent intents = new Intent();
        intents.setClass(context, HealthRecordsActivity.class);
        // With this flag an existing HealthRecordsActivity instance is brought forward instead of
        // a new one being stacked.
        intents.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intents.putExtra("patientId", "-1");
        intents.putExtra("age", peopleContractArrayList.get(i).getAGE());
        intents.putExtra("sex", peopleContractArrayList.get(i).getSEX_GB());
        intents.putExtra("name", peopleContractArrayList.get(i).getSERVICE_USER_NAME());
        intents.putExtra("id_card", peopleContractArrayList.get(i).getUSER_CARDID());
        intents.putExtra("type", "Contract");
        intents.putExtra("customer_main_id", "");

        // The lookup key is the tapped row's id card; a row whose card key was absent sends an
        // empty idCard value.
        String userUrl = GlobalVar.httpUrl + "users/selectUsersByIdCard.action?idCard="
                + peopleContractArrayList.get(i).getUSER_CARDID();

        Utils.post(context, userUrl, "", new AsyncTaskInterface.OnHttpCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String s, Boolean success, String message) {
                if (success) {
                    // A null body or an unsuccessful response both start the screen with userId
                    // set to an empty string; a parsed body must hold user_id, or getString throws
                    // and the screen is not started.
                    if (s != null) {
                        try {
                            JSONObject userObject = new JSONObject(s);
                            intents.putExtra("userId", userObject.getString("user_id"));
                            startActivity(intents);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        intents.putExtra("userId", "");
                        startActivity(intents);
                    }
                } else {
                    intents.putExtra("userId", "");
                    startActivity(intents);
                }
            }

            @Override
            public void onLoading(long l, long l1, boolean b) {

            }

            @Override
            public void onCancelled() {

            }

            // On a network failure the tap has no visible effect and no screen opens.
            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }
}
