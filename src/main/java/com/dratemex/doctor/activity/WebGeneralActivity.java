/*
 * Shows a web page whose URL comes from the launching intent. A background thread first checks the
 * URL's HTTP status; the handler then loads either the page with a "pnumber" bridge, or a local
 * reload page with an "error" bridge whose refresh runs the check again. The starting URL decides
 * which toolbar controls appear (title bar, scan, add, ECG play/pause), and page titles fill the
 * toolbar unless a TITLE extra overrides them. Links with the same scheme, host and port as the
 * page or the global base URLs stay in the WebView; other links go to an external viewer. Results
 * from the scanner, gallery, camera and QR screens arrive in onActivityResult and are passed to
 * the page or to a server lookup.
 */
package com.dratemex.doctor.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * 网页浏览界面
 * <p/>
 * intent参数说明：
 * 上传字段	  包含关系	名称	 说明  	  默认值
 * "URL"	必须	网址	网址
 * "TITLE"	可选	标题	如果不传默认显示网页标题
 * "hideTitle"	可选	是否隐藏标题	默认显示，传"1"隐藏标题
 * "InvitationDoctor"	可选	邀请医生	医生接受患者邀请
 */
@ContentView(R.layout.simlpe_webview)
public class WebGeneralActivity extends BaseActivity {
    private Context context;
    private String hideTitle;
    @ViewInject(R.id.ll_pb)
    private LinearLayout ll_pb;
    @ViewInject(R.id.webView)
    private WebView wv;
    private String url;
    @ViewInject(R.id.ll_title)
    private LinearLayout ll_title;
    /**
     * Local asset loaded whenever the status check returns anything other than 200; it gets the
     * "error" bridge so the page can call refresh.
     */
    private String error_page = "file:///android_asset/reload.html";
    /**
     * Takes the status code posted by init and by Jscript_Error.refresh. The handler is built on
     * the main thread, so the WebView calls below run on the UI thread even though the check
     * itself runs elsewhere.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only an exact 200 counts as reachable. A redirect such as 302, or any other
                // code, goes to the error page.
                case 200:
                    LogUtils.i("200");
                    wv.addJavascriptInterface(new Jscript(context, WebGeneralActivity.this), "pnumber");
                    wv.loadUrl(url);
                    break;
                default:
                    LogUtils.i("" + msg.what);
                    wv.addJavascriptInterface(new Jscript_Error(), "error");
                    wv.loadUrl(error_page);
                    break;
            }
        }
    };

    @ViewInject(R.id.ib_back)
    private ImageButton ib_back;
    @ViewInject(R.id.ib_scan)
    private ImageButton ib_scan;
    @ViewInject(R.id.ib_start)
    private ImageButton ib_start;
    @ViewInject(R.id.tv_share)
    private TextView tv_share;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_search)
    private TextView tv_search;
    @ViewInject(R.id.zijianhuanzhe)
    private TextView zijianhuanzhe;
    @ViewInject(R.id.tv_net_broken)
    private TextView tv_net_broken;
    @ViewInject(R.id.tv_stop)
    private TextView tv_stop;

    /**
     * Scanner request code. Its result goes to openFriendInfo, unlike request 32, whose result is
     * handed to the page.
     */
    private static final int SCAN_REQ_CODE = 31;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Info logging follows the global flag and is set before init logs the URL.
        LogUtils.allowI = GlobalVar.isPrintLog;
        // Injection must run before init, which reads the injected views and the WebView; without
        // it those fields would still be null.
        ViewUtils.inject(this);
        context = this;
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Asks the loaded page to refresh its list every time this screen comes back to the
        // foreground, for example after a child screen closes.
        wv.loadUrl("javascript:if(reloadList){reloadList()}");

