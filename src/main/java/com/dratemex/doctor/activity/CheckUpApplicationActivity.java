/*
 * Shows the current doctor's check-up requests in a list loaded once in onCreate, and lets the
 * doctor open or revoke each one. getCheckUpInfo sends a GET built from GlobalVar's base URL,
 * doctor id and hospital code, parses the JSON reply into hisPacsReqs with Gson, and hands that
 * same list to a CheckUpApplicationAdapter with this activity as its click listener. The adapter
 * reports row and button taps through onClick(position, id, visible), which indexes hisPacsReqs by
 * position, so the list and the adapter must stay the same instance. Opening a row starts
 * GeneralActivity with a URL and a title. Revoking asks for confirmation before calling the
 * server.
 */
package com.dratemex.doctor.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.dratemex.doctor.R;
import com.dratemex.doctor.adapter.CheckUpApplicationAdapter;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.interfaces.OnAdapterClickInterface;
import com.dratemex.doctor.model.HisPacsReq;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 检查申请 Activity
 */

public class CheckUpApplicationActivity extends BaseActivity implements OnAdapterClickInterface {

    private ListView listView;
    private TextView empty;
    private TextView tv_title;
    private ImageButton ib_back;
    private Context context;
    private CheckUpApplicationAdapter checkUpApplicationAdapter;
    /**
     * Starts empty and is replaced by the parsed server list. The adapter is built on that
     * replaced instance, and click positions index into it.
     */
    private List<HisPacsReq> hisPacsReqs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_listview);
        context = this;

        listView = (ListView) findViewById(R.id.lv_simpleListview);
        empty = (TextView) findViewById(R.id.tv_empty);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("检查申请");
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 获取数据
        getCheckUpInfo();
    }

    private void getCheckUpInfo() {
        // The list is shown by default. Only a parsed empty array switches to the empty view. An
        // empty body, "null" or a failed request leaves the list visible with no adapter.
        empty.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        // A random int, which may be negative (e.g. "&random=-48213"), goes on the end of the URL
        // so that repeated calls differ in their query string.
        Random r = new Random();
        String rand = String.valueOf(r.nextInt());
        String url = GlobalVar.httpUrl + "reqPacs/findPacsReqByDoctor.html?doctorId=" + GlobalVar.doctor.getDoctorId() + "&hospitalCode=" + GlobalVar.hospitalCode + "&random=" + rand;
        Utils.get(context, url, new AsyncTaskInterface.OnHttpCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(String result, Boolean success, String msg) {
                // Nothing changes on an empty or "null" body, so the visibility set above stays.
                if ("".equals(result) || "null".equals(result) || result == null) {
                } else {
                    // A body that is not a JSON array of HisPacsReq makes Gson throw here.
                    hisPacsReqs = new Gson().fromJson(result, new TypeToken<List<HisPacsReq>>() {
                    }.getType());
                    if (hisPacsReqs.size() == 0) {
                        empty.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        // This activity is passed as the listener, so the adapter's taps arrive in
                        // the onClick methods below.
                        checkUpApplicationAdapter = new CheckUpApplicationAdapter(context
                                , hisPacsReqs, CheckUpApplicationActivity.this);
                        listView.setAdapter(checkUpApplicationAdapter);
                    }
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
    public void onClick(int position, boolean visible) {

    }

    /**
     * id says which view in the row was tapped. visible comes from the adapter and decides here
     * whether a revoke may go to the server.
     */
    @Override
    public void onClick(int position, int id, boolean visible) {
        switch (id) {
            case R.id.ll_item_checkUpApplication://检查申请-点击进入详情
                // State "3" opens the report page keyed by hisReportId. Any other state, null
                // included, opens the request page keyed by hisPacsReqId.
                if ("3".equals(hisPacsReqs.get(position).getState())) {
                    Intent intent1 = new Intent(context, GeneralActivity.class);
                    intent1.putExtra("URL", GlobalVar.httpUrl + "emrAndCheck/getHisPacsReportInfo.html?reportId=" + hisPacsReqs.get(position).getHisReportId() + "&hospitalCode=" + GlobalVar.hospitalCode);
                    intent1.putExtra("TITLE", "检查申请");
                    startActivity(intent1);
                } else {
                    Intent intent2 = new Intent(context, GeneralActivity.class);
                    intent2.putExtra("URL", GlobalVar.httpUrl + "reqPacs/jspPacsReqById.html?hisPacsReqId=" + hisPacsReqs.get(position).getHisPacsReqId() + "&hospitalCode=" + GlobalVar.hospitalCode);
                    intent2.putExtra("TITLE", "检查申请");
                    startActivity(intent2);
                }
                break;
            case R.id.bt_item_checkUpApplication_cancel:// 撤销按钮
                // Revoking always asks first. The request is sent only from the positive button.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("确定撤回吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // When visible is false nothing is sent, and a toast says the request must
                        // be revoked from the PC doctor station.
                        if (visible) {
                            String url = GlobalVar.httpUrl + "reqPacs/revokePacsReqById.html?hisPacsReqId=" + hisPacsReqs.get(position).getHisPacsReqId() + "&hospitalCode=" + GlobalVar.hospitalCode;
                            Utils.get(context, url, new AsyncTaskInterface.OnHttpCallBack() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onLoading(long total, long current, boolean isUploading) {

                                }

                                @Override
                                public void onSuccess(String result, Boolean success, String msg) {
                                    // A success callback not flagged false marks the item "0"
                                    // locally and redraws it. The result is not read, and the list
                                    // is not reloaded. The adapter exists here because the click
                                    // came from it.
                                    if (Boolean.FALSE.equals(success)) {
                                        Toast.makeText(context, "撤销失败", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    hisPacsReqs.get(position).setState("0");
                                    checkUpApplicationAdapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onFailure(HttpException error, String msg) {
                                    // A network failure shows the same toast as a reply flagged
                                    // false, and the item's state is left as it was.
                                    Toast.makeText(context, "撤销失败", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onCancelled() {

                                }
                            });
                        } else {
                            Toast.makeText(context, "该申请发自于PC医生站，请回电脑上进行撤销。", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // A null listener means "取消" just dismisses the dialog.
                builder.setNegativeButton("取消", null);
                AlertDialog dialog = builder.create();
                // setCancelable(false) blocks the back key and setCanceledOnTouchOutside(false)
                // blocks outside taps, so only the two buttons close the dialog.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                break;
        }
    }

    @Override
    protected void onResume() {
        // Nothing reloads on return to this screen. The list shows what onCreate fetched plus any
        // local revoke updates.
        super.onResume();
    }
}
