/*
 * Runs a video consultation room on the AnyChat SDK, with a pop-up menu of web pages about the
 * patient. onCreate sets up the SDK and registers the disconnect receiver, and that registration
 * posts message 0 to saveHandler, which connects and logs in. A successful OnAnyChatLoginMessage
 * posts message 1, which applies the video settings, enters the room derived from the "id" extra
 * and starts the timers. OnAnyChatEnterRoomMessage and OnAnyChatUserAtRoomMessage keep the four
 * remote slots in dwTargetUserId. A timer checks the video every 100 ms and attaches the local
 * preview and each slot's video to its SurfaceView once frames have a width.
 */
package com.soltetra.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soltetra.anychat.AnyChatBaseEvent;
import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.AnyChatObjectEvent;
import com.soltetra.anychat.AnyChatTransDataEvent;
import com.soltetra.anychat.AnyChatVideoCallEvent;
import com.soltetra.common.ConfigEntity;
import com.soltetra.common.ConfigService;
import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.GeneralActivity;
import com.dratemex.doctor.application.BaiLingApplication;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Jscript;
import com.dratemex.doctor.view.PopMenu1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the listener for SDK base, object, video-call and data-transfer events, for view clicks
 * and for pop-up menu item clicks. Every SDK callback arrives here, and the room state is kept in
 * the fields below.
 */
