/*
 * Hosts one WebView page whose address comes from the launching Intent's "URL" extra, and shows or
 * hides the title bar, search, scan, self-built patient and ECG play controls by matching patterns
 * in that address. A WebViewClient shows a progress dialog while pages load, passes every link to
 * Utils.followLink, and on errors loads a local reload page with an "error" bridge; that bridge
 * re-probes the address on a worker thread and reports the status through the handler. Gallery,
 * camera, file chooser and scanner results come back through onActivityResult, where they are
 * uploaded, handed to the WebView's file callbacks, or pushed into page JavaScript. Each instance
 * adds itself to GlobalVar.openedActivitys, so goHome can finish every registered screen at once.
 */
package com.dratemex.doctor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dratemex.doctor.R;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.model.UsersPatientInformation;
import com.dratemex.doctor.util.BitmapUtil;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Jscript;
import com.dratemex.doctor.util.Utils;
import com.dratemex.doctor.view.CustomProgressDialog;
import com.dratemex.zxing.activity.CaptureActivity;

import java.lang.reflect.Field;

/**
 * Description：通用的WEBVIEW页面，所有跳转内嵌WEBVIEW使用
 */
@SuppressLint("SetJavaScriptEnabled")
@ContentView(R.layout.simlpe_webview)
public class GeneralActivity extends BaseActivity {
    /**
     * Request code used by scan() and matched in onActivityResult; it must stay distinct from the
     * other codes handled there (1, 2, 18, 19, 32, 1110).
     */
    private static final int SCAN_REQ_CODE = 31;
    @ViewInject(R.id.ib_start)
    private ImageButton ib_start;
    @ViewInject(R.id.tv_stop)
    private TextView tv_stop;
    @ViewInject(R.id.webView)
    private WebView wv;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.ll_pb)
    private LinearLayout ll_pb;
    @ViewInject(R.id.ll_title)
    private LinearLayout ll_title;
    @ViewInject(R.id.lv_wb_back)
    private LinearLayout lv_wb_back;
    @ViewInject(R.id.tv_share)
    private TextView tv_share;
    @ViewInject(R.id.tv_net_broken)
    private TextView tv_net_broken;
    private String outPatientId;
    @ViewInject(R.id.zijianhuanzhe)
    private TextView zijianhuanzhe;
    @ViewInject(R.id.ib_scan)
    private ImageButton ib_scan;
    @ViewInject(R.id.tv_search)
    private TextView tv_search;
    /**
     * Starting address from the Intent; back navigation compares the current page against its part
     * before '?', and the error bridge re-probes and reloads it.
     */
    private String url;
    /**
     * Only the value "1" hides the title bar; a missing extra leaves it shown.
     */
    private String hideTitle;
    private Context context;
    private CustomProgressDialog progressDialog;
    private TextView tv_url;
    @ViewInject(R.id.gohome)
    private TextView gohome;
    /**
     * Local page loaded after a load error or a non-200 status probe, always with the "error"
     * bridge attached first.
     */
    private String error_page = "file:///android_asset/reload.html";
    /**
     * Picks the file-chooser flow in takePohto: 5 uses request code 2 and the Uri[] callback, 4
     * uses request code 19 and the single-Uri callback.
     */
    private int banbenhao = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Info logging follows the global print switch for everything this screen logs.
        LogUtils.allowI = GlobalVar.isPrintLog;
        // Fills the @ViewInject fields and binds the @OnClick methods; init() reads those fields,
        // so injection must come first.
        ViewUtils.inject(this);
        context = this;
        // 弹出从其他设备登录的提示框
        if (GlobalVar.isrelogin == 3) {
            GlobalVar.isrelogin = 1;
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("警告");
            builder.setMessage("您的用戶在其他设备登录，您已被迫下线!");
            builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
        init();
        // Registered after init so goHome can later finish this screen together with the others.
        GlobalVar.openedActivitys.add(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen returns to the front, asking the loaded page to run its
        // reloadList function if it has one.
        wv.loadUrl("javascript:if(reloadList){reloadList()}");
        // 结束当前Activity
        if (GlobalVar.isFinish) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy so the WebView is released as it leaves.
        if (wv != null) {
            wv.removeAllViews();
            wv.destroy();
        }
        // For screens opened with InvitationDoctor "1", the whole app is finished through Jscript
        // when perfectDocInfoStatus is "1" at destroy; the status is then set back to "1" in both
        // cases.
        String mInvitationDoctor = this.getIntent().getStringExtra("InvitationDoctor");
        if (mInvitationDoctor != null && "1".equals(mInvitationDoctor)) {

            if (GlobalVar.perfectDocInfoStatus.equals("1")) {
                new Jscript(this).finishApp();
            }
            GlobalVar.perfectDocInfoStatus = "1";
        }
    }

    private void init() {
        // Not injected, so it is looked up directly; it stays hidden unless the check below shows
        // it.
        tv_url = (TextView) findViewById(R.id.tv_url);
        url = this.getIntent().getStringExtra("URL");
        LogUtils.i(url);

        hideTitle = this.getIntent().getStringExtra("hideTitle");

        // When the global holds its own name as value, tv_url is shown; tapping it opens a dialog
        // with the loaded address that only its button closes, and that button copies the address
        // to the clipboard.
        if (GlobalVar.bailingjkurl.equals("bailingjkurl")) {
            tv_url.setVisibility(View.VISIBLE);
            tv_url.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("url");
                    builder.setMessage(url);
                    builder.setPositiveButton("点击即可复制", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            cm.setText(url);
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            });
        }

        // Consult jump pages, ECG drawing pages and screens opened with hideTitle "1" run without
        // the title bar, so the page fills the screen.
        if (url.startsWith(GlobalVar.webUrl + "picTextConsult/jumpToPicTextConsult.html") ||
                url.startsWith(GlobalVar.webUrl + "telConsult/jumpToTelConsult.html") ||
                url.contains("EcgFileController/drawEcgLine.html") ||
                url.contains("msunECG/ecg/drawEcgLine") ||
                (hideTitle != null && "1".equals(hideTitle))) {
            ll_title.setVisibility(View.GONE);
        }

        // The friend list page swaps the search entry for the scan button that opens
        // CaptureActivity.
        if (url.startsWith(GlobalVar.webUrl + "friendRelation/friendRelationList.html")) {
            tv_search.setVisibility(View.GONE);
            ib_scan.setVisibility(View.VISIBLE);
        }

        // The doctor's patient list swaps search for the self-built patient button handled by
        // zijianhuanzhe().
        if (url.startsWith(GlobalVar.httpUrl + "doctorsPatientController/jumpToDoctorsPatientList.html")) {
            tv_search.setVisibility(View.GONE);
            zijianhuanzhe.setVisibility(View.VISIBLE);
        }
        // The canvas ECG page swaps search for the play/pause pair that share the flage state.
        if (url.contains("/MobileDoctorBackStage/MobileDoctor/Canvas/DrawEcgLine.html")) {
            tv_search.setVisibility(View.GONE);
            ib_start.setVisibility(View.VISIBLE);
            tv_stop.setVisibility(View.VISIBLE);
        }
        WebSettings settings = wv.getSettings();
        settings.setJavaScriptEnabled(true);

        // Ordinary pages get single-column layout; ECG drawing and list pages instead use a wide
        // viewport in overview mode with built-in pinch zoom, and setZoomControlGone hides the
        // on-screen zoom buttons.
        if(!url.contains("EcgFileController/drawEcgLine.html")&&!url.contains("EcgFileController/ecgYxList.html")&&(!url.contains("msunECG/ecg/drawEcgLine"))) {
            wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }else{
            wv.getSettings().setJavaScriptEnabled(true);
            wv.getSettings().setUseWideViewPort(true);
            wv.getSettings().setLoadWithOverviewMode(true);

            wv.getSettings().setJavaScriptEnabled(true);
            wv.getSettings().setBuiltInZoomControls(true);
            setZoomControlGone(wv);
        }

        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The dialog is created once and reused; each page start shows it and
                // onPageFinished dismisses it.
                progressDialogInstance();
                Utils.showProgressDialog(context, progressDialog);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Utils.dismissProgressDialog(progressDialog);
                super.onPageFinished(view, url);
                // After the canvas ECG page loads, its hideMessage function is called, which needs
                // the page's scripts to be present.
                if(url.contains("/MobileDoctorBackStage/MobileDoctor/Canvas/DrawEcgLine.html")){
                    wv.loadUrl( "javascript:hideMessage()");
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation request goes to Utils.followLink with both the starting address
                // and the target; returning true stops the WebView from loading the target itself.
                Utils.followLink(GeneralActivity.this, view, GeneralActivity.this.url, url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The bridge is attached before the reload page loads, so that page can call
                // error.refresh().
                wv.addJavascriptInterface(new Jscript_Error(), "error");
                wv.loadUrl(error_page);
            }
        });
        wv.setWebChromeClient(MywebChromeClient);
        // The "pnumber" bridge must be in place before loadUrl for the first page to reach it.
        wv.addJavascriptInterface(new Jscript(context, this), "pnumber");
        wv.loadUrl(url);
    }

    /**
     * Methods:关闭所有已打开的界面
     *
     * @param view
     */
    @OnClick(R.id.gohome)
    public void goHome(View view) {
        // Finishes each registered screen, this one included, skipping null entries and ignoring
        // exceptions, then empties the list so finished screens are not kept.
        for (Activity a : GlobalVar.openedActivitys) {
            if (null != a) {
                try {
                    a.finish();
                } catch (Exception e) {
                }
            }
        }
        GlobalVar.openedActivitys.clear();
    }

    /**
     * Methods:返回
     *
     * @param view
     */
    @OnClick(R.id.lv_wb_back)
    private void back(View view) {
        if (wv.canGoBack()) {
            //获取当前的url路径
            LogUtils.i(wv.getOriginalUrl());
            if (wv.getOriginalUrl() != null) {
                if (wv.getOriginalUrl().startsWith(url.contains("?") ? url.split("\\?")[0] : url)) {
                    finish();
                } else {
                    wv.goBack();
                }
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Methods:点击后跳转到无线局域网设置界面
     *
     * @param view
     */
    @OnClick(R.id.tv_net_broken)
    private void checkNet(View view) {
        // Opens the system Wi-Fi settings from the network-broken banner.
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
    }

    /**
     * Methods:点击自建患者按钮时进入的界面
     *
     * @param view
     */
    @OnClick(R.id.zijianhuanzhe)
    private void zijianhuanzhe(View view) {
        // Builds the registration page address from the current doctor's hospital code and id, so
        // GlobalVar.doctor must be set, and opens it in a new instance of this screen.
        String url = GlobalVar.httpUrl + "users/jumpToRegistBaiLingDoctor.html?hospitalCode=" + GlobalVar.doctor.getHospitalCode() + "&doctor_id=" + GlobalVar.doctor.getDoctorId();
        Intent intent = new Intent();
        intent.setClass(context, GeneralActivity.class);
        intent.putExtra("URL", url);
        startActivity(intent);
    }

    /**
     * Methods:监听返回键
     */
    @Override
    public void onBackPressed() {
        // Applies the same rule as back(): close when still on the starting page (query ignored),
        // otherwise step back in history.
        if (wv.canGoBack()) {
            //获取当前的url路径
            LogUtils.i(wv.getOriginalUrl());
            if (wv.getOriginalUrl().startsWith(url.contains("?") ? url.split("\\?")[0] : url)) {
                finish();
            } else {
                wv.goBack();
            }
        } else {
            finish();
        }
    }

    /**
     * 初始化等待加载框
     */
    private void progressDialogInstance() {
        // Lazy creation keeps one dialog for every page load of this screen.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
        }
    }

    /**
     * Methods:分享到医生群组
     *
     * @param view
     */
    @OnClick(R.id.tv_share)
    private void share(View view) {
        // Shares the page title shown in the bar and the starting address; without a logged-in
        // doctor the sender name stays the anonymous default.
        String title = (String) tv_title.getText();
        String username = "匿名";
        if (GlobalVar.doctor != null) {
            username = GlobalVar.doctor.getDocName();
        }
        Utils.shareToDoctorGroups(context, title, username, url);
    }

    /**
     * Receives the status code from Jscript_Error.refresh; it is created on the main thread, so
     * handleMessage runs where WebView calls are allowed.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Status 200 re-attaches the "pnumber" bridge and reloads the starting address;
                // every other code returns to the reload page.
                case 200:
                    LogUtils.i("200");
                    wv.addJavascriptInterface(new Jscript(context, GeneralActivity.this), "pnumber");
                    wv.loadUrl(url);
                    break;
                default:
                    LogUtils.i(msg.what + "");
                    wv.addJavascriptInterface(new Jscript_Error(), "error");
                    wv.loadUrl(error_page);
                    break;
            }
        }
    };

    /**
     * Methods: 点击扫码按钮时打开扫码添加朋友
     *
     * @param view
     */
    @OnClick(R.id.ib_scan)
    private void scan(View view) {
        // The scanner's reply comes back under SCAN_REQ_CODE and goes to openFriendInfo.
        Intent intent = new Intent();
        intent.setClass(context, CaptureActivity.class);
        startActivityForResult(intent, SCAN_REQ_CODE);
    }

    /**
     * Shared by play() and stop(): true means the next tap starts playback, so either control
     * toggles the same state.
     */
    boolean flage = true;

    /**
     * Methods:函数用来控制页面心电图播放按钮呈现出播放或暂停状态
     *
     * @param view
     */
    @OnClick(R.id.ib_start)
    @SuppressLint("NewApi")
    private void play(View view) {
        // Starting sends bf_onclick(0) and shows the pause icon and label; pausing sends
        // bf_onclick(1) and restores the play icon and label.
        if (flage) {
            wv.loadUrl("javascript:bf_onclick(0)");
            ib_start.setBackground((getResources().getDrawable(R.drawable.xindian_pause)));
            tv_stop.setText("暂停");
            flage = false;
        } else {
            wv.loadUrl("javascript:bf_onclick(1)");
            ib_start.setBackground((getResources().getDrawable(R.drawable.xindian_play)));
            tv_stop.setText("播放");
            flage = true;
        }
    }

    /**
     * Methods: 函数用来控制页面心电图播放时通过点击暂停按钮控制页面心电图呈现出播放或暂停状态
     *
     * @param view
     */
    @OnClick(R.id.tv_stop)
    @SuppressLint("NewApi")
    private void stop(View view) {
        // Same toggle as play(), so tapping the label behaves exactly like tapping the icon.
        if (flage) {
            wv.loadUrl("javascript:bf_onclick(0)");
            ib_start.setBackground((getResources().getDrawable(R.drawable.xindian_pause)));
            tv_stop.setText("暂停");
            flage = false;
        } else {
            wv.loadUrl("javascript:bf_onclick(1)");
            ib_start.setBackground((getResources().getDrawable(R.drawable.xindian_play)));
            tv_stop.setText("播放");
            flage = true;
        }
    }

    /**
     * 转义反斜杠、单引号、百分号和换行符，使字符串可以放入javascript:地址的单引号字符串中
     */
    private static String escapeJs(String value) {
        // Null is returned as is and would appear as the text null once concatenated into the
        // script.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the escapes added afterwards are not doubled again;
        // e.g. a'b%c becomes a\'b\x25c.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("%", "\\x25")
                .replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    /**
     * 处理拍照、选图及扫码返回的结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches by the request code that started the child activity; codes not listed are
        // ignored.
        switch (requestCode) {
            // Gallery result: the path comes from the MediaStore DATA column, with
            // BitmapUtil.getPath as fallback when that column is null; Jscript.type "dsign" picks
            // the other upload routine.
            case 18:
                if (resultCode == RESULT_OK) {

                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = managedQuery(data.getData(), proj, null,
                            null, null);
                    int column_index = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    String path = cursor.getString(column_index);
                    if (path == null) {
                        path = BitmapUtil.getPath(context, data.getData());
                    }
                    if (Jscript.type != null && Jscript.type.equals("dsign")) {
                        Utils.upLoadImageToDsign(path, context, wv);
                    } else {
                        Utils.upLoadImage(path, context, wv);
                    }

                }
                break;
            case 1:
                // a photo that was not taken (cancelled) has nothing to send
                if (resultCode != RESULT_OK) {
                    break;
                }
                // Camera result: the photo is read from the image folder under external storage,
                // joined with the file name held in GlobalVar.fileName_paizhao; CreateFolder makes
                // sure the folder exists first.
                String imgPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dratemex/image/";
                Utils.CreateFolder(imgPath);
                imgPath = imgPath + GlobalVar.fileName_paizhao;

                if (Jscript.type != null && Jscript.type.equals("dsign")) {
                    Utils.upLoadImageToDsign(imgPath, context, wv);
                } else {
                    Utils.upLoadImage(imgPath, context, wv);
                }

                break;
            // Single-Uri chooser reply: a cancelled or empty result is delivered as null, and the
            // callback is cleared so a later chooser can store a new one.
            case 19:
                if (null == mUploadMessage) {
                    return;
                }
                Uri uri = data == null || resultCode != RESULT_OK ? null
                        : data.getData();
                mUploadMessage.onReceiveValue(uri);
                mUploadMessage = null;
                break;
            // Uri[] chooser reply: a cancel sends an empty array; without a pending callback
            // nothing is delivered.
            case 2:
                if (mUploadCallbackAboveL != null) {
                    Uri resulturi = null;
                    if (data != null && resultCode == RESULT_OK) {
                        resulturi = data.getData();
                    }
                    if (resulturi != null) {
                        mUploadCallbackAboveL.onReceiveValue(new Uri[]{resulturi});
                    } else {
                        mUploadCallbackAboveL.onReceiveValue(new Uri[]{});
                    }
                    mUploadCallbackAboveL = null;
                } else {
                    return;
                }
                break;
            case SCAN_REQ_CODE:
                // Only the "result" extra is read; a null Intent means the scan was abandoned and
                // nothing happens.
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    String result = bundle.getString("result");
                    // 扫码添加患者信息
                    openFriendInfo(result);
                }
                break;
            case 32:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    String result = bundle.getString("result");

                    // The scanned text is escaped before being placed inside single quotes in the
                    // javascript: address, together with the code '32'.
                    String url = "javascript:setDocQRCode('" + escapeJs(result) + "','32')";
                    //调用js中的函数：
                    wv.loadUrl(url);

                }
                break;
            case 1110:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String result = bundle.getString("result");
                        // Same escaping as above, passing the returned result to the page's
                        // putCardNo function.
                        String url = "javascript:putCardNo('" + escapeJs(result) + "')";
                        //调用js中的函数：
                        wv.loadUrl(url);

                    }

                }
                break;
        }
    }

    /**
     * Methods: 打开好友信息界面,在医生的我的好友列表中通过扫二维码查看自己的好友信息
     *
     * @param bl_code
     */
    private void openFriendInfo(String bl_code) {
        // Looks up a patient by the scanned code, appended to the address unchanged, and opens
        // FriendInfoActivity for that patient.
        LogUtils.i("扫描二维码，bl_code:" + bl_code);
        String url = GlobalVar.httpUrl
                + "patient/getUserPatientInfobyBlCode.html?bl_code=" + bl_code;
        Utils.post(context, url, "", new AsyncTaskInterface.OnHttpCallBack() {

            @Override
            public void onSuccess(String baseurl, Boolean iserror, String result) {
                // A false iserror shows the result text as a toast; a true one parses the first
                // argument as JSON into UsersPatientInformation.
                if (!iserror) {
                    Toast.makeText(context, result,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Gson gson = new Gson();
                    UsersPatientInformation up = gson.fromJson(baseurl,
                            new TypeToken<UsersPatientInformation>() {
                            }.getType());
                    // A null parse result means no match for the code, so only a toast is shown.
                    if (up == null) {
                        Toast.makeText(context, "未查询到对方信息，请检查二维码是否正确",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String usersPatientId = up.getUserspatient_id();
                    String userId = up.getUser_id();
                    // patientId "-1" and showAdd "1" are passed along with the looked-up ids.
                    Intent i = new Intent(context, FriendInfoActivity.class);
                    i.putExtra("patientId", "-1");
                    i.putExtra("userPatientId", usersPatientId);
                    i.putExtra("showAdd", "1");
                    i.putExtra("userId", userId);
                    startActivity(i);
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }

            @Override
            public void onCancelled() {

            }
        });

    }

    WebChromeClient MywebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        /**
         * Java 与 JS 弹出交互框的实现
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // The dialog cannot be dismissed except by its buttons, so every confirm is answered
            // by exactly one of confirm() or cancel(); returning true tells the WebView the app
            // handles it.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("提示");
            builder.setMessage(message);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // The single button releases the alert through cancel(); the dialog stays up until
            // pressed.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("提示");
            builder.setMessage(message);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, final String title) {
            // The progress bar and page title are updated on the UI thread; a TITLE extra
            // overrides the page title, and when the starting address is the doctor search page
            // none of this changes.
            final String t = title;
            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    if (!url.startsWith(GlobalVar.httpUrl + "consult/goToSearchDoctorPage.html")) {
                        ll_pb.setVisibility(View.GONE);
                        tv_title.setVisibility(View.VISIBLE);
                        //如果页面传递了TITLE参数就使用传递过来的title标题显示
                        if (getIntent().hasExtra("TITLE")) {
                            tv_title.setText(getIntent().getStringExtra("TITLE"));
                        } else {
                            tv_title.setText(t);
                        }
                    }
                }
            });
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {
            // When a Uri[] callback is still pending, it is answered with null and dropped without
            // opening the picker; only when none is pending is the new callback kept and the
            // gallery opened.
            banbenhao = 5;
            if (mUploadCallbackAboveL != null) {
                mUploadCallbackAboveL.onReceiveValue(null);
                mUploadCallbackAboveL = null;
            } else {
                mUploadCallbackAboveL = filePathCallback;
                takePohto();
            }
            return true;
        }

        // Has no @Override because older WebViews call these methods by name; this three-argument
        // form always replaces a pending callback and opens the picker.
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            banbenhao = 4;
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;

            }
            mUploadMessage = uploadMsg;
            takePohto();
        }

        // Like onShowFileChooser, a pending callback is cancelled instead of opening a new picker.
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            banbenhao = 4;
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            } else {
                mUploadMessage = uploadMsg;
                takePohto();
            }
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            banbenhao = 4;
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            } else {
                mUploadMessage = uploadMsg;
                takePohto();
            }
        }
    };

    /**
     * Held until onActivityResult answers it under request code 19; at most one is stored.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Held until onActivityResult answers it under request code 2; at most one is stored.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    /**
     * 调用相册
     */
    public void takePohto() {
        // Asks for one openable image; the request code tells onActivityResult which stored
        // callback to answer.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        if (banbenhao == 5) {
            startActivityForResult(intent, 2);
        } else {
            startActivityForResult(intent, 19);
        }
    }

    /**
     * Bridge exposed as "error" on the reload page; refresh is called from page JavaScript, not on
     * the UI thread.
     */
    class Jscript_Error {
        @JavascriptInterface
        public void refresh() {
            // The status probe runs on a new thread so the network call stays off the UI thread,
            // and the result is handed to the handler for the WebView work.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    android.os.Message msg = new android.os.Message();
                    msg.what = Utils.getRespStatus(url);
                    handler.sendMessage(msg);
                }
            }).start();
        }
    }

    /**
     * Uses reflection to replace WebView's private mZoomButtonsController with one whose controls
     * are hidden; if the field is missing or not writable, the error is printed and the default
     * controls stay.
     */
    public void setZoomControlGone(View view) {
        Class classType;
        Field field;
        try {
            classType = WebView.class;
            field = classType.getDeclaredField("mZoomButtonsController");
            field.setAccessible(true);
            ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(view);
            mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
            try {
                field.set(view, mZoomButtonsController);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * Methods: 监听返回按键，网页可后退时后退，否则关闭界面
     *
     * @param keyCode
     * @param event
     * @return
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled, with the same rule as back(); the method returns false for
        // every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (wv.canGoBack()) {
                //获取当前的url路径
                LogUtils.i(wv.getOriginalUrl());
                if (wv.getOriginalUrl() != null) {
                    if (wv.getOriginalUrl().startsWith(url.contains("?") ? url.split("\\?")[0] : url)) {
                        finish();
                    } else {
                        wv.goBack();
                    }
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }
        return false;
    }
}
