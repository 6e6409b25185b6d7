/*
 * Shows one pending Alipay withdrawal and submits it only after an SMS verification code matches.
 * onCreate reads the account and amount from the first entry of WithdrawalsList.run(), initView
 * binds the views and listeners, and setValue fills them in. The code button starts a 60-second
 * TimeCount and asks the server for a code, keeping the returned string in money. The submit
 * handler compares the typed code with money and, on a match, posts an EnchashmentModel as JSON.
 * The back button and the back key both reopen EnchashmentActivity with the incoming blpAccountId
 * extra.
 */
package com.dratemex.doctor.activity.enchashment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.BaseActivity;
import com.dratemex.doctor.activity.EnchashmentWithdrawalsActivity;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.model.EnchashmentModel;
import com.dratemex.doctor.model.Withdrawals;
import com.dratemex.doctor.model.WithdrawalsList;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;

import java.util.ArrayList;

/**
 * 提现详情
 */
public class EnchashmentDetailActivity extends BaseActivity {
    /**
     * Holds this activity so the anonymous listeners and callbacks can pass it to Toast, Intent
     * and Utils.post.
     */
    private Context context;
    private TextView tv_alipayNum, tv_docName, tv_fasong, tv_subMoney;//支付宝账户,提现人名称，验证码发送信息框
    /**
     * money is set only by a successful code request; until then it is null, so any typed code
     * fails the equals check in subButtonHandle.
     */
    private String alipayNum, docName, subMoney, money;//支付宝账号，姓名，金额，验证码
    private EnchashmentModel enchashmentModel;//提现实体
    private LinearLayout ll_subButton;
    private ImageButton ib_back;
    private View view_Yanzheng;//验证码前的分割线
    private Button Yanzhengma;//验证码按钮
    private EditText Ed_yanzheng;//验证码输入框
    private TimeCount time;//倒计时
    /**
     * Filled when the activity is constructed; onCreate and the submit handler read index 0, so
     * the list must hold at least one entry or get(0) throws.
     */
    private ArrayList<Withdrawals> arrayList = WithdrawalsList.run();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        setContentView(R.layout.activity_enchashmentdetail);
        alipayNum = arrayList.get(0).getAlipayNum();
        subMoney = arrayList.get(0).getMoneySum();
        initView(); // 初始化
        // Built after initView, but the listeners reach it only when clicked, so it exists before
        // any start() call; 60000 ms with a 1000 ms step ticks about once a second.
        time = new TimeCount(60000, 1000);//60秒定时
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops later onTick and onFinish calls from touching this activity's views
        // after it is destroyed.
        time.cancel();
        super.onDestroy();
    }


    /**
     * 初始化控件
     */
    private void initView() {
        view_Yanzheng = findViewById(R.id.view_yanzheng);
        tv_fasong = (TextView) findViewById(R.id.tv_fasong);
        tv_docName = (TextView) findViewById(R.id.tv_docName);
        tv_alipayNum = (TextView) findViewById(R.id.tv_alipayNum);
        tv_subMoney = (TextView) findViewById(R.id.tv_subMoney);
        ll_subButton = (LinearLayout) findViewById(R.id.ll_subButton);
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        Yanzhengma = (Button) findViewById(R.id.bt_yanzheng);
        Ed_yanzheng = (EditText) findViewById(R.id.ed_yanzheng);
        //设置点击事件
        ll_subButton.setOnClickListener(new subButtonHandle());
        ib_back.setOnClickListener( new View.OnClickListener()  {
            @Override
            public void onClick(View v)
            {
                // Passes on the blpAccountId this screen was opened with, so EnchashmentActivity
                // gets the same account back; finish removes this screen from the stack.
                startActivity(new Intent(context,EnchashmentActivity.class).putExtra("blpAccountId", getIntent().getStringExtra("blpAccountId")));
                finish();
            }
        });
        setValue();//设置值
        Yanzhengma.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The countdown starts before the request, so the button is locked from the first
                // tick whether or not the code request succeeds.
                time.start();//开始计时
                // The query carries the logged-in doctor's phone number; the POST body is empty.
                String url = GlobalVar.httpUrl + "hospital/sendPhoneCodeGetMoney.action?phoneNo=" + GlobalVar.doctor.getPhoneNo() + "&hospitalCode=1";
                Utils.post(context, url, "", new AsyncTaskInterface.OnHttpCallBack() {
                    @Override
                    public void onSuccess(String s, Boolean flag, String desc) {
                        if (flag) {
                            // The success payload is kept as the expected code for the comparison
                            // in subButtonHandle.
                            money = s;
                        } else {
                            Toast.makeText(context, "获取验证码失败", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                    }

                    @Override
                    public void onCancelled() {
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Toast.makeText(context, "获取验证码失败", Toast.LENGTH_LONG).show();
                    }
                });

            }
        });

    }

    /**
     * 用户名，支付宝号，金额不为空时显示
     */
    private void setValue() {
        // The check looks at GlobalVar.doctor's name, but the text shown comes from the list's
        // first entry.
        if (!TextUtils.isEmpty(GlobalVar.doctor.getDocName())) {
            tv_docName.setText(arrayList.get(0).getDoctorName());
        }
        if (!TextUtils.isEmpty(alipayNum)) {
            tv_alipayNum.setText(alipayNum);
        }
        if (!TextUtils.isEmpty(subMoney)) {
            // The amount is shown as given with a yuan sign in front, e.g. "50" becomes "￥50".
            tv_subMoney.setText("￥" + subMoney);
        }
    }

    /**
     * 监听手机返回键
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Same navigation as ib_back; the event is still passed to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            startActivity(new Intent(context,EnchashmentActivity.class).putExtra("blpAccountId", getIntent().getStringExtra("blpAccountId")));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * 处理提现按钮点击事件
     */
    private class subButtonHandle implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Three outcomes: empty input, a match with money, or a mismatch toast.
            if (TextUtils.isEmpty(Ed_yanzheng.getText().toString())) {
                Toast.makeText(context, "验证码不能为空", Toast.LENGTH_LONG).show();
            }else if (Ed_yanzheng.getText().toString().equals(money)) {
                // Greying the button and removing its listener blocks a second submit while the
                // request is in flight; onFailure attaches a fresh handler so the user can retry.
                ll_subButton.setBackgroundColor(getResources().getColor(R.color.bg_color));
                ll_subButton.setOnClickListener(null);
                enchashmentModel = new EnchashmentModel();
                enchashmentModel.setAmount(subMoney);
                enchashmentModel.setAlipayNum(alipayNum);
                enchashmentModel.setDoctorID(GlobalVar.doctor.getDoctorId());
                // Taken from the launching intent's extra, so it is null if the caller did not
                // supply one.
                enchashmentModel.setBlpAccountId(getIntent().getStringExtra("blpAccountId"));
                enchashmentModel.setDoctorName(arrayList.get(0).getDoctorName());
                String url = GlobalVar.webUrl + "doctorCash/doctorWithdrawCash.html";
                Utils.post(context, url, new Gson().toJson(enchashmentModel), new AsyncTaskInterface.OnHttpCallBack() {

                    @Override
                    public void onSuccess(String arg0, Boolean arg1, String arg2) {
                        // arg1 is the success flag and arg2 the server's message; the trailing
                        // finish call closes this activity in both branches.
                        if (arg1) {
                            Intent intent = new Intent();
                            intent.setClass(context, EnchashmentWithdrawalsActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(context, arg2, Toast.LENGTH_SHORT).show();
                        }
                        finish();
                    }

                    @Override
                    public void onLoading(long arg0, long arg1, boolean arg2) {
                    }

                    @Override
                    public void onCancelled() {
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Log.d("onFailure", arg1);
                        Toast.makeText(context, "提现失败，请重试", Toast.LENGTH_LONG).show();
                        ll_subButton.setOnClickListener(new subButtonHandle());
                    }

                });

            } else {
                Toast.makeText(context, "验证码输入错误", Toast.LENGTH_LONG).show();
            }
        }

    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Runs once the full 60 seconds have passed and unlocks the button for another
            // request.
            Yanzhengma.setClickable(true);
            Yanzhengma.setText("验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            Yanzhengma.setClickable(false);
            // Integer division shows whole seconds left, e.g. 42800 ms gives "重新发送(42s)".
            Yanzhengma.setText("重新发送(" + millisUntilFinished / 1000 + "s)");
            view_Yanzheng.setVisibility(View.VISIBLE);
            tv_fasong.setVisibility(View.VISIBLE);
            // Masks the phone number by keeping the first three characters and everything from
            // index 7, e.g. "12345678901" becomes "123****8901"; the number needs at least 7
            // characters or substring throws.
            tv_fasong.setText("已发送验证码到您的手机" + GlobalVar.doctor.getPhoneNo().substring(0, 3) + "****" + GlobalVar.doctor.getPhoneNo().substring(7));
        }
    }

}
