/*
 * Runs a one-to-one audio/video call screen on the AnyChat SDK. On the calling side (the
 * "jieshipin" extra is "0") it first sends an XMPP chat message to the peer; on the answering side
 * it uses the peer id as given. Registering the disconnect receiver also posts message 0 to
 * saveHandler, which connects and logs in under a random user id. A successful login posts message
 * 1, which applies video options, selects the front camera, enters the room numbered by the peer
 * id and starts timers that bind video to the two surfaces once frames exist. A separate 200 ms
 * runnable polls the first peer's bitrates and warns when a stream stops.
 */
package com.soltetra.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.soltetra.anychat.AnyChatBaseEvent;
import com.soltetra.anychat.AnyChatCoreSDK;
import com.soltetra.anychat.AnyChatObjectEvent;
import com.soltetra.anychat.AnyChatTransDataEvent;
import com.soltetra.anychat.AnyChatVideoCallEvent;
import com.soltetra.common.ConfigEntity;
import com.soltetra.common.ConfigService;
import com.dratemex.doctor.R;
import com.dratemex.doctor.application.BaiLingApplication;
import com.dratemex.doctor.manager.XmppConnectionManager;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.view.PopMenu1.OnItemClickListener;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.Chat;

/*
 * EnterRoom方法参数说明：
 * 参数1：房间号，这里取对方的ID。
 * 参数2：房间密码，这里设为""。
 */
public class SingleShipinActivity extends Activity implements AnyChatBaseEvent, AnyChatObjectEvent, AnyChatVideoCallEvent, AnyChatTransDataEvent, OnClickListener, OnItemClickListener  {

    //判断是否呼叫 1是接 0是主动
    private String jieshipin;
    /**
     * Only created on the calling side; it stays null when answering.
     */
    private Chat chat;
    private Context context;
    LinearLayout.LayoutParams lp1,lp2;
    private ImageButton mbtn_cameraControl,mbtn_speakControl;
    private ImageView qiehuanVideo;
    public ConfigEntity configEntity;
    private ImageButton mImgSwichVideo;
	private BaiLingApplication mApplication;
    private SurfaceView mSurfacelocal;
	private SurfaceView mSurfacermote;
    public ProgressDialog waitingpd;
	private Toast mToast;
	private Button EndButton;
	/**
	 * Becomes 1 as soon as EnterRoom is requested, not when it succeeds; the back key uses it to
	 * decide whether LeaveRoom is called.
	 */
	private int inRoom = 0;
	private int isme = 0;
	private LinearLayout Linimage;
	/**
	 * Both timers are created together in updateAV, so onDestroy tests only mTimerCheckAv before
	 * cancelling both.
	 */
	private Timer mTimerCheckAv, mTimerShowVideoTime;
	/**
	 * Shared by both init methods and overwritten by the second; each Timer keeps its own
	 * scheduled task, so the overwrite does not stop the first.
	 */
	private TimerTask mTimerTask;
	public static final int MSG_CHECKAV = 1; // 监测无视频、音频中断
	/**
	 * mHandler's switch handles only MSG_CHECKAV, so messages with this value reach the default
	 * branch.
	 */
	public static final int MSG_TIMEUPDATE = 2; // 时间更新
	private Handler mHandler;
	/**
	 * Delay between bitrate polls after the first one; the first poll is posted from onCreate with
	 * its own literal 200.
	 */
	private final int UPDATEVIDEOBITDELAYMILLIS = 200; // 每隔200ms检测一次音视频码率

