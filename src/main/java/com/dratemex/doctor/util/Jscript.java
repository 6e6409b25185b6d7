/*
 * Exposes native Android features to JavaScript running in a WebView: every public method marked
 * with the JavascriptInterface annotation can be called from a page. Most calls turn page
 * arguments into Intent extras and open a native screen, either from mContext or from
 * currentActivity, sometimes finishing the current one. Others read or write login state, which is
 * spread across GlobalVar fields and SharedPreferencesUtils. Payment calls post to the server
 * first, then hand the returned order data to a payment SDK; the Alipay result returns from a
 * worker thread to mHandler as a Message. Image pickers store their parameters in static fields or
 * in GlobalVar before they launch the camera or gallery with a request code.
 */
package com.dratemex.doctor.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.soltetra.main.ShiPinActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.AcceptingSettingActivity;
import com.dratemex.doctor.activity.ArticleActivity;
import com.dratemex.doctor.activity.ChanFuOrXinShengErActivity;
import com.dratemex.doctor.activity.ChatHistoryActivity;
import com.dratemex.doctor.activity.CheckUpApplicationActivity;
import com.dratemex.doctor.activity.DataBySelf;
import com.dratemex.doctor.activity.DoctorRegActivity;
import com.dratemex.doctor.activity.EditMedicalRecordActivity;
import com.dratemex.doctor.activity.FaceActivity;
import com.dratemex.doctor.activity.GeneralActivity;
import com.dratemex.doctor.activity.GlySuiFangPatientActivity;
import com.dratemex.doctor.activity.HealthRecordsActivity;
import com.dratemex.doctor.activity.HyperSuiFangPatientActivity;
import com.dratemex.doctor.activity.MainActivity;
import com.dratemex.doctor.activity.MedicineRecordsActivity;
import com.dratemex.doctor.activity.MyFocusActivity;
import com.dratemex.doctor.activity.NewFriendActivity;
import com.dratemex.doctor.activity.NewFriendApplyActivity;
import com.dratemex.doctor.activity.PayWebViewActivity;
import com.dratemex.doctor.activity.PaymentAllActivity;
import com.dratemex.doctor.activity.Pedometer;
import com.dratemex.doctor.activity.RecommendMarkPerson;
import com.dratemex.doctor.activity.ShowWebImageActivity;
import com.dratemex.doctor.activity.SignActivity;
import com.dratemex.doctor.activity.SuiFangTypeActivity;
import com.dratemex.doctor.activity.TestApplicationActivity;
import com.dratemex.doctor.activity.doctorsMedical.ActivityMeetingDoctorAdvice;
import com.dratemex.doctor.activity.enchashment.EnchashmentActivity;
import com.dratemex.doctor.activity.enchashment.RechargePayActivity;
import com.dratemex.doctor.activity.patient.lis.TestApplicationForUserActivity;
import com.dratemex.doctor.application.BaiLingApplication;
import com.dratemex.doctor.db.TaiXinEveryMethod;
import com.dratemex.doctor.gravida.GravidaActivity;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.manager.ContacterManager;
import com.dratemex.doctor.manager.MessageManager;
import com.dratemex.doctor.manager.NoticeManager;
import com.dratemex.doctor.manager.XmppConnectionManager;
import com.dratemex.doctor.model.AuthResult;
import com.dratemex.doctor.model.BlPFetalheartmonitor;
import com.dratemex.doctor.model.ChartHisBean;
import com.dratemex.doctor.model.Doctor;
import com.dratemex.doctor.model.IMMessage;
import com.dratemex.doctor.model.PayResult;
import com.dratemex.doctor.model.Trade;
import com.dratemex.doctor.model.User;
import com.dratemex.doctor.view.CustomProgressDialog;
import com.dratemex.zxing.activity.CaptureActivity;

import io.rong.imlib.model.Conversation;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one WebView host; the two constructors differ only in whether
 * currentActivity is set, and methods that call currentActivity directly need the two-argument
 * form.
 */
public class Jscript {

    /**
     * Shared by login and jumpToWeChatPay; login creates a fresh dialog on each call, while
     * jumpToWeChatPay reuses whatever is stored here if it is non-null.
     */
    private CustomProgressDialog customProgressDialog;
    /**
     * Holds the most recently shown attachment chooser; the click listeners built in
     * creatAddAnnexView dismiss whatever dialog is stored here at the moment of the click.
     */
    private AlertDialog dialog;
    private ProgressBar mProgress;

