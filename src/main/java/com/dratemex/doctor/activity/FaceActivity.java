/*
 * Hosts a web page for face capture and device measurements, and passes results back to it as
 * JavaScript calls. The page is loaded from Jurl with the doctorId extra appended, and it calls
 * this activity under the name "webInteractive". jump and compare store URLs and open the camera;
 * the other bridge methods start blood-pressure, glucose, signature or scan screens. After a photo
 * comes back, onActivityResult shrinks and saves it, then sends a message to handler, which starts
 * an upload. handler_file takes the server reply, parses it with Gson and calls jump or compare in
 * the page; every value sent back goes through jsEscape.
 */
package com.dratemex.doctor.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.teldazo.medical.HttpUtils;
import com.teldazo.medical.PathUrl;
import com.teldazo.medical.Test;
import com.dratemex.doctor.R;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;
import com.dratemex.measureGLY.DeviceScanActivity;
import com.dratemex.zxing.activity.CaptureActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

/**
 * 调用人脸识别的WebView界面
 */
public class FaceActivity extends com.teldazo.medical.BaseActivity {
    /**
     * Request code for SignActivity; onActivityResult matches it to read the "result" extra and
     * pass it to signatureGoBack.
     */
    public static final int SHOUXIEQIANMING = 77;

    //血糖
    public static final int Diabetes = 9;
    //血压
    public static final int Hypertension = 10;
    //扫描码
    public static final int SCAN_CODE = 1111;
    private static final String TAG = FaceActivity.class.getSimpleName();
    private WebView webView = null;
    private String picUrl = ""; //图片地址，针对于提摘Url
    private String tzurl = ""; //图片地址，针对于特征库
    private String visitCode = "";
    private String personalid = "";
    private String doctorId = "";
    public ImageView im_face_back;
    private String fileName = "";

    private String cameraPath = ""; //相机保存路径
    public static final int PAIZHAOFIRST=11; //拍照请求码（针对于提摘Url）
    public static final int PAIZHAOSECOND=12; //拍照请求码（针对于特征库）
    public String fileName_paizhao = "";//拍照名称
    public String newSmallPath = "";//压缩后图片路径
    public static final int UPFILETOSERVICE=13;//上传图片（针对于提摘Url）
    public static final int UPPARAMTOSERVICE=14;//上传图片（针对于特征库）
    /**
     * Base page address. onCreate appends the doctorId extra, so the URL is complete only after
     * onCreate; a missing extra appends the text "null".
     */
    private String Jurl = GlobalVar.zZ + "lifecycle-web/app/apphdrouter/getApphdrouterUrl.action?doctorId=";

