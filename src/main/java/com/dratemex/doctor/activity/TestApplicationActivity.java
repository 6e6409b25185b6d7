/*
 * Shows the logged-in doctor's lab test requests in a list and lets the doctor open or revoke each
 * one. onCreate wires the back button and calls getTestApplicationInfo, which fetches the requests
 * as JSON for the doctor and hospital held in GlobalVar and hands the parsed list to
 * TestApplicationAdapter. The adapter reports taps through the three-argument onClick, which reads
 * the same hisLisReqs list by position, so that list and the adapter's rows must stay in step. A
 * revoke changes the tapped row in place rather than fetching the list again.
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
import com.dratemex.doctor.adapter.TestApplicationAdapter;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.interfaces.OnAdapterClickInterface;
import com.dratemex.doctor.model.HisLisReq;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TestApplicationActivity extends BaseActivity implements OnAdapterClickInterface {
    private Context context = this;
    private ListView listView;
    private TextView empty;
    private TestApplicationAdapter testApplicationAdapter;
    private ImageButton ib_back;
    private TextView tv_title;
    /**
     * Starts empty and is replaced, not filled, by each parsed reply; row positions reported by
     * the adapter index into it.
     */
    private List<HisLisReq> hisLisReqs = new ArrayList<HisLisReq>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_listview);

        listView = (ListView) findViewById(R.id.lv_simpleListview);
        empty = (TextView) findViewById(R.id.tv_empty);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("检验申请");

        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestApplicationActivity.this.finish();
            }
        });

        // The only place the list is fetched, so it is loaded once per creation of this screen.
        getTestApplicationInfo();
    }

    //获取申请的检验单
    private void getTestApplicationInfo() {
        // Resets to the list view before each fetch; only an empty parsed array switches back to
        // the empty text.
        empty.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        Random r = new Random();
        // A random integer is appended as the random parameter, so each request URL differs.
        String rand = String.valueOf(r.nextInt());

        String url = GlobalVar.httpUrl + "lisReq/findLisReqByDoctor.html?doctorId=" + GlobalVar.doctor.getDoctorId() + "&hospitalCode=" + GlobalVar.hospitalCode + "&random=" + rand;
        Utils.get(context, url, new AsyncTaskInterface.OnHttpCallBack() {
            @Override
            public void onSuccess(String result, Boolean success, String msg) {
                // The literal-first equals calls cannot throw on null, so the null check can come
                // last; an empty or "null" reply leaves the screen as reset above.
                if (!"".equals(result) && !"null".equals(result) && result != null) {
                    hisLisReqs = new Gson().fromJson(result, new TypeToken<List<HisLisReq>>() {
                    }.getType());
                    if (hisLisReqs.size() == 0) {
                        empty.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        // The activity passes itself as the click callback, so row and button taps
                        // arrive in the onClick overloads below.
                        testApplicationAdapter = new TestApplicationAdapter(context, hisLisReqs, TestApplicationActivity.this);
                        listView.setAdapter(testApplicationAdapter);
                    }
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            // Failures show nothing, and the list keeps the state set at the top of this method.
            @Override
            public void onFailure(HttpException exception, String message) {

            }

            @Override
            public void onCancelled() {

            }

        });
    }


    /**
     * Not used by this screen; row and button taps come through the overload that carries a view
     * id.
     */
    @Override
    public void onClick(int position, boolean visible) {
    }

    @Override
    public void onClick(final int position, int id, final boolean visible) {
        // id is the view id of the tapped child inside the row, and position indexes hisLisReqs.
        switch (id) {
            // 查看检验结果
            case R.id.ll_item_testApplication:
                // A row whose state is "3" opens FormActivity with the whole request object as a
                // Serializable extra; any other state opens GeneralActivity on a server page for
                // that request id, with a fixed title.
                if ("3".equals(hisLisReqs.get(position).getState())) {//view result
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("hisLisReq", hisLisReqs.get(position));
                    intent.putExtras(bundle);
                    intent.setClass(context, FormActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, GeneralActivity.class);
                    intent.putExtra("URL", GlobalVar.httpUrl + "lisReq/getLisReqById.html?hisLisReqId=" + hisLisReqs.get(position).getHisLisReqId() + "&hospitalCode=" + GlobalVar.hospitalCode);
                    intent.putExtra("TITLE", "检验申请单");
                    startActivity(intent);
                }
                break;
            // 撤回检验申请
            case R.id.bt_item_testApplication_cancel:
                // The dialog's listener captures position and visible as final values, so it acts
                // on the row that was tapped, however long the user waits.
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("确定撤回吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 接口：接口使用中 改变hisLisReqS的状态为已撤销因此直接改变对象值
                        if (visible) {
                            // Only reached when the adapter reported visible as true; otherwise
                            // nothing is sent and a toast points the doctor to the PC station.
                            String url = GlobalVar.httpUrl + "lisReq/revokeLisReqById.html?hisLisReqId=" + hisLisReqs.get(position).getHisLisReqId() + "&hospitalCode=" + GlobalVar.hospitalCode;
                            Utils.get(context, url, new AsyncTaskInterface.OnHttpCallBack() {
                                @Override
                                public void onSuccess(String result, Boolean success, String msg) {
                                    // The list is not reloaded after a revoke. The row at the
                                    // position captured when the dialog opened is set to "0" when
                                    // the reply reports success, and the adapter redraws it.
                                    if (Boolean.TRUE.equals(success)) {
                                        hisLisReqs.get(position).setState("0");
                                        testApplicationAdapter.notifyDataSetChanged();
                                    }
                                }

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

                            });
                        } else {
                            Toast.makeText(context, "该申请发自于PC医生站，请回电脑上进行撤销。", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                builder.setNegativeButton("取消", null);
                AlertDialog dialog = builder.create();
                // Neither back nor a touch outside closes the dialog, so it ends only through one
                // of its two buttons.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                break;
        }
    }

    /**
     * Does nothing beyond the superclass, so coming back to this screen shows the list as last
     * loaded and changed, with no refetch.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

}