    private Context mContext;
    /**
     * Null when the one-argument constructor is used; creatAddAnnexView, jumpRechargePay and
     * selectImgFromCamera then cast mContext to Activity and store it here, so mContext must be an
     * Activity in that case.
     */
    private Activity currentActivity;
    /**
     * Written by the Alipay worker thread when the order response has a "callback" key, and read
     * by mHandler on success; it is not cleared afterwards, so a later payment on the same
     * instance still uses the old value unless the new response replaces it.
     */
    private String callback;
    /**
     * These static upload parameters are written only by UpLoadImg; being static, they are shared
     * by all instances and keep their last values until the next call.
     */
    public static String type = "";
    public static String basepath = "";
    public static String area_code = "";
    public static String card_id = "";
    public static String signsdetailid = "";
    /**
     * Created without an explicit Looper, so it runs on the looper of the thread that constructs
     * this object; the Alipay worker thread posts SDK_PAY_FLAG messages here so that the toasts
     * and navigation below happen on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 获得交易号和金额返回给后台
                        String trade_no = null;
                        String total_amount = null;
                        // When resultInfo is null or fails to parse, trade_no and total_amount
                        // remain null and are concatenated into the URL below as the text "null".
                        if (resultInfo != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(resultInfo);
                                // The trade fields sit in a nested object stored under
                                // "alipay_trade_app_pay_response", which is read as a string and
                                // parsed a second time.
                                JSONObject alipay_trade_app = new JSONObject(jsonObject.getString("alipay_trade_app_pay_response"));
                                trade_no = alipay_trade_app.getString("trade_no");
                                total_amount = alipay_trade_app.getString("total_amount");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                        // For example, trade_no "T1" with total_amount "0.01" gives httpUrl +
                        // "aliAppPay/toPaySuccess.action?trade_no=T1&total_amount=0.01".
                        String Url = GlobalVar.httpUrl + "aliAppPay/toPaySuccess.action?trade_no=" + trade_no + "&total_amount=" + total_amount;
                        Intent intent = new Intent(mContext, GeneralActivity.class);
                        // A non-empty callback URL from the order response takes the place of the
                        // built success URL.
                        if (callback != null && !callback.equals("")) {
                            intent.putExtra("URL", callback);
                        } else {
                            intent.putExtra("URL", Url);
                        }
                        mContext.startActivity(intent);
                        if (currentActivity != null) {
                            currentActivity.finish();
                        }
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功，具体状态码代表含义可参考授权接口文档
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(mContext, "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(mContext, "授权失败" + String.format("authCode:%s", authResult.getAuthCode()),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * The values of msg.what that mHandler's switch tells apart; any other value falls to the
     * default branch and is ignored.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Static, so values set by selectImg, selectImgFromCamera or UpLoadImg stay shared across
     * instances until the next call overwrites them.
     */
    public static String tag;
    public static String filePath;

    public Jscript(Context context) {
        mContext = context;
    }

    public Jscript(Context context, Activity currentActivity) {
        mContext = context;
        this.currentActivity = currentActivity;
    }

    @JavascriptInterface
    public void jumpNewActivity(String url) {
        jumpNewActivity(url, "");
    }