        // A global flag lets another screen make this one close as soon as it resumes.
        if (GlobalVar.isFinish == true) {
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
        if (wv != null) {
            wv.removeAllViews();
            wv.destroy();
        }
        // Only when opened with InvitationDoctor "1": if perfectDocInfoStatus is already "1",
        // finishApp is called; in either case the status is then set back to "1".
        String mInvitationDoctor = getIntent().getStringExtra("InvitationDoctor");
        if (mInvitationDoctor != null && "1".equals(mInvitationDoctor)) {
            if (GlobalVar.perfectDocInfoStatus.equals("1")) {
                new Jscript(WebGeneralActivity.this).finishApp();
            }
            GlobalVar.perfectDocInfoStatus = "1";
        }
    }

    private void init() {
        url = getIntent().getStringExtra("URL");
        LogUtils.i(url);
        hideTitle = getIntent().getStringExtra("hideTitle");
        // Prefix matches, so query strings after the page path still hide the title bar.
        if (url.startsWith(GlobalVar.webUrl + "picTextConsult/jumpToPicTextConsult.html")
                || url.startsWith(GlobalVar.webUrl + "telConsult/jumpToTelConsult.html")
                || (hideTitle != null && "1".equals(hideTitle))) {
            ll_title.setVisibility(View.GONE);
        }
        // Each starting-URL check swaps the search text for a page-specific control. The ECG page
        // is matched by a path substring, so any host qualifies.
        if (url.startsWith(GlobalVar.webUrl + "friendRelation/friendRelationList.html")) {
            tv_search.setVisibility(View.GONE);
            ib_scan.setVisibility(View.VISIBLE);
        }
        if (url.startsWith(GlobalVar.httpUrl + "doctorsPatientController/jumpToDoctorsPatientList.html")) {
            tv_search.setVisibility(View.GONE);
            zijianhuanzhe.setVisibility(View.VISIBLE);
        }
        if (url.contains("/MobileDoctorBackStage/MobileDoctor/Canvas/DrawEcgLine.html")) {
            tv_search.setVisibility(View.GONE);
            ib_start.setVisibility(View.VISIBLE);
            tv_stop.setVisibility(View.VISIBLE);
        }
        /*
         * 设置参数
		 */
        WebSettings settings = wv.getSettings();
        // Script must be enabled for the bridges and for the javascript: URLs this class loads.
        settings.setJavaScriptEnabled(true);
        // A wide viewport with overview mode scales the page to fit the screen width.
        wv.getSettings().setUseWideViewPort(true);
        wv.getSettings().setLoadWithOverviewMode(true);
        wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wv.getSettings().setSupportZoom(true);
        wv.getSettings().setBuiltInZoomControls(true);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // One dialog is created on the first page start and reused for every later load;
                // onPageFinished dismisses it.
                progressDialogInstance();
                Utils.showProgressDialog(context, progressDialog);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Utils.dismissProgressDialog(progressDialog);
                super.onPageFinished(view, url);
                // After each load of the ECG page, the page's hideMessage function is called.
                if (url.contains("/MobileDoctorBackStage/MobileDoctor/Canvas/DrawEcgLine.html")) {
                    wv.loadUrl("javascript:hideMessage()");
                }
            }