	/**
	 * id is the raw "to" extra; ID is the room number: for a caller "1234@host" gives "1234", for
	 * an answerer the extra is used unchanged.
	 */
	private String ID,id;
	/**
	 * Each flag turns true once its surface is bound to that user's video, so CheckVideoStatus
	 * binds only once; setting it back to false forces a rebind.
	 */
	boolean bSelfVideoOpened = false ;
	boolean bOtherVideoOpened1 = false;
	private String appid = "YOUR_ANYCHAT_APP_ID";
	/**
	 * Recomputed in saveHandler case 0 before Connect, so this initial value is not what is used.
	 */
	private String mStrIP = Uri.parse(GlobalVar.httpUrl).getHost();
	private String mStrName = "Tom";
	/**
	 * Replaced by 8912 in saveHandler case 0 before Connect is called.
	 */
	private int mSPort = 8906;
	//  用户ID
	private int strRand;
	//  核心类
	private AnyChatCoreSDK anychat;

	/**
	 * Four slots for remote user ids, where 0 means empty; only slot 0 is displayed and polled for
	 * bitrate.
	 */
	int[] dwTargetUserId = new int[] { 0, 0, 0, 0 };
	/**
	 * Index returned by mVideoHelper.bindVideo; it links the remote surface to a user when the
	 * Java display driver is active.
	 */
	int videoIndex1 = 0;