    @JavascriptInterface
    public void jumpNewActivity(String url, String hideTitle) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(mContext, GeneralActivity.class);
            intent.putExtra("URL", url);
            intent.putExtra("hideTitle", hideTitle);
            mContext.startActivity(intent);
        }
    }

    @JavascriptInterface
    public void jumpNewActivityAndFinishOldActivity(String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(mContext, GeneralActivity.class);
            intent.putExtra("URL", url);
            currentActivity.startActivity(intent);
            currentActivity.finish();
        }
    }

    @JavascriptInterface
    public void jumpMyFoucsActivity(String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(mContext, MyFocusActivity.class);
            intent.putExtra("URL", url);
            mContext.startActivity(intent);
        }
    }

    @JavascriptInterface
    public String getCity() {
        return GlobalVar.city_location;
    }

    @JavascriptInterface
    public String getLongitudeAndLatitude() {
        return GlobalVar.longitude_latitude;
    }

    @JavascriptInterface
    public void finishCurrentActivity() {
        currentActivity.finish();
    }

    @JavascriptInterface
    public void finishCurrentActivityForResult(String done) {
        Intent intent = currentActivity.getIntent();
        intent.putExtra("statu", done);
        currentActivity.setResult(5, intent);
        currentActivity.finish();

    }

    @JavascriptInterface
    public void setDoctorId(String doctorId) {
        // An empty id only shows a toast; the stored id is left as it was.
        if (TextUtils.isEmpty(doctorId)) {
            Toast.makeText(mContext, "doctorId is null", Toast.LENGTH_SHORT).show();
        } else {
            SharedPreferencesUtils.setDoctorId(mContext, doctorId);
        }
    }

    @JavascriptInterface
    public String getDoctorId() {
        return SharedPreferencesUtils.getDoctorId(mContext);
    }

    @JavascriptInterface
    public void jumpChatActivity(String userId) {
    }

    @JavascriptInterface
    public void jumpUserChatActivity(String userId) {
    }

    @JavascriptInterface
    public void jumpNewFriendActivity() {
        if (GlobalVar.doctor == null) {
            Utils.alertLogin(mContext);
        } else {
            Intent intent = new Intent(mContext, NewFriendActivity.class);
            mContext.startActivity(intent);
        }

    }


    @JavascriptInterface
    public void saveFromMessage(String content, String time, String userId) {
        IMMessage newMessage = new IMMessage();
        newMessage.setMsgType(0);
        newMessage.setFromSubJid(StringUtil.getJidByName(userId));
        if (!content.startsWith("http")) {
            newMessage.setContent("consult.patient.info.both" + content);
        } else {
            newMessage.setContent(content);
        }
        newMessage.setTime(time);
        MessageManager.getInstance(mContext).saveIMMessage(newMessage);
        LogUtils.i("保存消息到本地 - time:" + time);
        LogUtils.i("保存消息到本地 - saveFromMessage:" + content);

    }

    @JavascriptInterface
    public int getVersionCode() {
        DownloadUtils downloadUtils = new DownloadUtils(mContext);
        return downloadUtils.getVersionCode();
    }

    @JavascriptInterface
    public void checkVersion() {
        DownloadUtils downloadUtils = new DownloadUtils(mContext);
        downloadUtils.checkVersion();
    }

    @JavascriptInterface
    public void call(String pNumber) {

        // An empty or null number shows a toast and starts nothing.
        if (TextUtils.isEmpty(pNumber)) {
            Toast.makeText(mContext, "暂无联系号码", Toast.LENGTH_SHORT).show();
            return;
        } else {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.CALL");
            // Spaces around the number are trimmed, so " 123 " becomes "tel:123"; ACTION_CALL
            // dials right away and on Android requires the CALL_PHONE permission.
            intent.setData(Uri.parse("tel:" + pNumber.trim()));
            mContext.startActivity(intent);
        }

    }

    @JavascriptInterface
    public void login(String phoneNo, String docType, String doctorId) {
        customProgressDialog = CustomProgressDialog.createDialog(mContext);
        Utils.showProgressDialog(mContext, customProgressDialog);
        String url = GlobalVar.webUrl + "personCenter/loginByDoctorId.html?doctorId=" + doctorId;
        // The doctor type is saved before the request is sent, so it is stored even when the login
        // then fails.
        SharedPreferencesUtils.setDoctorType(mContext, docType);
        LogUtils.i(url);
        // HttpUtils is built with a 10000 ms timeout; a timeout arrives as onFailure below.
        HttpUtils http = new HttpUtils(10000);
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Utils.dismissProgressDialog(customProgressDialog);
                Toast.makeText(mContext, "服务器无响应", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String jsonStr = arg0.result;
                try {
                    // The response is an envelope with "result", "success" and "msg"; a missing
                    // key throws JSONException, which the outer catch turns into the generic login
                    // failure toast.
                    JSONObject obj = new JSONObject(jsonStr);
                    String result = obj.getString("result");
                    boolean success = obj.getBoolean("success");
                    String msg = obj.getString("msg");
                    if (success) {
                        // A successful envelope with an empty result is still treated as a failed
                        // login.
                        if (!TextUtils.isEmpty(result)) {
                            // Everything from here on reads the Doctor parsed into
                            // GlobalVar.doctor, so that object must be set before the token step
                            // below runs.
                            GlobalVar.doctor = new Gson().fromJson(result, new TypeToken<Doctor>() {
                            }.getType());
                            String password = GlobalVar.doctor.getLoginPassword();
                            String openfirePas = GlobalVar.doctor.getPassword();
                            String phoneNo = GlobalVar.doctor.getPhoneNo();
                            String doctorId = GlobalVar.doctor.getDoctorId();
                            // The hospital code is kept both in memory and in preferences,
                            // alongside the phone number, both passwords and the doctor id saved
                            // in the next lines.
                            GlobalVar.hospitalCode = GlobalVar.doctor.getHospitalCode();
                            SharedPreferencesUtils.setNeiHuang(mContext, GlobalVar.doctor.getIsCollective());
                            SharedPreferencesUtils.setHospitalCode(mContext, GlobalVar.doctor.getHospitalCode());
                            SharedPreferencesUtils.setDoctorLoginInfo(mContext, phoneNo, password, openfirePas,
                                    doctorId, true);
                            SharedPreferencesUtils.setDoctorId(mContext, doctorId);
                            // isrelogin is set to 1 here, and logout resets it to 0.
                            GlobalVar.isrelogin = 1;
                            // doInBackground does no work; the task is used so that onPostExecute,
                            // which AsyncTask runs on the main thread, starts the token request
                            // there. The task is executed on a newly created cached thread pool.
                            new AsyncTask<Void, Void, Void>() {

                                @Override
                                protected Void doInBackground(Void... params) {
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void result) {
                                    // The token request is keyed by the id of the doctor just
                                    // parsed, not by the doctorId argument passed to login.
                                    String url = GlobalVar.httpUrl + "rongyun/getToken.html?userId=" + GlobalVar.doctor.getDoctorId();
                                    Utils.post(mContext, url, "", new AsyncTaskInterface.OnHttpCallBack() {

                                        @Override
                                        public void onSuccess(String result, Boolean success, String msg) {
                                            if (success) {
                                                Utils.dismissProgressDialog(customProgressDialog);
                                                String token = "";
                                                try {
                                                    // If "token" is missing, token stays the empty
                                                    // string, yet login still completes and MainActivity
                                                    // opens.
                                                    token = new JSONObject(result).getString("token");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                GlobalVar.token = token;
                                                GlobalVar.isLogin = true;
                                                SharedPreferencesUtils.setRong(mContext, token);
                                                // The main screen starts first and the login page is
                                                // finished afterwards, when the host activity is
                                                // known.
                                                mContext.startActivity(new Intent(mContext, MainActivity.class));
                                                if (currentActivity != null) {
                                                    currentActivity.finish();
                                                }
                                            } else {
                                                Utils.dismissProgressDialog(customProgressDialog);
                                                Toast.makeText(mContext, "获取登录信息失败", Toast.LENGTH_LONG).show();

                                            }
                                        }

                                        @Override
                                        public void onStart() {
                                        }

                                        @Override
                                        public void onLoading(long total, long current, boolean isUploading) {
                                        }

                                        @Override
                                        public void onFailure(HttpException arg0, String arg1) {
                                            Utils.dismissProgressDialog(customProgressDialog);
                                            Toast.makeText(mContext, "获取登录信息失败", Toast.LENGTH_LONG).show();
                                        }

                                        @Override
                                        public void onCancelled() {
                                        }
                                    });
                                }

                            }.executeOnExecutor(Executors.newCachedThreadPool());

                        } else {
                            Utils.dismissProgressDialog(customProgressDialog);
                            Toast.makeText(mContext, "登录失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Utils.dismissProgressDialog(customProgressDialog);
                        // The server's msg is shown when present, otherwise a generic message.
                        Toast.makeText(mContext, TextUtils.isEmpty(msg) ? "登录失败" : msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.dismissProgressDialog(customProgressDialog);
                    Toast.makeText(mContext, "登录失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @JavascriptInterface
    public void logout() {
        GlobalVar.doctor = null;
        SharedPreferencesUtils.setDoctorId(mContext, "");
        SharedPreferencesUtils.setDoctorLoginInfo(mContext, "", "", "", "", false);
        MessageManager.dispose();
        GlobalVar.isrelogin = 0;
        SharedPreferencesUtils.clearLogin(mContext);
        MainActivity.logout();
        if (currentActivity != null) {
            currentActivity.finish();
        }
    }

    @JavascriptInterface
    public void finishApp() {
        // With a doctor logged in, a background thread kills the process about 500 ms later; the
        // current activity is finished at once in either case, and GlobalVar.isFinish is set after
        // the finish call.
        if (GlobalVar.doctor != null) {
            new Thread() {
                @Override
                public void run() {
                    SystemClock.sleep(500);
                    LogUtils.i("成功杀死进程");
                    Utils.killProcess();
                }
            }.start();
        }
        currentActivity.finish();
        GlobalVar.isFinish = true;
    }

    @JavascriptInterface
    public void newActivity(String code) {
        Intent intent = new Intent();
        if ("0".equals(code)) {
            intent.setClass(mContext, MedicineRecordsActivity.class);
        } else if ("1".equals(code)) {
            intent.setClass(mContext, TestApplicationActivity.class);
        } else if ("2".equals(code)) {
            intent.setClass(mContext, CheckUpApplicationActivity.class);
        } else if ("3".equals(code)) {
            intent.setClass(mContext, AcceptingSettingActivity.class);
        } else {
            Toast.makeText(mContext, "页面不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public void jumpChatHistoryActivity(String userId, String userName) {
        Intent in = new Intent(mContext, ChatHistoryActivity.class);
        // The user id is turned into a chat JID with the same StringUtil helper that
        // saveFromMessage uses.
        in.putExtra("to", StringUtil.getJidByName(userId));
        in.putExtra("patientName", userName);
        mContext.startActivity(in);
    }

    @JavascriptInterface
    public int getUnReadNoticeCount() {
        int paoCount = 0;
        if (GlobalVar.doctor != null) {
            List<ChartHisBean> inviteNotices = new ArrayList<ChartHisBean>();
            List<ChartHisBean> inviteNotices2 = new ArrayList<ChartHisBean>();
            try {
                inviteNotices = MessageManager.getInstance(mContext).getRecentContactsWithLastMsg();
            } catch (Exception e) {
                e.printStackTrace();
                return paoCount;
            }
            inviteNotices2.clear();
            // Conversations whose sender has no contact entry are dropped, so their unread
            // messages are not counted.
            for (int i = 0; i < inviteNotices.size(); i++) {
                String jid = inviteNotices.get(i).getFrom();
                User u = ContacterManager.getNickname(jid, XmppConnectionManager.getInstance().getConnection());
                if (u != null) {
                    inviteNotices2.add(inviteNotices.get(i));
                }
            }
            if (inviteNotices2 != null && inviteNotices2.size() > 0) {
                // A null noticeSum counts as 0; for example, two kept conversations with sums 3
                // and null give a total of 3.
                for (ChartHisBean c : inviteNotices2) {
                    Integer countx = c.getNoticeSum();
                    paoCount += countx == null ? 0 : countx.intValue();
                }
            }
        }
        return paoCount;
    }

    /**
     * 按类型统计未读通知的数量
     */
    @JavascriptInterface
    public int getUnReadNoticeCountByType(int type) {
        NoticeManager noticeManager = NoticeManager.getInstance(mContext);
        return noticeManager.getUnReadNoticeCountByType(type);

    }

    /**
     * 按类型和来源统计未读通知的数量
     */
    @JavascriptInterface
    public int getUnReadNoticeCountByTypeAndFrom(int type, String from) {
        NoticeManager noticeManager = NoticeManager.getInstance(mContext);
        return noticeManager.getUnReadNoticeCountByTypeAndFrom(type, from);

    }

    @JavascriptInterface
    public String getClientId() {
        return Utils.getClientid(mContext);
    }

    @JavascriptInterface
    public void jumpNewFriendApplyActivity(String userId, String userName) {
        // Both values are required; if either is empty the call does nothing.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userName)) {
            return;
        }
        Intent intent = new Intent(mContext, NewFriendApplyActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("userName", userName);
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public void jumpRegisterDoctorActivity() {
        Intent intent = new Intent(mContext, DoctorRegActivity.class);
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public void selectPictures() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(creatAddAnnexView());
        builder.setTitle("请选择附件类型");
        builder.setNegativeButton("取消", null);
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @JavascriptInterface
    public void selectImg(String filePath, String tag) {
        // The path and tag go into static fields so they remain available after the chooser starts
        // a camera or gallery activity.
        Jscript.filePath = filePath;
        Jscript.tag = tag;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(creatAddAnnexView());
        builder.setTitle("请选择附件类型");
        builder.setNegativeButton("取消", null);
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @JavascriptInterface
    public void selectPictures(String createThumbnail, String fileFolder) {
        // Unlike selectImg, this variant stores its two arguments in GlobalVar rather than in
        // fields of this class.
        GlobalVar.createThumbnail = createThumbnail;
        GlobalVar.fileFolder = fileFolder;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(creatAddAnnexView());
        builder.setTitle("请选择附件类型");
        builder.setNegativeButton("取消", null);
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        LogUtils.i("selectPictures:" + createThumbnail + "," + fileFolder);
    }

    /**
     * Builds the chooser body: the camera option writes a photo to a named file and uses request
     * code 1, and the gallery option asks for any openable image with request code 18; both use
     * currentActivity so that the result returns to the host activity.
     */
    private View creatAddAnnexView() {
        View addAnnexView = View.inflate(mContext, R.layout.item_add_annex, null);
        TextView paizhao = (TextView) addAnnexView.findViewById(R.id.paizhao);
        TextView xiangce = (TextView) addAnnexView.findViewById(R.id.xiangce);
        paizhao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (currentActivity == null) {
                    currentActivity = (Activity) mContext;
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                DateFormat DB = new DateFormat();
                // The file name has the form yyyyMMdd_hhmmss.jpg and is kept in
                // GlobalVar.fileName_paizhao, the same name given to the camera as its output
                // file.
                GlobalVar.fileName_paizhao = DB.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";

                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dratemex/image/";

                // The folder is created before the camera is asked to write into it.
                Utils.CreateFolder(path);
                File f = new File(path, GlobalVar.fileName_paizhao);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
                currentActivity.startActivityForResult(intent, 1);
                // The chooser closes only after the chosen activity has been started.
                dialog.dismiss();
            }
        });

        xiangce.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (currentActivity == null) {
                    currentActivity = (Activity) mContext;
                }
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                currentActivity.startActivityForResult(intent, 18);
                dialog.dismiss();
            }
        });

        return addAnnexView;
    }

    @JavascriptInterface
    public void changPerfectDocInfoStatus() {
        GlobalVar.perfectDocInfoStatus = "2";
    }

    @JavascriptInterface
    public void showImage(String img) {
        System.out.println(img);
        Intent intent = new Intent();
        // The image string is passed through as an extra; any error from starting the viewer is
        // caught and printed, so it does not reach the page.
        intent.putExtra("image", img);
        intent.setClass(mContext, ShowWebImageActivity.class);
        try {
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println(img);

    }

    @JavascriptInterface
    public void openScanForYiXin() {
        Intent intent = new Intent();
        intent.setClass(mContext, CaptureActivity.class);
        // Started for a result with request code 32 on currentActivity, so the scan result returns
        // to that activity.
        currentActivity.startActivityForResult(intent, 32);
    }

    @JavascriptInterface
    public void jumpToSuiFangPatient() {
        Intent intent = new Intent(mContext, SuiFangTypeActivity.class);
        // The follow-up type screen opens with "suifang_tag" set to "2".
        intent.putExtra("suifang_tag", "2");
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public void jumpToGlyfellowCustomerList() {
        Intent intent = new Intent(mContext, GlySuiFangPatientActivity.class);
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public void jumpToHBPSuiFangPatient() {
        Intent intent = new Intent(mContext, HyperSuiFangPatientActivity.class);
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public void jumpDoctorPedometerActivity() {
        // When no doctor is logged in, nothing happens and no login prompt is shown, unlike the
        // neighbouring methods.
        if (GlobalVar.doctor != null) {
            Intent intent = new Intent();
            intent.setClass(mContext, Pedometer.class);
            Bundle bundle = new Bundle();
            // The bundle carries "user" as the string "1", stored with putSerializable.
            bundle.putSerializable("user", "1");
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    }

    @JavascriptInterface
    public void jumpRecommendMarkPersonActivity() {
        if (GlobalVar.doctor == null) {
            Utils.alertLogin(mContext);
        } else {
            Intent intent = new Intent(mContext, RecommendMarkPerson.class);
            mContext.startActivity(intent);
        }
    }

    @JavascriptInterface
    public void hisheartAccount(String Taixin, String isZiXun) {
        if (GlobalVar.doctor == null) {
            Utils.alertLogin(mContext);
        } else {
            Intent intent = new Intent(mContext, GravidaActivity.class);
            // The page's Taixin value and consultation flag are forwarded as the extras "Taixin"
            // and "iszx".
            intent.putExtra("Taixin", Taixin);
            intent.putExtra("iszx", isZiXun);
            mContext.startActivity(intent);
        }
    }

    @JavascriptInterface
    public void jumpDataBySelfActivity() {
        if (GlobalVar.doctor == null) {
            Utils.alertLogin(mContext);
        } else {
            Intent intent = new Intent(mContext, DataBySelf.class);
            mContext.startActivity(intent);
        }
    }

    @JavascriptInterface
    public void jumpEditMedicalRecordActivity(String reportId) {
        if (GlobalVar.doctor == null) {
            Utils.alertLogin(mContext);
        } else {
            Intent intent = new Intent(mContext, EditMedicalRecordActivity.class);
            intent.putExtra("reportId", reportId);
            intent.putExtra("medicalType", "2");
            // Not 1: the pages' hosts take request 1 for a photo taken, and would upload one.
            ((Activity) mContext).startActivityForResult(intent, 3);
        }
    }

    @JavascriptInterface
    public void TestApplicationForUserActivity(String patientId, String userId, String userName, String sex,
                                               String birth, String userPatientId,String outPatId,String userSysId) {
        // Each argument is forwarded as an extra under the same name as its parameter.
        Intent intent = new Intent(mContext, TestApplicationForUserActivity.class);
        intent.putExtra("patientId", patientId);
        intent.putExtra("userId", userId);
        intent.putExtra("userPatientId", userPatientId);
        intent.putExtra("userName", userName);
        intent.putExtra("sex", sex);
        intent.putExtra("birth", birth);
        intent.putExtra("outPatId",outPatId);
        intent.putExtra("userSysId",userSysId);
        mContext.startActivity(intent);

    }

    @JavascriptInterface
    public void alipay(String hospitalCode, String patientId) {
        LogUtils.i("hospitalCode=" + hospitalCode);
        Trade trade = new Trade();
        GlobalVar.patientPays.get(0).setDrugFirmId(hospitalCode);
        trade.setTradeInfo(GlobalVar.patientPays);
        trade.setPhoneNo("");
        trade.setAddress("");
        trade.setHospitalCode(hospitalCode);
        trade.setPatientId(patientId);
        goAlipay(mContext, new Gson().toJson(trade));
    }

    /**
     * Posts the JSON body with a 5000 ms timeout; a successful, non-empty result is treated as
     * HTML for PayWebViewActivity, and the current activity is then finished.
     */
    public void goAlipay(final Context context, String json) {
        String url = GlobalVar.httpUrl + "countryDoctorTrade/aliPay.html";
        LogUtils.i(url);
        RequestParams params = new RequestParams();
        params.setHeader("Content-Type", "application/json");
        try {
            // If the body cannot be encoded, the method returns before any request is sent, and
            // the page gets no feedback.
            StringEntity entity = new StringEntity(json, "UTF-8");
            params.setBodyEntity(entity);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            return;
        }
        HttpUtils http = new HttpUtils(5000);
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String jsonStr = arg0.result;
                LogUtils.i(jsonStr);
                try {
                    JSONObject obj = new JSONObject(jsonStr);
                    String result = obj.getString("result");
                    boolean success = obj.getBoolean("success");
                    String msg = obj.getString("msg");
                    if (success) {
                        // A successful response with an empty result does nothing at all: no
                        // screen and no toast.
                        if (!TextUtils.isEmpty(result)) {
                            Intent intent = new Intent();
                            intent.setClass(context, PayWebViewActivity.class);
                            intent.putExtra("html", result);
                            intent.putExtra("isMedicine", true);
                            context.startActivity(intent);
                            currentActivity.finish();
                        }
                    } else {
                        Toast.makeText(context, TextUtils.isEmpty(msg) ? "请求结果无效" : msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    @JavascriptInterface
    public void jumpRechargePay(String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(mContext, RechargePayActivity.class);
            intent.putExtra("url", url);
            try {
                if (currentActivity == null) {
                    currentActivity = (Activity) mContext;
                }
                mContext.startActivity(intent);
                currentActivity.finish();
            } catch (Exception e) {
                System.out.println("error--" + e);
            }

        }
    }

    @JavascriptInterface
    public void jumpToWeChatPayActivity(String orderNo,String totle_fee,String bmorzj){
        LogUtils.d("orderNo=" + orderNo);
        LogUtils.d("totle_fee=" + totle_fee);
        // The page's arguments are passed to WxPay.wxPay in a different order from this method's
        // parameters: fee, then bmorzj, then order number.
        WxPay.wxPay(currentActivity,mContext,totle_fee,bmorzj,orderNo);
    }

    @JavascriptInterface
    public void deleteLocalFetalHeartRecording(String serverKey) {
        LogUtils.d("接收到的serverKey=" + serverKey);
        TaiXinEveryMethod taiXinEveryMethod = new TaiXinEveryMethod(mContext);
        if (serverKey != null && !serverKey.isEmpty() && serverKey != ""){
            BlPFetalheartmonitor doctorQueryData = taiXinEveryMethod.DoctorQueryData(serverKey);
            if (doctorQueryData!=null){
                LogUtils.d("查询出来的实体为doctorQueryData=" + doctorQueryData.toString());
                String soundfilepath = doctorQueryData.getSoundfilepath();
                if (soundfilepath!=null && soundfilepath!="" && !soundfilepath.isEmpty()){
                    LogUtils.d("声音文件的路径soundfilepath=" + soundfilepath);
                    File file = new File(soundfilepath);
                    boolean delete = file.delete();
                    LogUtils.d("delete=" + delete);
                    if (delete){
                        LogUtils.d("删除成功");
                    }
                }
            }
        }
        if (serverKey != null && !serverKey.isEmpty() && serverKey != ""){
            taiXinEveryMethod.deleteData(serverKey);
        }
    }

    @JavascriptInterface
    public void changeZiXunState(String zhujian) {
        // The key is passed unchanged to the local store's consultation update.
        TaiXinEveryMethod taiXinEveryMethod = new TaiXinEveryMethod(mContext);
        taiXinEveryMethod.ZiXunUpdateData(zhujian);

    }
    @JavascriptInterface
    public void outsideConsultation(String id, String patIdCard){
        if (GlobalVar.doctor == null) {
            Utils.alertLogin(mContext);
        } else {
            Intent intent = new Intent(mContext, ShiPinActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("patIdCard", patIdCard);
            mContext.startActivity(intent);
        }
    }
    @JavascriptInterface
    public void jumpPatientDrug(String serverId, String patIdCard,String docId,String pterminalId){
        if (GlobalVar.doctor == null) {
            Utils.alertLogin(mContext);
        } else {
            Intent intent = new Intent(mContext, ActivityMeetingDoctorAdvice.class);
            intent.putExtra("serverId", serverId);
            intent.putExtra("patIdCard", patIdCard);
            intent.putExtra("docId", docId);
            intent.putExtra("pterminalId", pterminalId);
            mContext.startActivity(intent);
        }
    }
    @JavascriptInterface
    public void jumpLoadUrlJumpUrlActivity(String url,String jumpUrl){
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(mContext, PaymentAllActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("otherJumpUrl",jumpUrl);
            mContext.startActivity(intent);
            currentActivity.finish();
        }
    }

    @JavascriptInterface
    public void DocjumpToTalk(String user_id, String user_name) {
        // Opens a private chat with the given user through the application class.
        BaiLingApplication.startConversation(mContext, Conversation.ConversationType.PRIVATE, user_id,user_name);

    }

    @JavascriptInterface
    public String getMobileParams(){
        WindowManager wm = (WindowManager) currentActivity.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getWidth();
        int mScreenHeight = wm.getDefaultDisplay().getHeight();
        String str = String.valueOf(mScreenHeight);
        return  str;
    }

    @JavascriptInterface
    public void jumpToConsult(String name, String patientId, String sex, String age, String idCard, String consultId, String consultType, String consultState, String userId) {
        if ("2".equals(consultState)) {
            GlobalVar.zxid = consultId;
            GlobalVar.idnumber = idCard;
            GlobalVar.PATIENT_SEX = sex;
            GlobalVar.PATIENT_NAME = name;
            GlobalVar.PATIENT_AGE = age;
            GlobalVar.USER_PATIENT_ID = patientId;
            if ("1".equals(consultType)) {
                //图文问诊
                BaiLingApplication.startConversation_tuwen(mContext, Conversation.ConversationType.PRIVATE, userId, name);
            } else if ("2".equals(consultType)) {
                //音频问诊
                BaiLingApplication.startConversation_audio(mContext, Conversation.ConversationType.PRIVATE, userId, name);
            } else if ("3".equals(consultType)) {
                //视频问诊
                BaiLingApplication.startConversation_video(mContext, Conversation.ConversationType.PRIVATE, userId, name);
            }
        }
        if ("6".equals(consultState)) {
            //结束问诊
            BaiLingApplication.startConversation_jieshu(mContext, Conversation.ConversationType.PRIVATE, userId, name);
        }
    }

    @JavascriptInterface
    public void jumpToDrawals(String balance,String blpAccountId) {
        // Only the exact text "0.0元" (and null) counts as an empty balance; any other string opens
        // the withdrawal screen with the account id.
        if (balance!=null && !balance.equals("0.0元")){
            Intent intent = new Intent();
            intent.putExtra("blpAccountId", blpAccountId);
            intent.setClass(mContext, EnchashmentActivity.class);
            mContext.startActivity(intent);
        }else {
            Toast.makeText(mContext,"账户金额为0元，无法提取现金",Toast.LENGTH_SHORT).show();
        }

    }

    @JavascriptInterface
    public void aliAppPay(String aliAppPay) {
        Utils.post(mContext, aliAppPay, "", new AsyncTaskInterface.OnHttpCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result, Boolean success, String msg) {
                // Only a null result is screened here; the success flag is not checked before the
                // result is parsed.
                if (result != null) {
                    try {
                        final JSONObject jsonObject = new JSONObject(result);
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                PayTask alipay = new PayTask((Activity) mContext);
                                Map<String, String> payInfo = null;
                                try {
                                    payInfo = alipay.payV2(jsonObject.getString("payInfo"), true);
                                    if (jsonObject.has("callback")) {
                                        // A "callback" key in the order response replaces the URL
                                        // that mHandler opens after a successful payment.
                                        callback = jsonObject.getString("callback");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Log.i("msp", payInfo.toString());
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = payInfo;
                                mHandler.sendMessage(msg);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {

            }

            @Override
            public void onCancelled() {

            }
        });
    }


    @JavascriptInterface
    public void JumpToUserTalk(String userId, String zxid, String consultState, String consultType, String patientName, String patientAge, String patientSex, String idCard, String userPatientId) {
        GlobalVar.fromuserid = userId;
        GlobalVar.zxid = zxid;
        GlobalVar.struts = consultState;
        GlobalVar.zxtype = consultType;
        GlobalVar.idnumber = idCard;
        GlobalVar.PATIENT_NAME = patientName;
        GlobalVar.PATIENT_SEX = patientSex;
        GlobalVar.PATIENT_AGE = patientAge;
        GlobalVar.USER_PATIENT_ID = userPatientId;
        if ("1".equals(GlobalVar.zxtype)) {
            //图文问诊
            BaiLingApplication.startConversation_tuwen(mContext, Conversation.ConversationType.PRIVATE, userId, "");
        } else if ("2".equals(GlobalVar.zxtype)) {
            //音频问诊
            BaiLingApplication.startConversation_audio(mContext, Conversation.ConversationType.PRIVATE, userId, "");
        } else if ("3".equals(GlobalVar.zxtype)) {
            //视频问诊
            BaiLingApplication.startConversation_video(mContext, Conversation.ConversationType.PRIVATE, userId, "");
        }

    }

    @JavascriptInterface
    public void jumpToFollowupPatient(String type) {
        switch (type) {
            case "publicHealth":
                Intent intent = new Intent(mContext, FaceActivity.class);
                intent.putExtra("doctorId", GlobalVar.doctor.getDoctorId());
                mContext.startActivity(intent);
                break;

            case "diabetes":
                mContext.startActivity(new Intent(mContext, GlySuiFangPatientActivity.class));
                break;

            case "hypertension":
                mContext.startActivity(new Intent(mContext, HyperSuiFangPatientActivity.class));
                break;

            case "maternal":
                Intent intent_chanfu = new Intent(mContext, ChanFuOrXinShengErActivity.class);
                // The maternal and newborn pages are built from GlobalVar.zZ plus a fixed path and
                // the doctor id, and both open in the same activity with different titles.
                String url_chanfu = GlobalVar.zZ + "lifecycle-web/http/config/appmcwomannewborn/loadMcWomanPostPartum.action?userId="
                        + GlobalVar.doctor.getDoctorId();
                intent_chanfu.putExtra("URL", url_chanfu);
                intent_chanfu.putExtra("title", "产后随访");
                mContext.startActivity(intent_chanfu);
                break;

            case "children":
                Intent intent_xinshenger = new Intent(mContext, ChanFuOrXinShengErActivity.class);
                String url_xinshenger = GlobalVar.zZ + "lifecycle-web/http/config/appmcwomannewborn/loadMcNewBorn.action?userId="
                        + GlobalVar.doctor.getDoctorId();
                intent_xinshenger.putExtra("URL", url_xinshenger);
                intent_xinshenger.putExtra("title", "新生儿随访");
                mContext.startActivity(intent_xinshenger);
                break;
        }
    }

    @JavascriptInterface
    public void jumpToWeChatPay(String url) {
        Utils.post(mContext, url, "", new AsyncTaskInterface.OnHttpCallBack() {

            @Override
            public void onStart() {
                if (customProgressDialog == null) {
                    customProgressDialog = CustomProgressDialog.createDialog(mContext);
                }
                Utils.showProgressDialog(mContext, customProgressDialog);
            }

            @Override
            public void onSuccess(String result, Boolean success, String msg) {
                if (success) {
                    if (customProgressDialog != null) {
                        Utils.dismissProgressDialog(customProgressDialog);
                    }
                    if (result != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String payInfo = jsonObject.getString("payInfo");
                            // The callback is kept in GlobalVar.weCallBack so that it is available
                            // after the payment app returns.
                            GlobalVar.weCallBack = jsonObject.getString("callback");
                            WxPay.wechatPay(currentActivity, mContext, payInfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (customProgressDialog != null) {
                        Utils.dismissProgressDialog(customProgressDialog);
                    }
                    Toast.makeText(mContext, "下单失败", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onLoading(long arg0, long arg1, boolean arg2) {

            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {

            }

            @Override
            public void onCancelled() {
            }
        });
    }

    @JavascriptInterface
    public void UpLoadImg(String tag, String type, String basepath, String area_code, String card_id, String signsdetailid) {
        Jscript.type = type;
        Jscript.tag = tag;
        Jscript.basepath = basepath;
        Jscript.area_code = area_code;
        Jscript.card_id = card_id;
        Jscript.signsdetailid = signsdetailid;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(creatAddAnnexView());
        builder.setTitle("请选择附件类型");
        builder.setNegativeButton("取消", null);
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @JavascriptInterface
    public void deleteSessionList(String fromUserId) {
        // Removes the conversation for this sender through the application class.
        BaiLingApplication.removeMessage(fromUserId);
    }

    @JavascriptInterface
    public void selectImgFromCamera(String filePath, String tag) {
        Jscript.filePath = filePath;
        Jscript.tag = tag;
        if (currentActivity == null) {
            currentActivity = (Activity) mContext;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        DateFormat DB = new DateFormat();
        GlobalVar.fileName_paizhao = DB.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";

        String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/dratemex/image/";
        Utils.CreateFolder(path);
        File f = new File(path, GlobalVar.fileName_paizhao);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        currentActivity.startActivityForResult(intent, 1);
    }

    @JavascriptInterface
    public void SharingDoctorArticle(String url,String title,String content){
        // An empty url is ignored; the title and content are passed through for the article
        // screen.
        if (!TextUtils.isEmpty(url)){
            Intent intent = new Intent(mContext, ArticleActivity.class);
            intent.putExtra("URL",url);
            intent.putExtra("content",content);
            intent.putExtra("title",title);
            mContext.startActivity(intent);
        }
    }
    @JavascriptInterface
    public void jumpToSignActivity(){
        Intent intent = new Intent(mContext,SignActivity.class);
        mContext.startActivity(intent);
    }
    @JavascriptInterface
    public void gzhConsult(String userId,String name,String sex,String age,String idCard,String outPatId,String userspatientId){
        // A patient with an id card opens the health record screen in "menzhen" mode with an empty
        // customer_main_id and stores the outpatient ids in GlobalVar; a null or empty id card
        // opens a server page instead.
        if (idCard != null && !idCard.equals("")){
            Intent intent = new Intent(mContext, HealthRecordsActivity.class);
            intent.putExtra("customer_main_id", "");
            intent.putExtra("name", name);
            intent.putExtra("id_card", idCard);
            intent.putExtra("age", age);
            intent.putExtra("sex", sex);
            intent.putExtra("userId", userId);
            intent.putExtra("type", "menzhen");
            GlobalVar.outPatId = outPatId;
            GlobalVar.userspatientId = userspatientId;
            mContext.startActivity(intent);
        }else {
            Intent intent = new Intent(mContext, GeneralActivity.class);
            intent.putExtra("URL", GlobalVar.httpUrl + "clinicConsultController/noBindIdCardTip.action");
            mContext.startActivity(intent);
        }

    }

    /**
     * 打开融云私聊会话
     */
    @JavascriptInterface
    public void jumpToTalk(String user_id, String user_name) {
        BaiLingApplication.startNHConversation(mContext, Conversation.ConversationType.PRIVATE, user_id, user_name);
    }

    @JavascriptInterface
    public void jumpScanQrCode(String scanCodeMethod){
        //扫描二维码
        Intent intent = new Intent();
        intent.setClass(mContext, CaptureActivity.class);
        currentActivity.startActivityForResult(intent, 1110);
    }
}