            // Returns true in every branch, so the WebView never navigates on its own. Same-origin
            // links are loaded here; any other link is sent to the system. If no app handles it,
            // the link is only logged.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {//在当前WebView中打开链接
                if (isAppOrigin(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        LogUtils.i("" + url);
                    }
                }
                return true;
            }
        });

        wv.setWebChromeClient(new WebChromeClient() {
            // The title is copied into a final local so the runnable can read it.
            public void onReceivedTitle(WebView view, final String title) {
                final String t = title;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This tests the activity's starting URL, not the page that sent the
                        // title. On the search-doctor page the progress bar stays and the title is
                        // never shown.
                        if (!url.startsWith(GlobalVar.httpUrl + "consult/goToSearchDoctorPage.html")) {
                            ll_pb.setVisibility(View.GONE);
                            tv_title.setVisibility(View.VISIBLE);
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

            // Returning true means this dialog replaces the default one. The dialog cannot be
            // cancelled, so the script's pending result is settled only through the two buttons.
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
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
        });

        // The status check is a network call, so it runs off the main thread. Nothing is loaded
        // into the WebView until the handler receives the code.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = Utils.getRespStatus(url);
                handler.sendMessage(msg);
            }
        }).start();
    }

    private boolean isAppOrigin(String link) {
        if (link == null) {
            return false;
        }
        Uri target = Uri.parse(link);
        if (target.getScheme() == null || target.getHost() == null) {
            return false;
        }
        for (String base : new String[]{url, GlobalVar.httpUrl, GlobalVar.webUrl}) {
            if (base == null) {
                continue;
            }
            Uri b = Uri.parse(base);
            if (target.getScheme().equalsIgnoreCase(b.getScheme())
                    && target.getHost().equalsIgnoreCase(b.getHost())
                    && target.getPort() == b.getPort()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Exposed to the error page as "error". Bridge methods are not called on the main thread, so
     * refresh only posts a new status code to the handler.
     */
    class Jscript_Error {
        @JavascriptInterface
        public void refresh() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = Utils.getRespStatus(url);
                    handler.sendMessage(msg);
                }
            }).start();
        }
    }

    @OnClick(R.id.ib_back)
    private void back(View view) {
        if (wv.canGoBack()) {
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

    @OnClick(R.id.tv_net_broken)
    private void checkNet(View view) {
        // Opens the system Wi-Fi settings by action string.
        Intent intent = new Intent("android.settings.WIFI_SETTINGS");
        startActivity(intent);
    }

    @OnClick(R.id.zijianhuanzhe)
    private void zijianhuanzhe(View view) {
        // Opens another instance of this screen; GlobalVar.doctor must already be set to supply
        // the hospital code and doctor id.
        String url = GlobalVar.httpUrl + "users/jumpToRegistBaiLingDoctor.html?hospitalCode=" + GlobalVar.doctor.getHospitalCode() + "&doctor_id=" + GlobalVar.doctor.getDoctorId();
        Intent intent = new Intent();
        intent.setClass(context, WebGeneralActivity.class);
        intent.putExtra("URL", url);
        startActivity(intent);
    }

    /**
     * Same rule as the toolbar back button, so the hardware key and the button behave alike.
     */
    public void onBackPressed() {
        if (wv.canGoBack()) {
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
     * 实例化ProgressDialog对象
     */
    private CustomProgressDialog progressDialog;

    private void progressDialogInstance() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
        }
    }

    @OnClick(R.id.tv_share)
    private void share(View view) {
        // Shares the toolbar title, the doctor's name (or an anonymous label when no doctor is
        // set) and the starting URL rather than the current page.
        String title = (String) tv_title.getText();
        String username = "匿名";
        if (GlobalVar.doctor != null) {
            username = GlobalVar.doctor.getDocName();
        }
        Utils.shareToDoctorGroups(context, title, username, url);
    }

    @OnClick(R.id.ib_scan)
    private void scan(View view) {
        // 打开扫描界面扫描条形码或二维码
        Intent openCameraIntent = new Intent();
        openCameraIntent.setClass(context, CaptureActivity.class);
        startActivityForResult(openCameraIntent, SCAN_REQ_CODE);
    }

    /**
     * The play and stop controls share one toggle. When flage is true, a press sends
     * bf_onclick(0), shows the pause icon and label, and clears flage; the next press sends
     * bf_onclick(1) and sets it again.
     */
    @SuppressLint("NewApi")
    @OnClick(R.id.ib_start)
    private void play(View view) {
        if (flage) {
            wv.loadUrl("javascript:bf_onclick(0)");
            ib_start.setBackground(getResources().getDrawable(R.drawable.xindian_pause));
            tv_stop.setText("暂停");
            flage = false;
        } else {
            wv.loadUrl("javascript:bf_onclick(1)");
            ib_start.setBackground(getResources().getDrawable(R.drawable.xindian_play));
            tv_stop.setText("播放");
            flage = true;
        }
    }

    @SuppressLint("NewApi")
    @OnClick(R.id.tv_stop)
    private void stop(View view) {
        if (flage) {
            wv.loadUrl("javascript:bf_onclick(0)");
            ib_start.setBackground(getResources().getDrawable(R.drawable.xindian_pause));
            tv_stop.setText("暂停");
            flage = false;
        } else {
            wv.loadUrl("javascript:bf_onclick(1)");
            ib_start.setBackground(getResources().getDrawable(R.drawable.xindian_play));
            tv_stop.setText("播放");
            flage = true;
        }
    }

    /**
     * Starts true, so the first press on either ECG control sends bf_onclick(0).
     */
    boolean flage = true;

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Gallery result: the file path is read from the media DATA column, and
            // BitmapUtil.getPath is used when that column is null; the image is then uploaded
            // through the WebView.
            case 18:
                // 获取相册图片
                if (resultCode == RESULT_OK) {
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = managedQuery(data.getData(), proj, null, null, null);
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    String path = cursor.getString(column_index);
                    if (path == null) {
                        path = BitmapUtil.getPath(context, data.getData());
                    }
                    Utils.upLoadImage(path, context, wv);

                }
                break;
            // Camera result: the photo path is the external storage folder plus
            // GlobalVar.fileName_paizhao, and the folder is created first.
            case 1:// 拍照
                if (resultCode == RESULT_OK) {
                    String imgPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dratemex/image/";
                    Utils.CreateFolder(imgPath);
                    imgPath += GlobalVar.fileName_paizhao;
                    Utils.upLoadImage(imgPath, context, wv);
                }
                break;
            case SCAN_REQ_CODE:
                // The data intent is null when the scanner closes without a result, and then
                // nothing happens.
                if (data != null) {
                    String result = data.getExtras().getString("result");
                    openFriendInfo(result);
                }
                break;
            case 32:
                //解析Qr
                if (data != null) {
                    String result = data.getExtras().getString("result");
                    // 转义后放入JS字符串字面量
                    String safeResult = result == null ? null : result.replace("\\", "\\\\").replace("'", "\\'")
                            .replace("%", "\\x25").replace("\n", "\\n").replace("\r", "\\r")
                            .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
                    wv.loadUrl("javascript:setDocQRCode('" + safeResult + "','32')");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Looks up a patient by the scanned code. A false success flag shows the server message, a
     * null parse shows a not-found toast, and otherwise FriendInfoActivity opens with patientId
     * "-1" and showAdd "1". Network failure and cancel show nothing.
     */
    private void openFriendInfo(String bl_code) {
        LogUtils.i("扫描二维码，bl_code:" + bl_code);
        final String url = GlobalVar.httpUrl + "patient/getUserPatientInfobyBlCode.html?bl_code=" + bl_code;
        Utils.post(context, url, "", new AsyncTaskInterface.OnHttpCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String result, Boolean success, String msg) {
                if (!success) {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                } else {
                    UsersPatientInformation up = new Gson().fromJson(result, new TypeToken<UsersPatientInformation>() {
                    }.getType());
                    if (up == null) {
                        Toast.makeText(context, "未查询到对方信息，请检查二维码是否正确", Toast.LENGTH_SHORT).show();
                    } else {
                        String usersPatientId = up.getUserspatient_id();
                        String userId = up.getUser_id();
                        Intent i = new Intent(context, FriendInfoActivity.class);
                        i.putExtra("patientId", "-1");
                        i.putExtra("userPatientId", usersPatientId);
                        i.putExtra("showAdd", "1");
                        i.putExtra("userId", userId);
                        startActivity(i);
                    }
                }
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
    }
}
