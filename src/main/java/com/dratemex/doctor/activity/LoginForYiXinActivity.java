/*
 * Signs a doctor in automatically from hospitalCode and userSysId extras in the launching Intent,
 * showing a spinning image meanwhile. onCreate registers a local receiver, starts the animation
 * and, when both extras are present, runs a background GET that returns login details as JSON.
 * onPostExecute opens MainActivity at once when the fetched doctorId matches the loaded
 * GlobalVar.doctor, or else passes the phone number, password and doctorId to Jscript.login. The
 * receiver opens MainActivity when a "sign.in.success.doctor" broadcast arrives, and errors go
 * through exitApp, which shows one non-cancelable dialog that finishes the screen and ends the
 * process.
 */
package com.dratemex.doctor.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dratemex.doctor.R;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Jscript;
import com.dratemex.doctor.util.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_start)
public class LoginForYiXinActivity extends BaseActivity {

	@ViewInject(R.id.iv_rotate)
	private ImageView iv_rotate;
	
	/**
	 * Holds the Activity itself so the task and dialog code can pass it where a Context is needed.
	 */
	private Context context;
	private String hospitalCode;//医院编码
	private String userSysId;//用户唯一标识
	private String phoneNo;
	/**
	 * phoneNo, password and doctorId are filled only from a successful response in onPostExecute
	 * and stay null otherwise.
	 */
	private String password;
	private String doctorId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		//注册广播, in this app alone: another app's "signed in" must not pass the login.
		IntentFilter filter = new IntentFilter();
		filter.addAction("sign.in.success.doctor");
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

		this.startRotateAnimation();
		context = this;
		