public class ShiPinActivity extends Activity implements AnyChatBaseEvent, AnyChatObjectEvent,
        AnyChatVideoCallEvent, AnyChatTransDataEvent, OnClickListener, PopMenu1.OnItemClickListener {
    private ImageView pop_textview;//左上角弹出pop
    private LinearLayout ll_container_exit;//退出会诊
    private PopMenu1 popMenu;//弹出菜单
    private ArrayList<HashMap<String, Object>> mArrItem;
    private BaiLingApplication mApplication;
    private int marma1height;
    private int marma1wdith;
    private int marma2height;
    private int marma2wdith;
    public ProgressDialog waitingpd;
    private Context context;
    private AlertDialog dialog;
    private WebView dialog_webcontent;
    private TextView dialog_title;
    private TextView tvending;
    private LinearLayout view;
    /**
     * The full "id" extra, used in the consultation web addresses, unlike id below.
     */
    private String ID;
    /**
     * The last nine characters of the "id" extra. Integer.parseInt turns it into the room number
     * and the application's user ID, and any nine-digit string fits in an int.
     */
    private String id;
    private String patIdCard;
    /**
     * Created in onCreate without a Looper argument, so it is bound to the main thread. Message 0
     * starts connect and login, and message 1 runs the steps that follow a successful login.
     */
    private Handler saveHandler;
    private AnyChatCoreSDK anychat;
    public ConfigEntity configEntity;
    /**
     * Set in onCreate to a value from 1001 to 2000. Message 0 uses it as both the login name and
     * the number passed to LoginEx.
     */
    private int strRand;
    /**
     * Surface 1 shows the local preview, and surfaces 2 to 5 show remote slots 0 to 3 of
     * dwTargetUserId.
     */
    private SurfaceView mSurfaceMeeting1;
    private SurfaceView mSurfaceMeeting2;
    private SurfaceView mSurfaceMeeting3;
    private SurfaceView mSurfaceMeeting4;
    private SurfaceView mSurfaceMeeting5;
    private TextView mUploadRate;
    private Button mBtnCamera, mBtnSpeak;
    public static final int MSG_CHECKAV = 1;
    private Timer mTimerCheckAv;
    private TimerTask mTimerTask;
    /**
     * Created in updateAV on the main thread. The timer threads only post messages to it, so
     * CheckVideoStatus touches views on the UI thread.
     */
    private Handler mHandler;

    public static final int MSG_TIMEUPDATE = 2;
    private Timer mTimerShowVideoTime;
    /**
     * Starts as the host of GlobalVar.httpUrl. readLoginDate and message 0 of saveHandler
     * overwrite it.
     */
    private String mStrIP = Uri.parse(GlobalVar.httpUrl).getHost();
    private int mSPort = 8906;
    private String mStrName = "Tom";
    private int isBiaoshi = 0;
    private Toast mToast;
    /**
     * Each flag records that its surface is already attached to a video stream, so
     * CheckVideoStatus binds it only once. A flag is cleared again when the slot empties or the
     * room is re-entered.
     */
    boolean bSelfVideoOpened = false;// 本地SurfaceView是否已经打开
    boolean bOtherVideoOpened1 = false;// 目标SurfaceView是否已经打开
    boolean bOtherVideoOpened2 = false;// 目标SurfaceView是否已经打开
    boolean bOtherVideoOpened3 = false;// 目标SurfaceView是否已经打开
    boolean bOtherVideoOpened4 = false;// 目标SurfaceView是否已经打开
    /**
     * These hold the indices returned by mVideoHelper.bindVideo in InitVideo. CheckVideoStatus
     * later uses them to give the same helper slot a user.
     */
    int videoIndex0 = 0;
    int videoIndex1 = 0;
    int videoIndex2 = 0;
    int videoIndex3 = 0;
    int videoIndex4 = 0;
    /**
     * Four remote user slots, where 0 means the slot is empty. Slot i is drawn on
     * mSurfaceMeeting(i+2).
     */
    int[] dwTargetUserId = {0, 0, 0, 0};
    public static final int PROGRESSBAR_HEIGHT = 5;

    private String appid = "YOUR_ANYCHAT_APP_ID";

    /**
     * The order matters because onItemClickUp maps index 0 to 7 of this array to its cases. For
     * example, index 1 opens the recent blood-pressure page.
     */
    private String[] popMenu_item = {"申请单", "近期血压", "近期血糖", "近期检验", "近期检查", "远程心电", "健康档案", "会诊记录"};
    private double mvideorate = 0;
    private int[] arrFuncIcons = new int[]{
            R.drawable.stronghold_01, R.drawable.stronghold_02,
            R.drawable.stronghold_03, R.drawable.stronghold_04};
    private List<Integer> mobject = new ArrayList<>();
    boolean isOpenCamera = false;
    boolean isSpeaking = false;


    /**
     * Entry point that wires the views and menu, reads the room number from the intent and starts
     * the SDK. The "id" extra must be present and at least nine characters long, or substring
     * throws. For "AB123456789", id becomes "123456789".
     */
    @SuppressLint({"HandlerLeak", "DefaultLocale", "InlinedApi"})
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_meeting_room);
        context = this;
        // 防止会诊界面锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 返回键
        ll_container_exit = (LinearLayout) findViewById(R.id.ll_container_exit);
        // 弹出框
        pop_textview = (ImageView) findViewById(R.id.pop_textview);
        ll_container_exit.setOnClickListener(this);

        pop_textview.setOnClickListener(this);

        // 弹出菜单
        popMenu = new PopMenu1(this);
        popMenu.addItems(popMenu_item);
        popMenu.setOnItemClickListener(this);

        mApplication = (BaiLingApplication) getApplication();
        ID = getIntent().getStringExtra("id");
        id = getIntent().getStringExtra("id").substring(getIntent().getStringExtra("id").length() - 9,
                getIntent().getStringExtra("id").length());
        patIdCard = getIntent().getStringExtra("patIdCard");

        saveHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // Shows the progress dialog, which the login callback dismisses on either
                        // outcome.
                        showIndeterminate("正在加入房间...");
                        mStrName = String.valueOf(strRand);
                        mStrIP = Uri.parse(GlobalVar.httpUrl).getHost();
                        mSPort = 8912;
                        // The address and port are set just above, right before connecting. The
                        // values loaded by readLoginDate are therefore replaced here, and the port
                        // becomes 8912.
                        anychat.Connect(mStrIP, mSPort);
                        anychat.LoginEx(mStrName, strRand, "", appid, 0, "", "");
                        break;
                    case 1:
                        // Runs only after a successful login. ApplyVideoConfig comes before
                        // InitLayout so the options are set before the room is entered, and
                        // updateAV starts the timers that draw the incoming video.
                        ApplyVideoConfig();
                        InitLayout();
                        updateAV();
                        TouchZhuanhuanVideo();
                        break;
                    default:
                        break;
                }
            }
        };
        waitingpd = new ProgressDialog(this);
        // nextInt(1000) gives 0 to 999, so strRand falls between 1001 and 2000. It is assigned
        // before registerBoradcastReceiver posts message 0, so the login reads the new value.
        strRand = new Random().nextInt(1000) + 1001;
        tvending = (TextView) findViewById(R.id.tv_ending);
        tvending.setOnClickListener(this);
        // InitSDKfirst must run before the receiver registration below, because that registration
        // posts message 0, which connects through anychat.
        InitSDKfirst();
        readLoginDate();
        registerBoradcastReceiver();

    }

    /**
     * Re-registers this activity for SDK events and re-initialises the sensor and camera helpers.
     * It does not call anychat.InitSDK, which InitSDKfirst does.
     */
    private void InitSDK() {
        if (anychat == null)
            anychat = AnyChatCoreSDK.getInstance(this);
        anychat.mSensorHelper.InitSensor(this);// 初始化传感器插件
        anychat.SetBaseEvent(this);
        anychat.SetObjectEvent(this);
        AnyChatCoreSDK.mCameraHelper.SetContext(this);
        anychat.SetTransDataEvent(this);
    }

    // 只调用一次
    private void InitSDKfirst() {
        // Obtains the SDK singleton if needed and registers this activity for base, object and
        // transfer events. It calls anychat.InitSDK with the device's API level, so it has to run
        // before Connect in message 0.
        if (anychat == null)
            anychat = AnyChatCoreSDK.getInstance(this);
        anychat.SetBaseEvent(this);
        anychat.SetObjectEvent(this);
        anychat.InitSDK(Build.VERSION.SDK_INT, 0);
        AnyChatCoreSDK.SetSDKOptionInt(98, 1);
        anychat.mSensorHelper.InitSensor(this);// 初始化传感器插件
        AnyChatCoreSDK.mCameraHelper.SetContext(this);
        anychat.SetTransDataEvent(this);
    }

    /**
     * Looks up the five surfaces, picks a front camera and enters the room. When SDK option 95
     * reads 3, the camera helper supplies the local preview through surface 1's holder callback
     * and may pick camera index 1. Otherwise the first device name containing "Front" is chosen.
     * In both cases a choice is made only when more than one camera exists.
     */
    private void InitLayout() {
        mSurfaceMeeting1 = (SurfaceView) findViewById(R.id.surface_meeting1);
        mSurfaceMeeting2 = (SurfaceView) findViewById(R.id.surface_meeting2);
        mSurfaceMeeting3 = (SurfaceView) findViewById(R.id.surface_meeting3);
        mSurfaceMeeting4 = (SurfaceView) findViewById(R.id.surface_meeting4);
        mSurfaceMeeting5 = (SurfaceView) findViewById(R.id.surface_meeting5);

        // 使用Java采集驱动时绑定本地预览
        if (AnyChatCoreSDK.GetSDKOptionInt(95) == 3) {
            mSurfaceMeeting1.getHolder().addCallback(AnyChatCoreSDK.mCameraHelper);
            Log.i("ANYCHAT", "VIDEOCAPTRUE---JAVA");
        }
        // 默认打开前置摄像头 判断是否有前置摄像头
        if (AnyChatCoreSDK.GetSDKOptionInt(95) == 3) {

            if (AnyChatCoreSDK.mCameraHelper.GetCameraNumber() > 1) {
                // 默认打开前置摄像头
                AnyChatCoreSDK.mCameraHelper.SelectVideoCapture(1);
            }
        } else {
            String[] strVideoCaptures = anychat.EnumVideoCapture();
            if (strVideoCaptures != null && strVideoCaptures.length > 1) {
                for (int i = 0; i < strVideoCaptures.length; i++) {
                    String strDevices = strVideoCaptures[i];
                    if (strDevices.indexOf("Front") >= 0) {
                        anychat.SelectVideoCapture(strDevices);
                        break;
                    }
                }
            }
        }

        showIndeterminate("加载会议人员...");
        // 第一个参数为房间号
        AnyChatCoreSDK.getInstance(this).EnterRoom(Integer.parseInt(id), "");
        mSurfaceMeeting2.setZOrderOnTop(false);
    }

    /**
     * Copies the settings loaded by ConfigService into SDK options. The bitrate, frame rate, fixed
     * 320x240 size and preset are applied only when configMode is 1, and the quality option is set
     * only if the bitrate is 0. The remaining options are applied in every mode.
     */
    private void ApplyVideoConfig() {
        ConfigEntity configEntity = ConfigService.LoadConfig(this);
        if (configEntity.configMode == 1) {
            AnyChatCoreSDK.SetSDKOptionInt(30,
                    configEntity.videoBitrate);
            if (configEntity.videoBitrate == 0) {
                int videoQuality = 2;// 视频质量
                AnyChatCoreSDK.SetSDKOptionInt(31,
                        videoQuality);
            }
            AnyChatCoreSDK.SetSDKOptionInt(33,
                    configEntity.videoFps);
            // Twice the earlier value would not match here: the option gets four times the frame
            // rate, so a videoFps of 15 gives 60.
            AnyChatCoreSDK.SetSDKOptionInt(32,
                    configEntity.videoFps * 4);
            AnyChatCoreSDK.SetSDKOptionInt(38, 320);
            AnyChatCoreSDK.SetSDKOptionInt(39, 240);
            AnyChatCoreSDK.SetSDKOptionInt(34,
                    configEntity.videoPreset);
        }
        AnyChatCoreSDK.SetSDKOptionInt(35,
                configEntity.configMode);
        AnyChatCoreSDK.SetSDKOptionInt(40,
                configEntity.enableP2P);

        AnyChatCoreSDK.SetSDKOptionInt(92,
                configEntity.videoOverlay);
        AnyChatCoreSDK.SetSDKOptionInt(3,
                configEntity.enableAEC);

        AnyChatCoreSDK.SetSDKOptionInt(18,
                configEntity.useHWCodec);

        AnyChatCoreSDK.SetSDKOptionInt(94,
                configEntity.videorotatemode);

        AnyChatCoreSDK.SetSDKOptionInt(96,
                configEntity.fixcolordeviation);

        AnyChatCoreSDK.SetSDKOptionInt(84,
                configEntity.videoShowGPURender);

        AnyChatCoreSDK.SetSDKOptionInt(98,
                configEntity.videoAutoRotation);

    }

    /**
     * 检测是否有视频数据，如果有，则绘制画面
     */
    private void CheckVideoStatus() {
        // Called on every timer tick, and each surface is bound at most once. A slot is attached
        // only when it holds a user whose camera state reads 2 and whose video width is non-zero.
        // When SDK option 83 reads 5, the user is handed to the mVideoHelper index chosen in
        // InitVideo. Otherwise the holder is sized to the user's video and the SDK is given its
        // surface.
        Surface s;
        if (!bOtherVideoOpened1 && dwTargetUserId[0] != 0) {
            if ((anychat.GetCameraState(dwTargetUserId[0]) == 2)
                    && (anychat.GetUserVideoWidth(dwTargetUserId[0]) != 0)) {
                SurfaceHolder holder = mSurfaceMeeting2.getHolder();
                if (AnyChatCoreSDK.GetSDKOptionInt(83) != 5) {
                    // 先设置格式与分辨率，再获取surface
                    holder.setFormat(PixelFormat.RGB_565);
                    holder.setFixedSize(anychat.GetUserVideoWidth(dwTargetUserId[0]), anychat
                            .GetUserVideoHeight(dwTargetUserId[0]));
                }
                s = holder.getSurface();
                if (AnyChatCoreSDK.GetSDKOptionInt(83) == 5) {
                    anychat.mVideoHelper.SetVideoUser(videoIndex1, dwTargetUserId[0]);
                } else {
                    anychat.SetVideoPos(dwTargetUserId[0], s, 0, 0, 0, 0);
                }
                bOtherVideoOpened1 = true;
            }
        }
        if (!bOtherVideoOpened2 && dwTargetUserId[1] != 0) {
            if ((anychat.GetCameraState(dwTargetUserId[1]) == 2)
                    && (anychat.GetUserVideoWidth(dwTargetUserId[1]) != 0)) {
                SurfaceHolder holder = mSurfaceMeeting3.getHolder();
                if (AnyChatCoreSDK.GetSDKOptionInt(83) != 5) {
                    // 先设置格式与分辨率，再获取surface
                    holder.setFormat(PixelFormat.RGB_565);
                    holder.setFixedSize(anychat.GetUserVideoWidth(dwTargetUserId[1]), anychat
                            .GetUserVideoHeight(dwTargetUserId[1]));
                }
                s = holder.getSurface();
                if (AnyChatCoreSDK.GetSDKOptionInt(83) == 5) {
                    anychat.mVideoHelper.SetVideoUser(videoIndex2, dwTargetUserId[1]);
                } else {
                    anychat.SetVideoPos(dwTargetUserId[1], s, 0, 0, 0, 0);
                }
                bOtherVideoOpened2 = true;
            }
        }
        if (!bOtherVideoOpened3 && dwTargetUserId[2] != 0) {
            if ((anychat.GetCameraState(dwTargetUserId[2]) == 2)
                    && (anychat.GetUserVideoWidth(dwTargetUserId[2]) != 0)) {
                SurfaceHolder holder = mSurfaceMeeting4.getHolder();
                if (AnyChatCoreSDK.GetSDKOptionInt(83) != 5) {
                    // 先设置格式与分辨率，再获取surface
                    holder.setFormat(PixelFormat.RGB_565);
                    holder.setFixedSize(anychat.GetUserVideoWidth(dwTargetUserId[2]), anychat
                            .GetUserVideoHeight(dwTargetUserId[2]));
                }
                s = holder.getSurface();
                if (AnyChatCoreSDK.GetSDKOptionInt(83) == 5) {
                    anychat.mVideoHelper.SetVideoUser(videoIndex3, dwTargetUserId[2]);
                } else {
                    anychat.SetVideoPos(dwTargetUserId[2], s, 0, 0, 0, 0);
                }
                bOtherVideoOpened3 = true;
            }
        }
        if (!bOtherVideoOpened4 && dwTargetUserId[3] != 0) {
            if ((anychat.GetCameraState(dwTargetUserId[3]) == 2)
                    && (anychat.GetUserVideoWidth(dwTargetUserId[3]) != 0)) {
                SurfaceHolder holder = mSurfaceMeeting5.getHolder();
                if (AnyChatCoreSDK.GetSDKOptionInt(83) != 5) {
                    // 先设置格式与分辨率，再获取surface
                    holder.setFormat(PixelFormat.RGB_565);
                    holder.setFixedSize(anychat.GetUserVideoWidth(dwTargetUserId[3]), anychat
                            .GetUserVideoHeight(dwTargetUserId[3]));
                }
                s = holder.getSurface();
                if (AnyChatCoreSDK.GetSDKOptionInt(83) == 5) {
                    anychat.mVideoHelper.SetVideoUser(videoIndex4, dwTargetUserId[3]);
                } else {
                    anychat.SetVideoPos(dwTargetUserId[3], s, 0, 0, 0, 0);
                }
                bOtherVideoOpened4 = true;
            }
        }

        // The local user is addressed as -1, and its stream always goes through SetVideoPos on
        // surface 1.
        if (!bSelfVideoOpened) {
            if ((anychat.GetCameraState(-1) == 2) && (anychat.GetUserVideoWidth(-1) != 0)) {
                SurfaceHolder holder = mSurfaceMeeting1.getHolder();
                if (AnyChatCoreSDK.GetSDKOptionInt(83) != 5) {
                    // 先设置格式与分辨率，再获取surface
                    holder.setFormat(PixelFormat.RGB_565);
                    holder.setFixedSize(anychat.GetUserVideoWidth(-1), anychat
                            .GetUserVideoHeight(-1));
                }
                s = holder.getSurface();
                anychat.SetVideoPos(-1, s, 0, 0, 0, 0);
                bSelfVideoOpened = true;
            }
        }

        // Converts the SDK value for the local user to a double in thousands, so 256000 becomes
        // 256.0.
        mvideorate = anychat.QueryUserStateInt(-1, 9) / 1000.0;

    }

    /**
     * Creates mHandler before either timer starts, because both timer tasks post to it. It must be
     * called on the main thread, which saveHandler's message 1 provides.
     */
    private void updateAV() {
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_CHECKAV:
                        CheckVideoStatus();
                        break;
                    default:
                        break;
                }
            }
        };
        initTimerCheckAv();
        initTimerShowTime();
    }

    /**
     * 初始化定时器，用于检测音视频画面
     */
    private void initTimerCheckAv() {
        // Posts MSG_CHECKAV for the first time after one second, then every 100 ms, until
        // onDestroy cancels the timer.
        if (mTimerCheckAv == null) {
            mTimerCheckAv = new Timer();
        }
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(MSG_CHECKAV);
            }
        };
        mTimerCheckAv.schedule(mTimerTask, 1 * 1000, 100);
    }

    /**
     * Posts MSG_TIMEUPDATE after 100 ms and then every second. mHandler's switch sends this
     * message to its default branch.
     */
    private void initTimerShowTime() {
        if (mTimerShowVideoTime == null) {
            mTimerShowVideoTime = new Timer();
        }
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(MSG_TIMEUPDATE);
            }
        };
        mTimerShowVideoTime.schedule(mTimerTask, 100, 1 * 1000);
    }

    /**
     * 离开会诊
     */
    @SuppressWarnings("deprecation")
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Leaves the room, logs out, releases the SDK and unregisters the receiver before
        // finishing. Because of that unregister, onDestroy has to tolerate a second one.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            anychat.LeaveRoom(-1);
            anychat.Logout();
            anychat.Release();
            this.unregisterReceiver(mBroadcastReceiver);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The timers (started once the room is entered) post to this screen's handler: they stop with it.
        if (mTimerCheckAv != null) {
            mTimerCheckAv.cancel();
            mTimerShowVideoTime.cancel();
        }
        try {
            // The exit paths may have unregistered already, and a second unregisterReceiver throws
            // IllegalArgumentException, which is ignored here.
            this.unregisterReceiver(mBroadcastReceiver);
        } catch (IllegalArgumentException e) {
            // 已注销
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Calls reloadList in the most recently opened web dialog, if its page defines that
        // function, each time the activity comes back to the foreground.
        if (dialog_webcontent != null) {
            dialog_webcontent.loadUrl("javascript:if(reloadList){reloadList()}");
        }
    }

    @Override
    protected void onRestart() {
        // Creates an SDK instance only if none exists, then re-registers this activity for every
        // SDK event type, including video-call events.
        if (anychat == null)
            anychat = new AnyChatCoreSDK();
        anychat.SetBaseEvent(this);
        anychat.SetVideoCallEvent(this);
        anychat.SetObjectEvent(this);
        anychat.SetTransDataEvent(this);
        super.onRestart();
    }

    /**
     * Required by AnyChatBaseEvent. Nothing happens here, and the connection flow continues in
     * OnAnyChatLoginMessage.
     */
    @Override
    public void OnAnyChatConnectMessage(boolean bSuccess) {

    }

    /**
     * On success, stores the connection values, records the nine-digit id as the user ID, sets the
     * object attributes and posts message 1 to enter the room. On any non-zero error code, it only
     * dismisses the dialog and shows a toast.
     */
    @Override
    public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {
        if (dwErrorCode == 0) {
            saveLoginData();
            mApplication.setSelfUserName("aaa");
            mApplication.setUserID(Integer.parseInt(id));
            mApplication.setUserType(0);
            InitClientObjectInfo(Integer.parseInt(id));
            waitingpd.dismiss();
            saveHandler.sendEmptyMessage(1);
        } else {
            waitingpd.dismiss();
            Toast.makeText(context, "连接失败", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Dismisses the progress dialog, then, only if entry succeeded, shows the preview and opens
     * the local camera and microphone. The user list below is read whatever the error code is.
     * Users beyond the four slots still have camera and audio opened but get no surface. With six
     * online users, users 5 and 6 are opened but not shown.
     */
    @Override
    public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {

        waitingpd.dismiss();
        if (dwErrorCode == 0) {
            mSurfaceMeeting1.setVisibility(View.VISIBLE);
            anychat.UserCameraControl(-1, 1);
            anychat.UserSpeakControl(-1, 1);
            // Reset so the timer attaches the new local stream to surface 1 again.
            bSelfVideoOpened = false;
        }
        int[] mUserID = AnyChatCoreSDK.getInstance(this).GetOnlineUser();
        if (mUserID.length != 0) {

            for (int i = 0; i < mUserID.length; i++) {
                // 最多显示4路远端画面
                if (i < dwTargetUserId.length)
                    dwTargetUserId[i] = mUserID[i];
                anychat.UserCameraControl(mUserID[i], 1);
                anychat.UserSpeakControl(mUserID[i], 1);
            }
        }
        InitVideo();
    }

    /**
     * Binds each occupied slot's surface to mVideoHelper and assigns its user, but only when SDK
     * option 83 reads 5. In other modes, CheckVideoStatus attaches the video instead. It runs
     * after room entry and after each user joins.
     */
    private void InitVideo() {
        if (AnyChatCoreSDK.GetSDKOptionInt(83) == 5) {
            if (dwTargetUserId[0] != 0) {
                mSurfaceMeeting2.setVisibility(View.VISIBLE);
                videoIndex1 = anychat.mVideoHelper.bindVideo(mSurfaceMeeting2.getHolder());
                anychat.mVideoHelper.SetVideoUser(videoIndex1, dwTargetUserId[0]);
            }
            if (dwTargetUserId[1] != 0) {
                mSurfaceMeeting3.setVisibility(View.VISIBLE);
                videoIndex2 = anychat.mVideoHelper.bindVideo(mSurfaceMeeting3.getHolder());
                anychat.mVideoHelper.SetVideoUser(videoIndex2, dwTargetUserId[1]);
            }
            if (dwTargetUserId[2] != 0) {
                mSurfaceMeeting4.setVisibility(View.VISIBLE);
                videoIndex3 = anychat.mVideoHelper.bindVideo(mSurfaceMeeting4.getHolder());
                anychat.mVideoHelper.SetVideoUser(videoIndex3, dwTargetUserId[2]);
            }
            if (dwTargetUserId[3] != 0) {
                mSurfaceMeeting5.setVisibility(View.VISIBLE);
                videoIndex4 = anychat.mVideoHelper.bindVideo(mSurfaceMeeting5.getHolder());
                anychat.mVideoHelper.SetVideoUser(videoIndex4, dwTargetUserId[3]);
            }

            Log.i("ANYCHAT", "VIDEOSHOW---JAVA");

        }
    }

    @Override
    public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {

    }

    /**
     * On entry, opens the user's camera and audio and puts them in the first empty slot. If all
     * four slots are full, the user is opened but not displayed. On exit, it closes both streams,
     * clears the user's slot, hides its surface and resets its flag, so the next user placed there
     * gets bound again.
     */
    @Override
    public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {

        if (bEnter) {
            anychat.UserCameraControl(dwUserId, 1);
            anychat.UserSpeakControl(dwUserId, 1);
            if (dwTargetUserId[0] == 0)
                dwTargetUserId[0] = dwUserId;
            else if (dwTargetUserId[1] == 0)
                dwTargetUserId[1] = dwUserId;
            else if (dwTargetUserId[2] == 0)
                dwTargetUserId[2] = dwUserId;
            else if (dwTargetUserId[3] == 0)
                dwTargetUserId[3] = dwUserId;

            InitVideo();

        } else {
            anychat.UserCameraControl(dwUserId, 0);
            anychat.UserSpeakControl(dwUserId, 0);

            // k stays -1 when the leaving user held no slot, and then no surface changes.
            int k = -1;
            for (int i = 0; i < 4; i++) {
                if (dwTargetUserId[i] == dwUserId)
                    k = i;
            }
            // 离开的用户可能未占用画面
            if (k != -1)
                dwTargetUserId[k] = 0;
            if (k == 0) {
                mSurfaceMeeting2.setVisibility(View.INVISIBLE);
                bOtherVideoOpened1 = false;
            } else if (k == 1) {
                mSurfaceMeeting3.setVisibility(View.INVISIBLE);
                bOtherVideoOpened2 = false;
            } else if (k == 2) {
                mSurfaceMeeting4.setVisibility(View.INVISIBLE);
                bOtherVideoOpened3 = false;
            } else if (k == 3) {
                mSurfaceMeeting5.setVisibility(View.INVISIBLE);
                bOtherVideoOpened4 = false;
            }
        }
    }

    @Override
    public void OnAnyChatLinkCloseMessage(int dwErrorCode) {

    }

    @Override
    public void OnAnyChatVideoCallEvent(int dwEventType, int dwUserId, int dwErrorCode,
                                        int dwFlags, int dwParam, String userStr) {


    }

    @Override
    public void OnAnyChatTransFile(int dwUserid, String FileName, String TempFilePath,
                                   int dwFileLength, int wParam, int lParam, int dwTaskId) {
    }

    @Override
    public void OnAnyChatTransBuffer(int dwUserid, byte[] lpBuf, int dwLen) {
    }

    @Override
    public void OnAnyChatTransBufferEx(int dwUserid, byte[] lpBuf, int dwLen, int wparam,
                                       int lparam, int taskid) {
    }

    @Override
    public void OnAnyChatSDKFilterData(byte[] lpBuf, int dwLen) {
    }

    /**
     * Handles the exit button, the pop-up menu button and the end-consultation text. Ending goes
     * through a confirmation dialog that logs out, releases the SDK and opens the consultation
     * details page for the full ID.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_container_exit://退出会诊
                anychat.LeaveRoom(-1);
                anychat.Logout();
                anychat.Release();
                this.unregisterReceiver(mBroadcastReceiver);
                finish();
                break;
            case R.id.pop_textview:
                popMenu.showAsDropDown(v);
                break;
            case R.id.tv_ending:
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("提示").setMessage("是否结束本次会诊？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @SuppressWarnings("deprecation")
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                anychat.Logout();
                                anychat.Release();
                                Intent intent = new Intent(context, GeneralActivity.class);
                                intent.putExtra("URL", GlobalVar.httpUrl
                                        + "telemedicine/consultationInfo.html?id=" + ID);
                                startActivity(intent);
                                finish();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
                break;
        }
    }

    /**
     * Opens a modal dialog containing a JavaScript-enabled WebView, with a "pnumber" Jscript
     * bridge and back and close buttons. Each call replaces dialog and dialog_webcontent, so
     * onResume only reaches the latest page. The dialog's title follows the page title whenever
     * that title is non-empty.
     */
    private void Dialog_WebContent(String url) {
        LayoutInflater inflater = getLayoutInflater();
        view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialogcontent, null, false);
        dialog = new AlertDialog.Builder(this).create();
        TextView bt_back, bt_exit;
        bt_back = (TextView) view.findViewById(R.id.tv_back);
        bt_exit = (TextView) view.findViewById(R.id.tv_exit);
        dialog_title = (TextView) view.findViewById(R.id.tv_title);
        dialog_webcontent = (WebView) view.findViewById(R.id.dialog_webcontent);
        // WebView 设置
        WebSettings settings = dialog_webcontent.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        dialog_webcontent.loadUrl("javascript:if(reloadList){reloadList()}");
        dialog_webcontent.addJavascriptInterface(new Jscript(context, this), "pnumber");
        dialog_webcontent.requestFocusFromTouch();
        dialog_webcontent.setWebChromeClient(new WebChromeClient() {
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (title != null && !title.isEmpty()) {
                    dialog_title.setText(title);
                }

            }
        });
        dialog_webcontent.loadUrl(url);
        dialog_webcontent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links to the httpUrl or HealthUrl host stay inside the WebView, and every other
                // link, including one with no host, goes to an external ACTION_VIEW activity.
                // Returning true means the WebView itself never follows the link.
                String host = Uri.parse(url).getHost();
                if (host != null && (host.equals(Uri.parse(GlobalVar.httpUrl).getHost())
                        || host.equals(Uri.parse(GlobalVar.HealthUrl).getHost()))) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });
        // 返回前一页面
        bt_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_webcontent.goBack();
            }
        });
        // 关闭页面
        bt_exit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    /**
     * Builds the page address for the chosen menu index and opens it in the web dialog. The
     * application and consultation pages use the full ID, while the health pages use the patient's
     * ID card number. An index outside 0 to 7 does nothing.
     */
    @Override
    public void onItemClickUp(int mItem) {
        String request_Note_Url;
        String recent_bp;
        String recent_bg;
        String today_JianYan_url;
        String today_JianCha_url;
        String remote_ECG_url;
        String health_Record_url;
        String treatment_Record_url;
        switch (mItem) {
            case 0:
                // 申请单
                request_Note_Url = GlobalVar.httpUrl + "telemedicine/getTelemedicineApplyInfo.html?id=" + ID;
                Dialog_WebContent(request_Note_Url);
                break;
            case 1:
                // 近期血压
                recent_bp = GlobalVar.HealthUrl + "mms/hypertension/toHbpEchartPage.action?personalId=" + patIdCard;
                Dialog_WebContent(recent_bp);
                break;
            case 2:
                // 近期血糖
                recent_bg = GlobalVar.HealthUrl + "mms/common/pddiseasemanageglycuresis/toGlyuEchartPage.action?personalId=" + patIdCard;
                Dialog_WebContent(recent_bg);
                break;
            case 3:
                // 近期检验
                today_JianYan_url = GlobalVar.HealthUrl + "mms/testList/rencentTestReport.action?citizenId=&patCardId=" + patIdCard;
                Dialog_WebContent(today_JianYan_url);
                break;
            case 4:
                // 近期检查
                today_JianCha_url = GlobalVar.HealthUrl + "mms/citizen/rencentCheckReport.action?citizenId=&patCardId=" + patIdCard;
                Dialog_WebContent(today_JianCha_url);
                break;
            case 5:
                // 远程心电
                remote_ECG_url = GlobalVar.httpUrl + "EcgFileController/drawEcgLineUsedByConsutants.html?patientID="
                        + patIdCard;
                Dialog_WebContent(remote_ECG_url);
                break;
            case 6:
                // 健康档案
                health_Record_url = GlobalVar.HealthUrl + "mms/citizen/getCitizen.action?certCode=" + patIdCard + "&certType=01";
                Dialog_WebContent(health_Record_url);
                break;
            case 7:
                // 会诊记录
                treatment_Record_url = GlobalVar.httpUrl + "telemedicine/consultationInfo.action?id=" + ID;
                Dialog_WebContent(treatment_Record_url);
                break;
            default:
                break;

        }
    }

    /**
     * 视频画面转换
     */
    public void TouchZhuanhuanVideo() {
        // Setting a listener makes the local preview surface clickable, but its handler does
        // nothing.
        mSurfaceMeeting1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


    /**
     * 断开网络广播，注册广播
     */
    public void registerBoradcastReceiver() {
        // Listens for the app's "NetworkDiscon" broadcast. Posting message 0 afterwards starts the
        // connection, and the handler runs it once onCreate returns.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("NetworkDiscon");
        this.registerReceiver(mBroadcastReceiver, myIntentFilter);
        saveHandler.sendEmptyMessage(0);
    }

    /**
     * Leaves the room and logs out when the network drops. The toast appears only once per
     * activity, because mToast is kept after the first one.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("NetworkDiscon")) {
                anychat.LeaveRoom(-1);
                anychat.Logout();
                if (mToast == null) {
                    mToast = Toast.makeText(ShiPinActivity.this, "网络已断开!", Toast.LENGTH_SHORT);
                    mToast.show();
                }
            }
        }
    };

    /**
     * Reuses the single waitingpd, sets a new message and shows it as cancelable and
     * indeterminate. The login and room-entry callbacks dismiss it.
     */
    public void showIndeterminate(String string) {
        waitingpd.setMessage(string);
        waitingpd.setCancelable(true);
        waitingpd.setProgress(ProgressDialog.STYLE_HORIZONTAL);
        waitingpd.setIndeterminate(true);
        waitingpd.show();
    }

    /**
     * 读取登陆数据
     */
    private void readLoginDate() {
        // Reads the stored address, name and port from the private "LoginInfo" preferences,
        // keeping the current address and falling back to "name" and 8906 when keys are missing.
        SharedPreferences preferences = getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
        mStrIP = preferences.getString("UserIP", mStrIP);
        mStrName = preferences.getString("UserName", "name");
        mSPort = preferences.getInt("UserPort", 8906);
    }

    /**
     * 保存登陆信息
     */
    private void saveLoginData() {
        // Writes the values that message 0 used to connect. commit saves them synchronously before
        // the next login steps run.
        SharedPreferences preferences = getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putString("UserIP", mStrIP);
        preferencesEditor.putString("UserName", mStrName);
        preferencesEditor.putInt("UserPort", mSPort);
        preferencesEditor.commit();
    }

    /**
     * 设置对象属性信息
     */
    private void InitClientObjectInfo(int dwUserId) {
        // Sets two integer values on the object keyed by dwUserId, which here is the nine-digit
        // room number: 10 and then -1. It then issues one ObjectControl call that carries that
        // user ID. Login success calls this before entering the room.
        AnyChatCoreSDK.SetSDKOptionInt(200, 0);
        // 设置当前用户的对象属性
        int dwPriority = 10;
        AnyChatCoreSDK.ObjectSetIntValue(8, dwUserId,
                9, dwPriority);
        int dwAttribute = -1;
        AnyChatCoreSDK.ObjectSetIntValue(8, dwUserId,
                10, dwAttribute);
        AnyChatCoreSDK.ObjectControl(4,
                -1, 3,
                dwUserId, 0, 0, 0, "");
    }

    /**
     * Required by AnyChatObjectEvent, and object events are ignored.
     */
    @Override
    public void OnAnyChatObjectEvent(int dwObjectType, int dwObjectId, int dwEventType,
                                     int dwParam1, int dwParam2, int dwParam3, int dwParam4,
                                     String strParam) {
    }

    /**
     * Places the view by margins, with left x and top y, and right and bottom offset by the view's
     * current width and height. A 100x50 view with x=10 and y=20 gets margins 10, 20, 110 and 70.
     * The view must already have layout params, and its parent has to accept RelativeLayout
     * params.
     */
    public static void setLayout(View view, int x, int y) {
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
        margin.setMargins(x, y, margin.width + x, margin.height + y);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Measures the view with unspecified size limits, so the result is the content's natural
     * width. The measured size stays overwritten until the next layout pass.
     */
    public static int getWidth(View view) {
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        int width = view.getMeasuredWidth();
        return width;
    }

    /**
     * Works like getWidth but returns the natural height, and it also overwrites the view's
     * measured size.
     */
    public static int getHeight(View view) {
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        int height = view.getMeasuredHeight();
        return height;
    }
}
