/*
 * Handles the first step of doctor sign-up: a phone number is checked on the server, a
 * verification code is sent, and the code is confirmed before the flow moves on to a password
 * page. Tapping the code button runs isMobileNO, then CheckDoctorPhone, which calls SendYanZhengMa
 * only for an unregistered number, and a successful send starts the ButtonEnable countdown.
 * Tapping next step runs CheckYanZhengMa, which opens GeneralActivity and finishes this screen
 * when the code is accepted. The countdown shares the time counter, the task field and one Timer
 * between the background timer thread and the UI thread.
 */
package com.dratemex.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;
import com.dratemex.doctor.R;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DoctorRegActivity extends BaseActivity {

    private static final String PHONE_PATTERN = "[1]{1}[3,4,5,8]{1}[0-9]{9}";
    private static final String EMAIL_PATTERN = "^([a-zA-Z0-9]+[_|\\-|\\.]?)*[a-zA-Z0-9]+@([a-zA-Z0-9]+" +
            "[_|\\-|\\.]?)*[a-zA-Z0-9]+\\.[a-zA-Z]{2,3}$";
    private Button btn_yzm, btn_next_step;
    private EditText et_yanzhengma, et_doc_phone_no;
    private View ib_back;
    private Context mContext;
    /**
     * Seconds left on the resend countdown, set to 60 by ButtonEnable and counted down by the
     * timer task on the UI thread.
     */
    private int time = 0;
    /**
     * One Timer serves every countdown run, so cancelling it in onDestroy stops any pending tick.
     */
    private Timer timer = new Timer();
    /**
     * The countdown task now running, kept so a new countdown can cancel it first.
     */
    TimerTask task;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_doctor_reg);
        et_doc_phone_no = (EditText) findViewById(R.id.et_doc_phone_no);
        et_yanzhengma = (EditText) findViewById(R.id.et_yanzhengma);
        btn_yzm = (Button) findViewById(R.id.btn_yzm);
        btn_next_step = (Button) findViewById(R.id.btn_next_step);
        ib_back = findViewById(R.id.ib_back);
        //发送验证码
        btn_yzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The number is checked locally before any request, so a malformed one costs only
                // a toast.
                String s = et_doc_phone_no.getText().toString();
                if (isMobileNO(s)) {
                    CheckDoctorPhone(s);
                } else {
                    Toast.makeText(mContext, "手机号不正确", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //下一步
        btn_next_step.setOnClickListener(NextStepClick);
        //后退
        ib_back.setOnClickListener(BackClick);
    }

    @Override
    protected void onDestroy() {
        // Stops further ticks that would otherwise keep posting text and enable changes to this
        // activity's button after it is gone.
        timer.cancel();
        super.onDestroy();
    }

    private View.OnClickListener BackClick = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            finish();
        }
    };

    private View.OnClickListener NextStepClick = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            String yzm = et_yanzhengma.getText().toString();
            String phoneNo = et_doc_phone_no.getText().toString();
            // The phone field is read again here and sent as is, with no second format check; only
            // the code is tested for emptiness.
            CheckYanZhengMa(yzm, phoneNo);
        }
    };

    /**
     * 验证验证码
     * @param yzm
     * @param phoneNo
     */
    private void CheckYanZhengMa(String yzm, final String phoneNo){
        // getText().toString() yields an empty string rather than null for a blank field, so the
        // empty test is the case that actually stops the request.
        if (yzm != null && !"".equals(yzm)) {
            String url = GlobalVar.webUrl + "phoneMsg/checkYanZhengMa.html?" +
                    "phoneNo=" + phoneNo + "&yzm=" + yzm;
            Utils.post(mContext, url, "", new AsyncTaskInterface.OnHttpCallBack() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(String result, Boolean success, String msg) {
                    if (success) {
                        // A result of "1" is treated as a rejected code and shows the server's
                        // message; any other result with success counts as accepted.
                        if (("1").equals(result)) {
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        } else {
                            // The phone number travels to the next page only as a query parameter
                            // in this URL, handed over in the "URL" extra.
                            String url = GlobalVar.webUrl + "InvitationDoctor/jumpToConfirmPasswordWeb.html?type=1&phone=" + phoneNo;
                            Intent intent = new Intent();
                            intent.setClass(mContext, GeneralActivity.class);
                            intent.putExtra("URL", url);
                            startActivity(intent);
                            // Finishing removes this screen from the back stack once the flow
                            // moves to the password page.
                            finish();
                        }
                    } else {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                }

                @Override
                public void onFailure(com.lidroid.xutils.exception.HttpException arg0, String arg1) {
                    Toast.makeText(mContext, "服务器异常", Toast.LENGTH_SHORT).show();
                    LogUtils.i("checkYanZhengMa - onFailure" + arg1);
                }

                @Override
                public void onCancelled() {
                }
            });
        } else {
            Toast.makeText(mContext, "验证码为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 发送验证码
     * @param phoneNo
     */
    private void SendYanZhengMa(final String phoneNo){
        String url = GlobalVar.webUrl + "phoneMsg/sendPhoneCode.html?sendState=3&phoneNo=" + phoneNo;
        Utils.post(mContext, url, "", new AsyncTaskInterface.OnHttpCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String result, Boolean success, String msg) {
                if (success) {
                    // The countdown starts only after the server confirms the send, so a failed
                    // send leaves the button usable for another try.
                    ButtonEnable(btn_yzm, time);
                    Toast.makeText(mContext, "发送成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "发送验证码失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onFailure(com.lidroid.xutils.exception.HttpException arg0, String arg1) {
                LogUtils.i("sendPhoneCode - onFailure " + arg1);
                Toast.makeText(mContext, "发送验证码失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled() {
            }
        });
    }

    /**
     * 检测医生账号是否已被注册
     * @param phone_no
     */
    private void CheckDoctorPhone(final String phone_no){
        String url = GlobalVar.webUrl + "doctor/checkDoctorPhone.html?phoneNo=" + phone_no;
        Utils.post(mContext, url, "", new AsyncTaskInterface.OnHttpCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String result, Boolean success, String msg) {
                if (success) {
                    // A result of "1" means the number is already registered; any other result
                    // with success goes straight on to sending a code.
                    if (("1").equals(result)) {
                        Toast.makeText(mContext, "该手机号已被注册", Toast.LENGTH_SHORT).show();
                    } else {
                        SendYanZhengMa(phone_no);
                    }
                } else {
                    LogUtils.i("checkDoctorPhone - success false " + msg);
                    Toast.makeText(mContext, "访问服务器出错", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onFailure(com.lidroid.xutils.exception.HttpException arg0, String arg1) {
                LogUtils.i("checkDoctorPhone - onFailure " + arg1);
                Toast.makeText(mContext, "访问服务器出错", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled() {
            }
        });
    }

    /**
     * 手机号验证
     * @param mobiles
     * @return
     */
    public static boolean isMobileNO(String mobiles) {
        // Accepts exactly 11 digits: a 13, 14, 17 or 18 prefix followed by any digit, or 15
        // followed by any digit but 4, then eight more digits. For example "13812345678" matches,
        // while "15412345678" and the 10-digit "1381234567" do not.
        Pattern p = Pattern
                .compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(18[0-9])|(17[0-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * 邮箱验证
     * @param email
     * @return
     */
    private boolean isValidEmail(String email){
        if(TextUtils.isEmpty(email)) return false;
        else return email.matches(EMAIL_PATTERN);
    }

    private void ButtonEnable(final Button btn, int second) {

        // Always starts from 60 seconds; the second argument is not read.
        time = 60;
        btn.setEnabled(false);
        // Cancelling the old task keeps two tasks from decrementing the shared time together,
        // which would halve the countdown.
        if (task != null) {
            task.cancel();
        }
        task = new TimerTask() {

            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, and the button may only be changed on
                // the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The first tick runs at once and shows "60s"; after about 60 seconds,
                        // time reaches 0, the button is enabled again with its label, and the task
                        // cancels itself.
                        if (time <= 0) {
                            btn.setEnabled(true);
                            btn.setText("获取");
                            task.cancel();
                        } else {
                            btn.setText(time + "s");
                        }
                        // This still runs on the final tick, leaving time at -1, which is harmless
                        // because the next countdown resets it to 60.
                        time--;
                    }
                });
            }
        };
        // Zero delay shows the starting value at once, then a tick every 1000 ms.
        timer.schedule(task, 0, 1000);
    }

}