		hospitalCode = getIntent().getStringExtra("hospitalCode");
		userSysId = getIntent().getStringExtra("userSysId");
		LogUtils.i("hospitalCode:"+hospitalCode+" - userSysId:"+userSysId);
		// If either extra is missing, no request is sent and the screen stays on the spinner.
		if(userSysId != null && hospitalCode != null){
			loginForYiXin();//获取用户登录信息
		}
	}
	
	//获取易信授权信息
	private void loginForYiXin(){
		// Only exceptions thrown while creating and starting the task are caught here; failures
		// inside the task are handled in its own callbacks.
		try {
			GetLoginInfoByYiXin();
		} catch (Exception e) {
			e.printStackTrace();
			exitApp("拉取授权信息失败！");//拉取授权信息失败
		}
	}
	
	//通过usersysid获取医生登录信息
	private  void GetLoginInfoByYiXin() {
        //异步执行doInBackground方法
        new AsyncTask<Void, Void, String>(){
            JSONObject jsonObject;

            @Override
            protected String doInBackground(Void... params) {
                //请求的路径
                String jsonStr ="";
                BufferedReader oIn = null;
                try
                {
                    String url = GlobalVar.webUrl + "credulity/yiXinloginByCardNo.html";
                    // The GET query is built from userSysId, the client id returned by
                    // Utils.getClientid, and hospitalCode.
                    url += "?usersysid="+ userSysId+"&cid="+ Utils.getClientid(context)+"&hospitalCode="+hospitalCode;
                    //创建URL对象
                    URL oUrl = new URL(url);
                    //获取登录信息url
                    LogUtils.i("yiXinloginByCardNo获取登录信息url:" + oUrl);
                    //返回一个URLConnection对象，它表示到URL所引用的远程对象的连接
                    URLConnection oConn = oUrl.openConnection();
                    //设置连接超时
                    oConn.setConnectTimeout(5000);
                    if(null != oConn)
                    {
                        //使用字符流读取数据
                        oIn = new BufferedReader(new InputStreamReader(oConn.getInputStream()));
                        // Only the first line of the response body is read, so the whole JSON must
                        // arrive on one line.
                        if(null != oIn)
                        {
                            //读取数据
                            jsonStr = oIn.readLine();
                            oIn.close();
                        }
                    }
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    // Runs on both the normal and the exception path, so the reader is closed
                    // either way.
                    Utils.closeQuietly(oIn);
                }
                // After an IOException this is still the empty string, which onPostExecute fails
                // to parse.
                return jsonStr;
            }

            @Override
            protected void onPostExecute(String result) {
                // Stays empty when the JSON cannot be parsed or lacks a success key, which routes
                // to exitApp; e.g. an empty response makes new JSONObject throw.
                String isSuccess ="";
                try
                {
                    //转换为json数据
                    jsonObject = new JSONObject(result);
                    isSuccess = jsonObject.getString("success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if("true".equals(isSuccess.trim()))
                {
                    try
                    {
                        String _result = jsonObject.getString("result");
                        // The nested result string is parsed by Gson into YiXinLoginInfo, whose
                        // three values are copied onto this Activity.
                        YiXinLoginInfo yiXinLoginInfo = new Gson().fromJson(_result, new TypeToken<YiXinLoginInfo>() {
                        }.getType());
                        phoneNo=yiXinLoginInfo.getPhoneNo();
                        password=yiXinLoginInfo.getPassword();
                        doctorId=yiXinLoginInfo.getDoctorId();
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
                else
                {
                    exitApp("onPostExecute - 获取登录信息出现错误");
                }

                // Starts empty so the match below fails when no doctor is loaded in GlobalVar.
                String currentDoctorId = "";
                if(GlobalVar.doctor != null){
                    currentDoctorId = GlobalVar.doctor.getDoctorId();
                }
                // A loaded doctor with the same non-empty id is reused, and MainActivity opens
                // without logging in again.
                if(currentDoctorId.equals(LoginForYiXinActivity.this.doctorId) && !"".equals(currentDoctorId) && currentDoctorId != null){
                    startApp();
                }else{
                    if(!"".equals(currentDoctorId) && currentDoctorId != null){
                    }
                    // Otherwise a fresh login starts with the fetched credentials; a null
                    // doctorId, e.g. after the success branch was skipped, leads to the exit
                    // dialog instead.
                    if(LoginForYiXinActivity.this.doctorId != null){
                        //重新登录
                        Jscript js = new Jscript(context, LoginForYiXinActivity.this);
                        js.login(phoneNo, password, doctorId);
                    }else{
                        exitApp("onPostExecute - 拉取授权信息失败！");
                    }
                }
            }

        }.executeOnExecutor(Executors.newCachedThreadPool());
    }
	
	
	/**
	 * Holder for the result object's doctorId, phoneNo and password, filled by Gson.
	 */
	private class YiXinLoginInfo{
    	private String doctorId;
    	private String phoneNo;
    	private String password;
		public String getDoctorId() {
			return doctorId;
		}
		public void setDoctorId(String doctorId) {
			this.doctorId = doctorId;
		}
		public String getPhoneNo() {
			return phoneNo;
		}
		public void setPhoneNo(String phoneNo) {
			this.phoneNo = phoneNo;
		}
		public String getPassword() {
			return password;
		}
		public void setPassword(String password) {
			this.password = password;
		}
    	
    }
	
	//开始旋转动画
	private void startRotateAnimation() {
		iv_rotate = (ImageView) this.findViewById(R.id.iv_rotate);
		// Turns counter-clockwise one full turn about the image centre every 2000 ms, repeating
		// forever at constant speed.
		Animation animation = new RotateAnimation(0, -360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(2000);
		animation.setRepeatCount(Animation.INFINITE);
		LinearInterpolator lin = new LinearInterpolator();
		animation.setInterpolator(lin);
		iv_rotate.startAnimation(animation);
	}
	//启动app
	private void startApp(){
		Intent intent = new Intent();
		intent.setClass(context, MainActivity.class);
		startActivity(intent);
		// Finishing removes this screen, so going back from MainActivity does not return here.
		this.finish();
	}
	/**
	 * Set by the first exitApp call so later calls show no dialog; e.g. a failed response reaches
	 * exitApp in the else branch and again when doctorId is null, yet only one dialog appears.
	 */
	private boolean isUse = false;
	//退出app
	private void exitApp(String errMsg) {
		if(!isUse) {
			isUse = true;
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage(errMsg);
				builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//1秒后杀死进程
						new Thread() {
							@Override
							public void run() {
								SystemClock.sleep(1000);
								LogUtils.i("成功杀死进程");
								Utils.killProcess();
							}
						}.start();

						LoginForYiXinActivity.this.finish();
					}
				});
				AlertDialog dialog = builder.create();
				// Neither Back nor an outside touch dismisses the dialog, so the exit button is
				// the only way out.
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		//注销广播
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onDestroy();
	}

	//内部类广播接收者
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The action must match the one registered in onCreate for MainActivity to open.
			if ("sign.in.success.doctor".equals(action)) {
				startApp();
			}
		}
	};
}
