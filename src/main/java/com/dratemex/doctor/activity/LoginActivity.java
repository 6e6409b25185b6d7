/*
 * Collects a phone number and password, posts them as a form to the doctor login endpoint, and on
 * success stores the parsed Doctor in GlobalVar.doctor before closing the screen. ViewUtils fills
 * the annotated view fields and binds the @OnClick methods, so login, reset and back run only from
 * taps. The HTTP callback drives the shared UI state: the login button's clickability and the
 * loading bar's visibility switch off in onStart and come back on failure, on a rejected login, or
 * after a short delay once a login succeeds.
 */
package com.dratemex.doctor.activity;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dratemex.doctor.R;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.model.Doctor;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;

import java.util.concurrent.Executors;

/**
 * 登录页面
 *
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity{

    //控件对象
    @ViewInject(R.id.et_login_phoneno)
    private EditText et_login_phoneno;

    @ViewInject(R.id.et_login_password)
    private EditText et_login_password;

    @ViewInject(R.id.bt_login_ok)
    private Button bt_login_ok;

    @ViewInject(R.id.bt_login_reset)
    private Button bt_login_reset;

    @ViewInject(R.id.ib_back)
    private ImageButton ib_back;

    /**
     * Loading indicator for a pending request, toggled between VISIBLE and INVISIBLE together with
     * the login button's clickability.
     */
    @ViewInject(R.id.ll_login_loading)
    private LinearLayout ll_login_loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigns the @ViewInject fields and binds the @OnClick handlers; the view fields are used
        // only after this runs.
        ViewUtils.inject(this);
    }

    /**
     * 回退监听事件
     * @param v
     */
    @OnClick(R.id.ib_back)
    private void back(View v){
        finish();
    }

    /**
     * 登录按钮点击监听事件
     * @param v
     */
    @OnClick(R.id.bt_login_ok)
    private void login(View v) {
        //获取输入框的值
        final String phoneNo = et_login_phoneno.getText().toString().trim();
        // Both values are trimmed, so input made only of spaces counts as empty in the checks
        // below.
        final String password = et_login_password.getText().toString().trim();

        //判断参数
        if(TextUtils.isEmpty(phoneNo)){
            // Validation stops at the first empty field, and no request is sent until both are
            // filled.
            Utils.showToast(this, "手机号不能为空");
            return;
        }
        if(TextUtils.isEmpty(password)){
            Utils.showToast(this, "密码不能为空");
            return;
        }
        String url = GlobalVar.httpUrl + "doctor/loginByPhoneNo.html";
        // Only the password goes through Uri.encode, which percent-encodes characters such as & or
        // = that would otherwise split the form body; e.g. a password a&b is sent as a%26b.
        Utils.postForm(this, url, "phoneNo=" + phoneNo + "&password=" + Uri.encode(password)+"&userType=D", new AsyncTaskInterface.OnHttpCallBack() {

            @Override
            public void onSuccess(String result, Boolean res,
                                  String resultMessage) {
                if (res) {
                    if (!TextUtils.isEmpty(result)) {
                        // The result string is the Doctor as JSON; it is kept globally, where
                        // LoginForYiXinActivity later compares its doctorId.
                        GlobalVar.doctor = new Gson().fromJson(result, new TypeToken<Doctor>() {
                        }.getType());
                        // A background task sleeps 500 ms so the loading bar stays visible
                        // briefly, with the button still unclickable; onPostExecute then restores
                        // both on the UI thread and closes the screen.
                        new AsyncTask<Void, Void, Void>(){

                            @Override
                            protected void onPreExecute() {
                                bt_login_ok.setClickable(false);
                                ll_login_loading.setVisibility(View.VISIBLE);
                            }

                            @Override
                            protected Void doInBackground(Void... params) {
                                SystemClock.sleep(500);
                                Log.i("xmpp", "loginactivity");
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void result) {
                                bt_login_ok.setClickable(true);
                                ll_login_loading.setVisibility(View.INVISIBLE);
                                finish();
                            }

                        }.executeOnExecutor(Executors.newCachedThreadPool());

                    }
                }else{
                    // A rejected login restores the controls and shows the server's message, or a
                    // default failure text when that message is empty.
                    bt_login_ok.setClickable(true);
                    ll_login_loading.setVisibility(View.INVISIBLE);
                    Utils.showToast(LoginActivity.this, TextUtils.isEmpty(resultMessage) ? "登录失败" :resultMessage);
                }
            }

            @Override
            public void onStart() {
                // Runs as the request begins, so further taps cannot send a second login while one
                // is pending.
                bt_login_ok.setClickable(false);
                ll_login_loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onFailure(HttpException exception, String result) {
                // Transport failures restore the controls and show a fixed failure toast; the
                // returned text is not shown.
                bt_login_ok.setClickable(true);
                ll_login_loading.setVisibility(View.INVISIBLE);
                Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled() {

            }
        });

    }

    /**
     * 重置输入框
     * @param v
     */
    @OnClick(R.id.bt_login_reset)
    private void reset(View v) {
        //输入框设置空值
        et_login_phoneno.setText("");
        et_login_password.setText("");
    }


}