    /**
     * Default upload address for the first photo; jump replaces it with the value the page passes
     * in.
     */
    private String faceUrl = GlobalVar.zZ + "nbphs-mb/app/apphdindex/FaceCompare.action"; //人脸比对地址
    /**
     * Base address that sacnCode extends with the patient query path and the scanned card code.
     */
    private String scanCode = GlobalVar.httpUrl; //扫第三方二维码
    private static final int REQUECT_CODE_SDCARD = 2;
    /**
     * Every message first shows the "正在上传" dialog and then starts an upload of newSmallPath.
     * UPFILETOSERVICE sends it with faceUrl and picUrl, and UPPARAMTOSERVICE sends it with tzurl;
     * both report back to handler_file.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            FaceActivity.this.showProgressDialog("正在上传");
            switch (msg.what) {
                case UPFILETOSERVICE:
                    HttpUtils.uploadFileToService1(handler_file,faceUrl ,newSmallPath ,picUrl);
                    break;
                case UPPARAMTOSERVICE:
                    HttpUtils.upPicModificate(handler_file,tzurl ,newSmallPath );
                    break;

            }
        }
    };

    /**
     * Receives upload replies by message code. Codes 0 and 4 only close the dialog, and 2 and 5
     * show the string in obj as a toast. Code 1 parses a Test and calls jump in the page, and code
     * 3 parses a PathUrl and calls compare.
     */
    @SuppressLint("HandlerLeak")
    Handler handler_file = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    closeProgressDialog();
                    break;
                case 1:
                    closeProgressDialog();
                    // Clearing flag lets the next onPageStarted show the loading dialog again.
                    flag = false;
                    final String str = (String) msg.obj;
                    Gson gson = new Gson();
                    Test test =  gson.fromJson(str, Test.class);
                   // Example: flag "1", tzurl "a", personalid "7" and picUrl "p.jpg" give
                   // "1,a,7,p.jpg". jsEscape leaves letters, digits, commas and dots unchanged, so
                   // the page gets jump('1,a,7,p.jpg'). A null field becomes the text "null".
                   final String str1 = test.getFlag()+","+tzurl+","+personalid+","+test.getPicUrl();
                    final String url = "javascript:jump('"+jsEscape(str1)+"')";
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(url);
                        }
                    });
                    break;
                case 2:
                    String loginMessage = (String) msg.obj;
                    showToast(loginMessage);
                    break;
                    case 3:
                        closeProgressDialog();
                        flag = false;
                        String str2 = (String) msg.obj;
                        Gson gson2 = new Gson();
                        PathUrl phl = gson2.fromJson(str2, PathUrl.class);
                        // The page gets both paths in one comma-joined string. jsEscape keeps
                        // commas, so a comma inside a path cannot be told apart from the
                        // separator.
                        final String str3 = phl.getPicUrl()+","+phl.getOrlPath();
                        final String url1 = "javascript:compare('"+jsEscape(str3)+"')";
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl(url1);
                            }
                        });
                        break;
                case 4:
                    closeProgressDialog();
                    break;
                case 5:
                    String msgYi = (String) msg.obj;
                    showToast(msgYi);
                    break;
            }
        }
    };

    /**
     * Set by onPageStarted once the loading dialog is shown, so later page starts do not show it
     * again. onPageFinished closes the dialog but leaves flag set; only an upload reply with code
     * 1 or 3 clears it.
     */
    private boolean flag = false;

    @Override
    protected void onInitialization(Bundle bundle) {

    }

    @Override
    protected int getLayoutResource() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face);
        // The concatenation always runs when there is an intent, even if the "doctorId" extra is
        // absent.
        if (getIntent() != null) {
            String docId = getIntent().getStringExtra("doctorId");
            Jurl = Jurl + docId;
        }
        initView();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The glucose screen is started with startActivity, not for a result, so no
        // onActivityResult arrives for it. Instead, any non-empty GlobalVar.glyValue is sent to
        // obtainFbg each time this activity restarts. The value is not cleared here, so a later
        // restart sends it again.
        if (GlobalVar.glyValue != null && !GlobalVar.glyValue.equals("")) {
            final String obtainFbg = "javascript:obtainFbg('" + jsEscape(GlobalVar.glyValue) + "')";
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(obtainFbg);
                }
            });
        }
    }

    private void initView() {
        webView = (WebView) findViewById(R.id.face_webview);
        // JavaScript is needed both for the page itself and for its calls into the webInteractive
        // bridge.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        im_face_back = (ImageView) findViewById(R.id.im_face_back);
        im_face_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The on-screen back arrow works like the hardware back key in onKeyDown: it steps
                // back through the page history first, and finishes the activity only when there
                // is no history left.
                if (webView.canGoBack()) {
                    webView.goBack();
                    closeProgressDialog();
                } else {
                    FaceActivity.this.finish();
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            public void onReceivedTitle(WebView view, String title) {
                runOnUiThread(new Runnable() {
                    public void run() {
                    }
                });
                super.onReceivedTitle(view, title);
            }

            // Shows the page's confirm() as a native dialog. It cannot be cancelled by back or an
            // outside tap, so the JsResult is always settled by one of the two buttons. Returning
            // true tells the WebView that the app handles the prompt.
            public boolean onJsConfirm(WebView view, String url,
                                       String message, final JsResult result) {
                String title = "提示";
                //构建一个Builder来显示网页中的对话框
                AlertDialog.Builder builder = new AlertDialog.Builder(FaceActivity.this);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setPositiveButton("确定",
                        new AlertDialog.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        });
                builder.setNegativeButton("取消",
                        new AlertDialog.OnClickListener() {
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

            // Shows the page's alert() with a single button; result.cancel() releases the waiting
            // script, and returning true stops the WebView's own dialog.
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                String title = "提示";
                //构建一个Builder来显示网页中的对话框
                AlertDialog.Builder builder = new AlertDialog.Builder(FaceActivity.this);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setPositiveButton("确定",
                        new AlertDialog.OnClickListener() {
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
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // When the URL is non-empty and no hit test result is available, the URL is loaded
                // in this same WebView and handled here. Otherwise the default behaviour decides.
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                if (!TextUtils.isEmpty(url) && hitTestResult == null) {
                    view.loadUrl(url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (!flag) {
                    showProgressDialog("正在加载");
                    flag = true;
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                closeProgressDialog();
            }
        });
        // The activity itself is the bridge object. Only methods marked @JavascriptInterface are
        // callable from the page on API 17 and later, and those calls arrive off the UI thread.
        webView.addJavascriptInterface(this, "webInteractive");
        webView.loadUrl(Jurl);
    }

    /**
     * Starts the activity without a "doctorId" extra, so Jurl ends in "null" in that case.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, FaceActivity.class);
        context.startActivity(intent);
    }

    /**
     * 调用血压计
     */
    @JavascriptInterface
    public void jumpToHypertension() {
        // API level 18 (Android 4.3) is the lowest level this code accepts for the Bluetooth
        // screens. The blood-pressure result comes back under the Hypertension request code.
        if (Utils.getAndroidOSVersion() >= 18) {
            Intent intent = new Intent(FaceActivity.this, BleMeasureActivity.class);
            startActivityForResult(intent, Hypertension);
        } else {
            Toast.makeText(this, "手机系统版本过低，无法打开蓝牙!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 调用血糖仪
     */
    @JavascriptInterface
    public void jumpToDiabetes() {
        //确保在android4.3以上才进行蓝牙连接
        if (Utils.getAndroidOSVersion()>= 18) {
            Intent intent1 = new Intent(FaceActivity.this, DeviceScanActivity.class);
            startActivity(intent1);
        } else {
            Toast.makeText(this, "手机系统版本过低，无法打开蓝牙!", Toast.LENGTH_SHORT).show();
        }
    }

    @JavascriptInterface
    public void compare(String tzUrl) {
        // Stores the URL for upPicModificate and for the reply string built in handler_file. The
        // camera then opens with PAIZHAOSECOND, so the photo is uploaded through UPPARAMTOSERVICE.
        tzurl = tzUrl;
        webView.post(new Runnable() { //在安卓里边，需要使用runOnUiThread()才能操作
            @Override
            public void run() {
                openCamera(PAIZHAOSECOND);// 打开相机拍照
            }
        });
    }

    @JavascriptInterface
    public void jump(String faceUrl, String picUrl, String tzurl, final String visitCode, String personalid) {
        // These fields are read later, after the photo returns: faceUrl and picUrl by the
        // UPFILETOSERVICE upload, and tzurl and personalid by the reply string. The camera opens
        // with PAIZHAOFIRST.
        this.faceUrl = faceUrl;   //人脸识别接口
        this.picUrl = picUrl; //图片地址，针对于提摘Url
        this.tzurl = tzurl; //图片地址，针对于特征库
        this.visitCode = visitCode;
        this.personalid = personalid;
        webView.post(new Runnable() { //在安卓里边，需要使用runOnUiThread()才能操作
            @Override
            public void run() {
                openCamera(PAIZHAOFIRST);// 打开相机拍照
            }
        });
    }

    /**
     * 调用手写签名
     *
     * @param url
     */
    @JavascriptInterface
    public void jumpToSignature(String url) {
        // The url is handed to the signature screen through GlobalVar.gongwei rather than an
        // intent extra.
        Intent intent = new Intent(context, SignActivity.class);
        GlobalVar.gongwei = url;
        startActivityForResult(intent, SHOUXIEQIANMING);
    }

    /**
     * 调用扫一扫
     */
    @JavascriptInterface
    public void jumpToScanning() {
        // The scan result comes back under SCAN_CODE as the "result" extra and goes to sacnCode.
        Intent openCameraIntent = new Intent();
        openCameraIntent.setClass(context, CaptureActivity.class);
        startActivityForResult(openCameraIntent, SCAN_CODE); // 打开相机
    }

    /**
     * Builds the photo name from the current time and keeps it in fileName_paizhao, so
     * onActivityResult can find the file the camera wrote to EXTRA_OUTPUT. The folder is created
     * first because the camera needs it to exist. "hh" is the 12-hour hour, so photos taken twelve
     * hours apart on the same day get the same name.
     */
    public void openCamera(int firstOrsecond){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        fileName_paizhao = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
        String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/dratemex/image/";
        CreateFolder(path);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path, fileName_paizhao)));
        startActivityForResult(intent, firstOrsecond);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled camera or sub-screen does nothing.
        if (resultCode == RESULT_OK) {
            if(requestCode == PAIZHAOFIRST|| requestCode == PAIZHAOSECOND) //拍照处理
            {
                // The photo path is folder plus fileName_paizhao. currentTime is a second path in
                // the same folder, named from the time now, which receives the shrunken copy.
                cameraPath = Environment.getExternalStorageDirectory().getAbsolutePath().toString()+"/dratemex/image/"; //图片存储的Sd卡的目录
                CreateFolder(cameraPath);
                String currentTime = cameraPath + DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                cameraPath = cameraPath + fileName_paizhao;
                // Returns the absolute path of the shrunken copy, or null on any exception; a null
                // result skips the upload.
                newSmallPath = saveBitmapToFile(new File(cameraPath),currentTime);//压缩上传
                if(newSmallPath != null) { //拍照处理
                    // getImage shrinks the copy again, and saveImageToFile writes the result as
                    // PNG data back to the same name in the same folder. The upload therefore
                    // sends that file, even though its name ends in ".jpg".
                    saveImageToFile(context, getImage(newSmallPath), newSmallPath);
                    if(requestCode ==PAIZHAOFIRST)
                        handler.sendEmptyMessage(UPFILETOSERVICE);
                    else
                        handler.sendEmptyMessage(UPPARAMTOSERVICE);
                }
            }
           else if (requestCode == Hypertension) {
                // The three readings are joined as, for example, "120,80,72". That text passes
                // jsEscape unchanged and the page receives obtainHg('120,80,72').
                Bundle bundle = data.getExtras();
                String shousuoya = bundle.getString("sys");
                String shuzhangya = bundle.getString("dia");
                String xinlv = bundle.getString("pul");
                final String hypertension = "javascript:obtainHg('" + jsEscape(shousuoya + "," + shuzhangya + "," + xinlv) + "')";
                webView.post(new Runnable() { //在安卓里边，需要使用runOnUiThread()才能操作
                    @Override
                    public void run() {
                        webView.loadUrl(hypertension);
                    }
                });
            }
            else if (requestCode == SHOUXIEQIANMING) {
                // onActivityResult runs on the main thread, so loadUrl is called directly here
                // instead of through webView.post.
                String result = data.getExtras().getString("result"); //得到新Activity 关闭后返回的数据
                webView.loadUrl("javascript:signatureGoBack('" + jsEscape(result) + "')");
            } else if (requestCode == SCAN_CODE) {
                // Only the scan branch checks data for null; the other branches read extras
                // straight away.
                if (null != data) {
                    String result = data.getExtras().getString("result");
                    sacnCode(result); //处理扫描结果（在界面上显示）
                } else {
                    Toast.makeText(context, "扫码失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 请求第三方接口
     * @param result
     */
    private void sacnCode(String result) {
       // The scanned text is appended to the query string as it is, with no URL encoding.
       String url = scanCode+"UserInfoController/queryPatientByHisCardCode.html?hisCardCode="+result;
        Utils.get(context, url, new AsyncTaskInterface.OnHttpCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String s, Boolean isSucess, String json) {
                // A failed result shows json as a toast. A successful one passes s to
                // scanningGoTo. onFailure and onCancelled do nothing.
                if (!isSucess) {
                    Toast.makeText(context, json, Toast.LENGTH_SHORT).show();
                } else {
                    if(s!=null){
                    final String url = "javascript:scanningGoTo('"+jsEscape(s)+"')";
                    webView.loadUrl(url);
                    }
                }
            }
            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }
            @Override
            public void onFailure(HttpException e, String str) {

            }

            @Override
            public void onCancelled() {

            }
        });
    }

    /**
     * Writes the bitmap as PNG into the dratemex/image folder under the last path segment of path,
     * then recycles it, so the caller must not use the bitmap afterwards. Exceptions are printed,
     * not thrown, and the path is returned either way.
     */
    public static String saveImageToFile(Context context, Bitmap bitmap,String path) {
        String fileName = path.substring(path.lastIndexOf("/")+1, path.length());
        FileOutputStream fos = null;
        File mFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/dratemex/image/");
        if(!mFolder.exists()) {
            mFolder.mkdirs();
        }
        String fileNamePath = mFolder+File.separator+ fileName;
        File file =new File(fileNamePath);
        if(!file.exists())
        {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            fos = new FileOutputStream(fileNamePath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
                if(bitmap != null) {
                    bitmap.recycle();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return fileNamePath;
    }

    //对图片进行压缩处理
    public static Bitmap getImage(String srcPath) {

        // Two-pass decode: the first pass reads only the size, the second decodes with a sample
        // size of floor(min side / 100). Example: 3000x4000 gives 30, which the decoder rounds
        // down to the power of two 16, giving about 187x250. Sides of 100 or less keep 1.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath,newOpts);// 此时返回bm为空
        int imgHeight = newOpts.outHeight;
        int imgWidth = newOpts.outWidth;

        int inSampleSize = 1;
        int m = Math.min(imgHeight, imgWidth);
        if (m > 100) {
            inSampleSize = (int) ( m / 100f);
        }
        newOpts.inJustDecodeBounds = false;
        //将图片按比例缩小到原来的1/inSampleSize
        newOpts.inSampleSize = inSampleSize;
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        Log.w("TAG", "size: " + bitmap.getByteCount() + " width: " + bitmap.getWidth() + " heigth:" + bitmap.getHeight());
        return compressImage(bitmap);
    }
    public static Bitmap compressImage(Bitmap image) {
        // Re-encodes the image as JPEG until it is under 101 KB; the integer division means a
        // length of 103424 bytes or more counts as over. Quality goes 100, 100, 90, 80 and so on,
        // and the bytes of the last pass are decoded into a new bitmap.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos); //质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;//把图片压缩到100kb以内
        while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();//重置baos即让下一次的写入覆盖之前的内容
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;//每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片

        return bitmap;
    }

    @Override
    protected void onDestroy() {
        // The WebView is stopped, emptied and destroyed before super.onDestroy. The field is then
        // set to null so that later code cannot reach the destroyed view.
        if (webView != null) {
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history first. With no history it finishes the activity, and
        // the key still goes on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            closeProgressDialog();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            FaceActivity.this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * 将文本转换为可放入javascript:单引号字符串中的形式
     */
    private static String jsEscape(String value) {
        // A null value becomes the bare text null, so inside the quotes the page receives the
        // four-letter string "null".
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == ',' || c == '.' || c == '_' || c == '-') {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    public static void CreateFolder(String folde_rpath)
    {
        File file = new File(folde_rpath);
        // mkdirs runs only when nothing exists at the path; its return value is ignored.
        if(!file.exists()) {
            if(!file.isDirectory()) {
                file.mkdirs();
            }
        }
    }

    public String saveBitmapToFile(File file,String newpath){
        try {
            BitmapFactory.Options op = new BitmapFactory.Options();
            // Reads only the size first; when bounds alone are decoded, outWidth and outHeight
            // give the full image size, so the 6 set below has no effect on them.
            op.inJustDecodeBounds = true;
            op.inSampleSize = 6;
            FileInputStream ff = new FileInputStream(file);

            Bitmap bm = BitmapFactory.decodeStream(ff, null, op);
            ff.close();

            int IMAGE_MAK_SIZE = 75;

            int width_tmp = op.outWidth, height_tmp = op.outHeight;

            int scale = 1;

            // Doubles the scale while both sides stay at least 75. Example: 3000x4000 goes through
            // 2, 4, 8, 16 and 32 until 64 brings the width to 46, so the photo is decoded at about
            // 46x62.
            while(width_tmp / scale /1 >= IMAGE_MAK_SIZE && height_tmp / scale / 1 >= IMAGE_MAK_SIZE) {
                scale *= 2;
            }

            op.inSampleSize = scale;

            op.inJustDecodeBounds = false;

            ff = new FileInputStream(file);
            bm = BitmapFactory.decodeStream(ff, null, op);
            ff.close();
            file.createNewFile();
            // The downscaled JPEG overwrites the original photo, and a second copy is written to
            // newpath.
            FileOutputStream out = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();

            File fileNew=new File(newpath);
            FileOutputStream out2 = new FileOutputStream(fileNew);

            bm.compress(Bitmap.CompressFormat.JPEG, 100, out2);
            out2.close();


            String getAbsolutePath=fileNew.getAbsolutePath();
            Log.e("getAbsolutePath",fileNew.getAbsolutePath());
            return getAbsolutePath;
        } catch (Exception e) {
            return null;
        }
    }
}