	/**
	 * Each becomes true on the first positive bitrate and is reset after the interruption toast,
	 * so each drop is reported once until the stream resumes.
	 */
	private Boolean mFirstGetVideoBitrate = false;
	private Boolean mFirstGetAudioBitrate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		context = this;
		id = getIntent().getStringExtra("to");
		jieshipin=getIntent().getStringExtra("jieshipin");
		// The "jieshipin" extra must be present: "0" means this side places the call, any other
		// value means it answers.
		if (jieshipin.equals("0")){
			//这边是主动呼叫，先发消息通知对方
			ID = id.substring(0,id.indexOf("@"));
			try {
				// A failure to notify the peer is only logged, and the screen still goes on to
				// connect and enter the room.
				chat = XmppConnectionManager.getInstance().getConnection(). getChatManager().createChat(id, null);
				chat.sendMessage("msnu_call_video"+ID);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}else{
			//这边是点击了接听开始接听了
			ID = id;
		}
		Random random = new Random();
		// nextInt(1000) gives 0..999, so strRand is 1001..2000. It is the login name and user id.
		strRand = random.nextInt(1000) + 1001;
		// Shown by showIndeterminate and dismissed by the login and enter-room callbacks.
		waitingpd = new ProgressDialog(this);

		mApplication=(BaiLingApplication) getApplication();

		mImgSwichVideo = (ImageButton)findViewById(R.id.ImgSwichVideos);
		mbtn_cameraControl = (ImageButton)findViewById(R.id.btn_cameraControl);
		mbtn_speakControl = (ImageButton)findViewById(R.id.btn_speakControl);

		EndButton = (Button)findViewById(R.id.endCall);
		mSurfacelocal = (SurfaceView)findViewById(R.id.surface_local_single);
		mSurfacermote = (SurfaceView)findViewById(R.id.surface_remote_single);
		Linimage = (LinearLayout)findViewById(R.id.Linimage);
		lp1= (LinearLayout.LayoutParams) mSurfacermote.getLayoutParams();

		// Puts the local preview above the remote surface where the two overlap.
		mSurfacelocal.setZOrderMediaOverlay(true);

		// anychat must exist before message 0, posted by registerBoradcastReceiver, is handled.
		InitSDKfirst();

		registerBoradcastReceiver();

		// Starts bitrate polling; until a peer is known, dwTargetUserId[0] is 0.
		handler.postDelayed(runnable, 200);

		EndButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tears down in order: leave the room, log out, release the SDK, stop polling,
				// unregister the receiver and finish; onDestroy then tolerates the second
				// unregister.
				anychat.LeaveRoom(-1);
				anychat.Logout();
				anychat.Release();
				handler.removeCallbacks(runnable);
				unregisterReceiver(mBroadcastReceiver);
				SingleShipinActivity.this.finish();
			}
		});

		mImgSwichVideo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 95：视频采集驱动，3表示使用Java层Camera
				if(AnyChatCoreSDK.GetSDKOptionInt(95)!=3){
					// Selects the first capture device whose name differs from the current one, so
					// with two cameras each click toggles between them.
					String[] strVideoCaptures = anychat.EnumVideoCapture();
					String temp = anychat.GetCurVideoCapture();
					for(int i=0;i<strVideoCaptures.length;i++){
						if(!temp.equals(strVideoCaptures[i])){
							// The camera is closed before switching and reopened after, and
							// bSelfVideoOpened is cleared so CheckVideoStatus rebinds the local
							// surface to the new stream.
							anychat.UserCameraControl(-1, 0);
							bSelfVideoOpened = false;
							anychat.SelectVideoCapture(strVideoCaptures[i]);
							anychat.UserCameraControl(-1, 1);
							break;
						}
					}
				}else{
					AnyChatCoreSDK.mCameraHelper.SwitchCamera();
				}
			}
		});
		mbtn_cameraControl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(anychat.GetCameraState(-1) == 2){//摄像头是打开的
					mbtn_cameraControl.setImageResource(R.drawable.camera_off);
					anychat.UserCameraControl(-1, 0);	//关闭自已的摄像头
				}else{
					mbtn_cameraControl.setImageResource(R.drawable.camera_on);
					anychat.UserCameraControl(-1, 1);	//打开自摄像头
				}
			}
		});
		mbtn_speakControl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(anychat.GetSpeakState(-1) == 1){//自已说话是打开的
					mbtn_speakControl.setImageResource(R.drawable.speak_off);
					anychat.UserSpeakControl(-1, 0);	//关闭自已说话
				}else{
					mbtn_speakControl.setImageResource(R.drawable.speak_on);
					anychat.UserSpeakControl(-1, 1);	//打开自已说话
				}
			}
		});

	}

	@Override
	public void onItemClickUp(int index) {
	}
	/**
	 * Reads the saved configuration; encoder options are pushed only when configMode is 1, while
	 * the options after that block are applied in every mode.
	 */
	private void ApplyVideoConfig() {
		// 从配置文件中读取配置信息
		ConfigEntity configEntity = ConfigService.LoadConfig(this);
		
		//视频编码参数配置
		if (configEntity.configMode == 1) {
			AnyChatCoreSDK.SetSDKOptionInt(30, configEntity.videoBitrate);
			if (configEntity.videoBitrate == 0) {
				// 码率为0时按视频质量进行控制
				AnyChatCoreSDK.SetSDKOptionInt(31, configEntity.videoQuality);
			}
			AnyChatCoreSDK.SetSDKOptionInt(33, configEntity.videoFps);
			// Set to four times the frame rate, e.g. videoFps 15 gives 60.
			AnyChatCoreSDK.SetSDKOptionInt(32, configEntity.videoFps * 4);	
			// Width and height are fixed at 640 by 480 whatever the saved configuration holds.
			AnyChatCoreSDK.SetSDKOptionInt(38, 640);
			AnyChatCoreSDK.SetSDKOptionInt(39, 480);
			
			AnyChatCoreSDK.SetSDKOptionInt(34, configEntity.videoPreset);
		}	

		//设置音视频参数
		AnyChatCoreSDK.SetSDKOptionInt(35, configEntity.configMode);
		AnyChatCoreSDK.SetSDKOptionInt(40, configEntity.enableP2P);
		AnyChatCoreSDK.SetSDKOptionInt(92, configEntity.videoOverlay);
		//是否启用回音消除
		AnyChatCoreSDK.SetSDKOptionInt(3, configEntity.enableAEC);
      //是否启用硬件编解码
        AnyChatCoreSDK.SetSDKOptionInt(18, configEntity.useHWCodec);
    	//设置视频旋转模式
    	AnyChatCoreSDK.SetSDKOptionInt(94, configEntity.videorotatemode);
    	//设置色差修正
    	AnyChatCoreSDK.SetSDKOptionInt(96, configEntity.fixcolordeviation);
    	//设置视频GPU渲染
    	AnyChatCoreSDK.SetSDKOptionInt(84, configEntity.videoShowGPURender);
    	//是否启用视频自动旋转
    	AnyChatCoreSDK.SetSDKOptionInt(98, configEntity.videoAutoRotation);
	}

    private void InitLayout(){		//准备两个显示窗口									
		if(AnyChatCoreSDK.GetSDKOptionInt(95)==3){//如果使用系统层Camera视频采集，需处理界面中的Surface
			// Lets the camera helper follow the local surface's create, change and destroy events.
			mSurfacelocal.getHolder().addCallback(AnyChatCoreSDK.mCameraHelper);
			Log.i("ANYCHAT",	"VIDEOCAPTRUE---JAVA");
  		}
		if(AnyChatCoreSDK.GetSDKOptionInt(95)==3){//如果使用系统层Camera视频采集，需设置使用前摄像头
			if(AnyChatCoreSDK.mCameraHelper.GetCameraNumber()>1){//前置摄像头一般索引是1
				AnyChatCoreSDK.mCameraHelper.SelectVideoCapture(1);
			}
		}else{
			// Chooses the first device whose name contains "Front"; with one device or none, the
			// current device stays selected.
			String[] strVideoCaptures = anychat.EnumVideoCapture();		//先枚举一下摄像头，选择前置摄像头
			if ((strVideoCaptures != null) && (strVideoCaptures.length > 1)) {
				// 查找前置摄像头
				for(int i=0;i<strVideoCaptures.length;i++){
					String strDevices = strVideoCaptures[i];
					if(strDevices.indexOf("Front")>= 0){
						anychat.SelectVideoCapture(strDevices);//打开前置摄像头
						break;
					}
				}
			}
		}
		showIndeterminate("正在连接..");
		// ID.trim() must parse as an int, or NumberFormatException is thrown; the room password is
		// empty.
		AnyChatCoreSDK.getInstance(this).EnterRoom(Integer.parseInt(ID.trim()), "");
		inRoom = 1;

    }
	@Override
	public void OnAnyChatTransFile(int dwUserid, String FileName,
								   String TempFilePath, int dwFileLength, int wParam, int lParam,
								   int dwTaskId) {
	}

	@Override
	public void OnAnyChatTransBuffer(int dwUserid, byte[] lpBuf, int dwLen) {
	}

	@Override
	public void OnAnyChatTransBufferEx(int dwUserid, byte[] lpBuf, int dwLen,
									   int wparam, int lparam, int taskid) {
	}

	@Override
	public void OnAnyChatSDKFilterData(byte[] lpBuf, int dwLen) {
	}
	/**
	 * mHandler must exist before the timers start, because their tasks post to it from the timer
	 * thread.
	 */
	private void updateAV(){
		mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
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
	 * Runs on the main thread every 100 ms via MSG_CHECKAV and binds a surface only after the
	 * camera state is 2 and the video width is nonzero, since binding earlier has no frame size to
	 * set.
	 */
	private void CheckVideoStatus() {
        // 远程
        if (!bOtherVideoOpened1 && dwTargetUserId[0] != 0) {
            if (anychat.GetCameraState(dwTargetUserId[0]) == 2 && anychat.GetUserVideoWidth(dwTargetUserId[0]) != 0) {
                SurfaceHolder holder = mSurfacermote.getHolder();

                // 83：视频显示驱动，5表示使用Java层显示
                if(AnyChatCoreSDK.GetSDKOptionInt(83)!=5){
        		// With the SDK's own renderer, the holder is sized to the peer's resolution, e.g.
        		// 640x480, so frames are not rescaled by the surface.
        		holder.setFormat(PixelFormat.RGB_565);
				holder.setFixedSize(anychat.GetUserVideoWidth(dwTargetUserId[0]), anychat.GetUserVideoHeight(dwTargetUserId[0]));
                }

                Surface s = holder.getSurface();
                //和SurfaceHolder绑定视频输出
                if(AnyChatCoreSDK.GetSDKOptionInt(83)==5){
                	anychat.mVideoHelper.SetVideoUser(videoIndex1, dwTargetUserId[0]);
    			}
        		else
        		{
                	anychat.SetVideoPos(dwTargetUserId[0], s, 0, 0, 0, 0);
        		}
                bOtherVideoOpened1 = true;
            } 
            
        }
        
        // 本地
        if (!bSelfVideoOpened) {
            if (anychat.GetCameraState(-1) == 2 && anychat.GetUserVideoWidth(-1) != 0) {
                SurfaceHolder holder = mSurfacelocal.getHolder();
                if(AnyChatCoreSDK.GetSDKOptionInt(83)!=5)
    			{
                	// The local preview uses TRANSLUCENT instead of the remote surface's RGB_565.
                	holder.setFormat(PixelFormat.TRANSLUCENT);
                    holder.setFixedSize(anychat.GetUserVideoWidth(-1), anychat.GetUserVideoHeight(-1));
    			}
                Surface s = holder.getSurface();
                anychat.SetVideoPos(-1, s, 0, 0, 0, 0); 
            	bSelfVideoOpened = true;
            }       	
        }	
    }
	@Override
	protected void onDestroy() {
		// The timers (started once the call is on) post to this screen's handler: they stop with it.
		if (mTimerCheckAv != null) {
			mTimerCheckAv.cancel();
			mTimerShowVideoTime.cancel();
		}
		handler.removeCallbacks(runnable);
		try {
			unregisterReceiver(mBroadcastReceiver);
		} catch (IllegalArgumentException e) {
			// already unregistered by an exit path
		}
		super.onDestroy();
	}

	private void initTimerCheckAv() {
		if (mTimerCheckAv == null) {
			mTimerCheckAv = new Timer();
		}
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(MSG_CHECKAV);
			}
		};
		// First check after 1 s, then every 100 ms.
		mTimerCheckAv.schedule(mTimerTask, 1000, 100);
	}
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
		// First tick after 100 ms, then every second.
		mTimerShowVideoTime.schedule(mTimerTask, 100, 1000);
	}

	@Override
	public void OnAnyChatVideoCallEvent(int dwEventType, int dwUserId,
			int dwErrorCode, int dwFlags, int dwParam, String userStr) {
	}

	@Override
	public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
		// The dialog is dismissed whatever the outcome; on success, our own camera and microphone
		// are opened and the local surface is rebound.
		waitingpd.dismiss();
		if (dwErrorCode == 0) {
			mSurfacelocal.setVisibility(View.VISIBLE);
			anychat.UserCameraControl(-1, 1);
			anychat.UserSpeakControl(-1, 1);
			bSelfVideoOpened = false;
		}

		int[] onlineUserCount = AnyChatCoreSDK.getInstance(this)
				.GetOnlineUser();

		if(onlineUserCount.length==0){

		} else{

			// Online users fill slots from index 0 in the order GetOnlineUser returns them, and
			// each user's camera and speech are requested.
			for (int i = 0; i < onlineUserCount.length; i++) {
				dwTargetUserId[i] = onlineUserCount[i];
				anychat.UserCameraControl(onlineUserCount[i], 1);
				anychat.UserSpeakControl(onlineUserCount[i], 1);
			}

		}
		InitVideo();
	}
	/**
	 * Only the Java display driver (option 83 equal to 5) needs this explicit binding; it is
	 * called on entering and on each arrival, so bindVideo can run more than once.
	 */
	private void InitVideo(){
		if(AnyChatCoreSDK.GetSDKOptionInt(83)==5)//设置远程视频显示
		{
			if(dwTargetUserId[0] != 0){
				videoIndex1 = anychat.mVideoHelper.bindVideo(mSurfacermote.getHolder());
				anychat.mVideoHelper.SetVideoUser(videoIndex1, dwTargetUserId[0]);	
			}
			Log.i("ANYCHAT",	"VIDEOSHOW---JAVA");
		}	
	}
	@Override
	public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {
	}

	@Override
	public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {
		// An arriving user takes the first empty slot; when all four are taken, the id is not
		// recorded.
		if (bEnter) {
			anychat.UserCameraControl(dwUserId, 1);
			anychat.UserSpeakControl(dwUserId, 1);
			// 记录到第一个空位
			if (dwTargetUserId[0] == 0) {
				dwTargetUserId[0] = dwUserId;
			} else if (dwTargetUserId[1] == 0) {
				dwTargetUserId[1] = dwUserId;
			} else if (dwTargetUserId[2] == 0) {
				dwTargetUserId[2] = dwUserId;
			} else if (dwTargetUserId[3] == 0) {
				dwTargetUserId[3] = dwUserId;
			}
			InitVideo();
		} else {
			anychat.UserCameraControl(dwUserId, 0);
			anychat.UserSpeakControl(dwUserId, 0);
			// If an id appears in more than one slot, k ends at the last match, and only that slot
			// is cleared.
			int k = -1;
			for (int i = 0; i < 4; i++) {
				if (dwTargetUserId[i] == dwUserId) {
					k = i;
				}
			}
			if (k >= 0) {
				dwTargetUserId[k] = 0;
			}
			// Freeing slot 0 lets the next user placed there be bound; the other slots are not
			// shifted down.
			if (k == 0) {
				bOtherVideoOpened1 = false;
			}
		}
	}
	/**
	 * 登录消息通知, 当客户端登录时服务器返回处理结果时触发该事件通知。
	 * 参数说明：dwUserId ―― 用户ID。dwErrorCode ―― 错误代码。
	 */
	@Override
	public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {
		// On success, stores the user id in the application and posts message 1 to start room
		// entry.
		if (dwErrorCode == 0) {
			mApplication.setSelfUserName("aaa");

			mApplication.setUserID(dwUserId);

			mApplication.setUserType(0);
			InitClientObjectInfo(dwUserId);


			waitingpd.dismiss();
			saveHandler.sendEmptyMessage(1);
		} else {
			waitingpd.dismiss();
			Toast.makeText(context, "连接失败", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * 设置用户对象信息
	 * 
	 */
	private void InitClientObjectInfo(int dwUserId) {
		// Sets priority 10 and attribute -1 on this user's object, then issues an object control
		// call with the user id.
		AnyChatCoreSDK.SetSDKOptionInt(200, 0);
		int dwPriority = 10;
		AnyChatCoreSDK.ObjectSetIntValue(8, dwUserId,
				9, dwPriority);
		int dwAttribute = -1;
		AnyChatCoreSDK.ObjectSetIntValue(8, dwUserId,
				10, dwAttribute);
		AnyChatCoreSDK.ObjectControl(4, -1,
				3, dwUserId, 0, 0, 0, "");
	}
	@Override
	public void OnAnyChatLinkCloseMessage(int dwErrorCode) {

	}
	public void OnAnyChatConnectMessage(boolean bSuccess) {
	}

	/**
	 * Reuses an existing instance; the video-call listener is registered only in onRestart.
	 */
	private void InitSDKfirst(){
		if(anychat==null)
		anychat = AnyChatCoreSDK.getInstance(this);
		anychat.SetBaseEvent(this);
		anychat.SetObjectEvent(this);
		anychat.InitSDK(android.os.Build.VERSION.SDK_INT, 0);
		anychat.mSensorHelper.InitSensor(this);
		AnyChatCoreSDK.mCameraHelper.SetContext(this);
		
		anychat.SetTransDataEvent(this);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Cancelable, so the user can dismiss the dialog with back while connecting.
	 */
	public void showIndeterminate(String msg) {
		waitingpd.setMessage(msg);
		waitingpd.setCancelable(true);
		waitingpd.setProgress(1);
		waitingpd.setIndeterminate(true);
		waitingpd.show();
	}

	public static final int PROGRESSBAR_HEIGHT = 5;

	@Override
	public void OnAnyChatObjectEvent(int dwObjectType, int dwObjectId,
			int dwEventType, int dwParam1, int dwParam2, int dwParam3,
			int dwParam4, String strParam) {
		
	}

	
	private Handler saveHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				showIndeterminate("正在连接...");
				// The random id is used as both login name and user id, e.g. 1500 logs in as
				// "1500".
				mStrName = String.valueOf(strRand);
				mStrIP = Uri.parse(GlobalVar.httpUrl).getHost();
				mSPort = 8912;
				anychat.Connect(mStrIP, mSPort);
				anychat.LoginEx(mStrName, strRand, "", appid, 0, "", "");
				break;
			case 1:
				// Runs only after login succeeds; case 1 then continues into default, which just
				// breaks.
				ApplyVideoConfig(); // 应用视频参数
				InitLayout();
				updateAV();
			default:
				break;
			}
		}
	};

	Handler handler = new Handler();

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Rescheduling happens only at the end of the try, so an exception stops polling until
			// the screen is recreated.
			try {

				// 9：视频码率，10：音频码率
				int videoBitrate = anychat.QueryUserStateInt(dwTargetUserId[0],
						9);
				int audioBitrate = anychat.QueryUserStateInt(dwTargetUserId[0],
						10);
				if (videoBitrate > 0) {
					mFirstGetVideoBitrate = true;
					// Once video flows, the remote surface's background is cleared so the frames
					// show through.
					mSurfacermote.setBackgroundColor(Color.TRANSPARENT);//背景同化
				}
				if (audioBitrate > 0) {
					mFirstGetAudioBitrate = true;
				}
				if (mFirstGetVideoBitrate) {
					if (videoBitrate <= 0) {
						Toast.makeText(SingleShipinActivity.this, "对方视频中断了!",
								Toast.LENGTH_SHORT).show();
						mFirstGetVideoBitrate = false;
					}
				}
				if (mFirstGetAudioBitrate) {
					if (audioBitrate <= 0) { // 音频没有流量的时候
						Toast.makeText(SingleShipinActivity.this, "对方音频中断了!",
								Toast.LENGTH_SHORT).show();
						mFirstGetAudioBitrate = false;
					}
				}
				// 继续循环
				handler.postDelayed(runnable, UPDATEVIDEOBITDELAYMILLIS);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("NetworkDiscon")) {
				anychat.LeaveRoom(-1);
				anychat.Logout();
				// mToast is never reset, so the disconnect toast appears only for the first
				// broadcast.
				if (mToast == null) {
					mToast = Toast.makeText(SingleShipinActivity.this, "网络已断开!", Toast.LENGTH_SHORT);
					mToast.show();
				}
			}
		}
	};
	
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("NetworkDiscon");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
		
		// Registering also starts the connection by posting message 0, so this must run after
		// InitSDKfirst.
		saveHandler.sendEmptyMessage(0);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Performs the same teardown as the end button, except LeaveRoom is skipped when no room
		// was requested.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(inRoom == 1){
			anychat.LeaveRoom(-1);
			}
			anychat.Logout();
			anychat.Release();
			handler.removeCallbacks(runnable);
			unregisterReceiver(mBroadcastReceiver);
			SingleShipinActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

    /**
     * Re-registers every listener on return, including the video-call listener that InitSDKfirst
     * does not set.
     */
    protected void onRestart() {
    	if(anychat == null)
    		anychat = new AnyChatCoreSDK();
    	anychat.SetBaseEvent(this);
    	anychat.SetVideoCallEvent(this);
    	anychat.SetObjectEvent(this);
		anychat.SetTransDataEvent(this);
    	super.onRestart();
    }

}
