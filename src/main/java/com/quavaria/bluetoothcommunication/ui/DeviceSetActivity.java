/*
 * Runs the control screen for one Bluetooth LE device, whose name and address arrive as extras in
 * the launching intent. onCreate resets the shared AppContext lists to 24 default buttons and
 * three slider entries, overlays the rows saved for that address in DatabaseManager, and binds
 * BluetoothLeService, which connects to the device once bound. A broadcast receiver, registered
 * from onResume to onPause, tracks connection state, service discovery, incoming bytes and signal
 * strength. Discovery publishes the write and notify characteristics in the static GattAttributes
 * fields and starts a one-second polling timer. The three sliders scale their progress against
 * each slider's stored hex maximum and send the result through GattAttributes.sendMessage with a
 * per-slider prefix.
 */
package com.quavaria.bluetoothcommunication.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.quavaria.bluetoothcommunication.AppContext;
import com.quavaria.bluetoothcommunication.adapter.ButtonAdapter;
import com.quavaria.bluetoothcommunication.db.DatabaseManager;
import com.quavaria.bluetoothcommunication.object.ButtonInfo;
import com.quavaria.bluetoothcommunication.object.IntervalInfo;
import com.quavaria.bluetoothcommunication.service.BluetoothLeService;
import com.quavaria.bluetoothcommunication.service.BluetoothLeService.LocalBinder;
import com.quavaria.bluetoothcommunication.time.BluetoothTimerTask;
import com.quavaria.bluetoothcommunication.util.GattAttributes;
import com.quavaria.bluetoothcommunication.util.IKeyPositionListener;

import io.rong.callkit.R;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DeviceSetActivity extends Activity implements OnClickListener,IKeyPositionListener{

	private final static String TAG = "qh";

	/**
	 * Intent extra keys read in onCreate; the address selects both the device to connect to and
	 * the database rows that are loaded.
	 */
	public static final String EXTRAS_DEVICE_NAME = "DEVICE_NAME";
	public static final String EXTRAS_DEVICE_ADDRESS = "DEVICE_ADDRESS";

	private TextView mTvRSSI;
	private TextView RX;
	
	private Button mBtnRed;
	private Button mBtnGreen;
	private Button mBtnBlue;
	private Button gorge;//跳转模拟量界面
	private GridView mGridView;
	private List<ButtonInfo> mButtonInfoList;

	private ButtonAdapter mButtonAdapter;
	private TextView keysetting;
	private TextView equipmentlist;
	private SeekBar mSbBlue;
	private SeekBar mSbRed;
	private SeekBar mSbGreen;
	private TextView resciveMsg;

	private String mDeviceName;
	private String mDeviceAddress;
	/**
	 * Replaced on every service discovery; holds one list of characteristics per matching service.
	 */
	private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
	private BluetoothGattCharacteristic mNotifyCharacteristic;

	private Context mContext;
	/**
	 * Set to true on the connected broadcast and false on the disconnected broadcast.
	 */
	private boolean mConnected = false;

	/**
	 * Map keys for the name and UUID entries that displayGattServices builds for each service and
	 * characteristic.
	 */
	private final static String NAME = "NAME";
	private final static String UUID = "UUID";

	private BluetoothLeService mBluetoothLeService;
	/**
	 * Points at AppContext.mIntervalList from onResume on. The slider listeners read index 0 for
	 * mSbRed, 1 for mSbGreen and 2 for mSbBlue.
	 */
	private List<IntervalInfo> mInterList = null;
	/**
	 * Guards startTimer so the polling task is scheduled at most once per Timer; reset whenever
	 * the timer is cancelled.
	 */
	private boolean isRun = false;

	private DatabaseManager mDatabaseManager;
	private AppContext mAppContext;
	/**
	 * Received bytes as text, three characters ("XX ") per byte, which is why the byte count shown
	 * is length / 3.
	 */
	private String dataString="";
	private Timer mTimer;
	private BluetoothTimerTask mBluetoothTimerTask;

	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			// The cast requires the binder to be the service's in-process LocalBinder, which the
			// bindService call in onCreate provides.
			mBluetoothLeService = ((LocalBinder) service).getService();
			// Also stored statically so GattAttributes.sendMessage can reach the service without a
			// reference to this activity.
			GattAttributes.mBluetoothLeService = mBluetoothLeService;
			if (!mBluetoothLeService.initialize()) {
				Log.e(TAG, "Unable to initialize Bluetooth");
				finish();
			}
			mBluetoothLeService.connect(mDeviceAddress);
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			Log.e(TAG, "Unable to initialize Bluetooth");
			mBluetoothLeService = null;
			GattAttributes.mBluetoothLeService = null;
		}
	};

	/**
	 * Lazily builds the Timer and the polling task. The task is given whatever
	 * equipmentToMobileCharacteristic holds at that moment, so it must be called after discovery
	 * has assigned that field.
	 */
	private void startTimer() {
		if (mTimer == null)
			mTimer = new Timer();

		if (mBluetoothTimerTask == null && mBluetoothLeService != null)
			mBluetoothTimerTask = new BluetoothTimerTask(mBluetoothLeService,
					GattAttributes.equipmentToMobileCharacteristic);

		// A java.util.Timer throws IllegalStateException if the same task is scheduled twice, so
		// isRun keeps repeated discovery broadcasts from scheduling it again. The task first runs
		// after 1000 ms, then every 1000 ms.
		if (mTimer != null && mBluetoothTimerTask != null
				&& mBluetoothLeService != null && isRun != true) {
			mTimer.schedule(mBluetoothTimerTask, 1000, 1000);
		}
		isRun = true;
	}

	private Handler mHandler = new Handler() {
		@SuppressLint("HandlerLeak") @Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	/**
	 * Dispatches on the action strings that makeGattUpdateIntentFilter registers; any other action
	 * is ignored.
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
				mConnected = true;
			} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
				mConnected = false;
				// Clearing the shared references leaves GattAttributes with no service or
				// characteristic to use until the next discovery.
				GattAttributes.mBluetoothLeService = null;
				GattAttributes.equipmentToMobileCharacteristic = null;
				GattAttributes.mobileToEquipmentCharacteristic = null;
				if (mTimer != null) {// 断开链接时，停止发送数据
					// A cancelled Timer cannot take new tasks, so it is dropped and isRun reset;
					// startTimer then builds a fresh one.
					mTimer.cancel();
					mTimer = null;
					isRun = false;
				}
				// A cancelled TimerTask cannot be scheduled again, so the next startTimer must
				// create a new one.
				mBluetoothTimerTask = null;
			} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
				// The service can be null after a disconnect from the service, so discovery is
				// handled only while it is bound.
				if (mBluetoothLeService != null) {
					GattAttributes.mBluetoothLeService = mBluetoothLeService;
					displayGattServices(mBluetoothLeService
							.getSupportedGattServices());
				}
			} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
				Log.v("qh", "dataString:"+dataString.length());
				// The buffer is cleared before appending once it holds more than 40 characters.
				// For example, after 14 one-byte packets it holds 42 characters, so the 15th
				// packet starts a new buffer and the view shows only that byte.
				if(dataString.length()>40){
					dataString = "";
				}
				final byte[] byteArrayExtra = intent
						.getByteArrayExtra("com.example.bluetooth.le.EXTRA_DATA");
				if (byteArrayExtra != null) {
					final StringBuilder builder = new StringBuilder(
							byteArrayExtra.length);
					for (final byte byteChar : byteArrayExtra) {
						// With a byte argument, %X prints the unsigned value, so -1 becomes "FF"
						// rather than a negative number.
						builder.append(String.format("%02X ", byteChar));
					}
				 dataString += builder.toString();
				 resciveMsg.setText(""+dataString);
				// Shows the accumulated byte count: 42 characters give 14, shown as "14.0bytes"
				// after the string resource.
				RX.setText(getString(R.string.rc_ac_file_preview_downloaded)+dataString.length()/3+".0bytes");
				}
			} else if ("com.example.bluetooth.le.ACTION_GATT_RSSI".equals(action)) {
				// The signal strength comes in the same extra key as an int and defaults to 0 when
				// it is absent.
				final int byteArrayExtra = intent.getIntExtra(
						"com.example.bluetooth.le.EXTRA_DATA", 0);
				mTvRSSI.setText(String.valueOf(byteArrayExtra) + " dBm");
			}
		}
	};
	/**
	 * Counts blink steps; the handler uses currentColor % 2 to alternate between the two colours
	 * in colors.
	 */
	private int currentColor=0;
	final int[] colors = new int[] {R.color.livkit_bg_black,io.rong.imkit.R.color.rc_normal_bg};
	/**
	 * Builds fresh static lists instead of reusing the old ones. The old lists are cleared first,
	 * so any holder of a previous reference sees them empty. Buttons get ids 0 to 23 and labels
	 * OFF-1 to OFF-24; interval entries get ids 0 to 2.
	 */
	private void initDeviceCompment() {
		if (AppContext.mButtonInfoList != null) {
			AppContext.mButtonInfoList.clear();
			AppContext.mButtonInfoList = null;
		}
		AppContext.mButtonInfoList = new ArrayList<ButtonInfo>();

		if (AppContext.mIntervalList != null) {
			AppContext.mIntervalList.clear();
			AppContext.mIntervalList = null;
		}
		AppContext.mIntervalList = new ArrayList<IntervalInfo>();
		for (int i = 0; i < 24; i++) {
			
			String message = "OFF-" + (i + 1);
			ButtonInfo mButtonView = new ButtonInfo(i, false, "00", message,
					false);
			AppContext.mButtonInfoList.add(mButtonView);
		}
		for (int j = 0; j < 3; j++) {
			IntervalInfo info = new IntervalInfo(null, "0", null, j);
			AppContext.mIntervalList.add(info);
		}

	}

	/**
	 * Created on the main thread, so its messages run on the UI thread even though mBtnTimer posts
	 * them from a timer thread. Each message redraws every button with the "SET-" label and the
	 * next background colour. At one message per 200 ms this gives a blink.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mButtonAdapter.updateDataSet("SET-", colors[currentColor % colors.length]);
			currentColor++; 
			super.handleMessage(msg);
		}
		
	};
	/**
	 * Copies saved values onto the in-memory buttons by matching ids. Database rows whose id
	 * matches no button are ignored, and with duplicate ids the last row wins. It needs mGridView
	 * from setViewUP and the list from initDeviceCompment, and it replaces the adapter each time
	 * it runs.
	 */
	private void asyncButton() {
		int inApp = AppContext.mButtonInfoList.size();// 获取应用程序中所有按键信息
		ArrayList<ButtonInfo> dataBaseBtnInfoList = mDatabaseManager.selectButtonInfo(mDeviceAddress);
		
		//从数据库查询最新的数据并赋值给应用中的按键
		for (int index = 0; index < inApp; index ++) {
			ButtonInfo info = AppContext.mButtonInfoList.get(index);// 获取一个按键
			for (int db = 0; db < dataBaseBtnInfoList.size(); db++) {
				ButtonInfo tempInfo = dataBaseBtnInfoList.get(db);
				// 遍历数据库获取一个按键
				if (info.getId() == tempInfo.getId()) {
					String tempupString = tempInfo.getmUpData();
					String temppressString = tempInfo.getmPressData();
					info.setmPressData(tempInfo.getmPressData());
					info.setmUpData(tempInfo.getmUpData());
					// The up and press messages are set to the same strings as the up and press
					// data.
					info.setmUpMessage(tempupString);
					info.setmPressMessage(temppressString);
					info.setRocker(tempInfo.isRocker());
					info.setmIsSet(tempInfo.ismIsSet());
				}
			}
		}
		// 从数据看获取到最新的数据给按键赋值完毕
		
		mButtonAdapter = new ButtonAdapter(this, AppContext.mButtonInfoList,mDeviceAddress);
		mGridView.setAdapter(mButtonAdapter);
		
	}

	/**
	 * Copies each saved maximum into both maxHex and max, since generationHexData reads max. It
	 * then enables each slider whose maximum is non-empty. A slider without a maximum is reset to
	 * 0 and disabled, so it cannot send. Ids other than 0 to 2 are ignored.
	 */
	private void asyncSeekBar() {
		IntervalInfo info = null;
		int id = 0;
		String max = null;
		ArrayList<IntervalInfo> intevalListDatabase = mDatabaseManager.selectSeekbarInfo(mDeviceAddress);
		List<IntervalInfo> intervalApplication = AppContext.mIntervalList;
		
		//从数据看获取数据赋值到应用程序
		for (int index = 0; index < intervalApplication.size(); index ++) {
			info = intervalApplication.get(index);// 获取一个应用程序中的进度条
			for (int db = 0; db < intevalListDatabase.size(); db++) {
				IntervalInfo tempInfo = intevalListDatabase.get(db);// 获取一个数据库中的进度条
				if (info.getId() == tempInfo.getId()) {
					info.setMaxHex(tempInfo.getMaxHex());
					info.setMax(tempInfo.getMaxHex()); 
				}
			}
		}
		
		//从应用中从新给滑动条赋值
		for (int i = 0; i < intervalApplication.size(); i++) {
			info = intervalApplication.get(i);

			id = info.getId();
			max = info.getMaxHex(); 
			if (max == null || max.equals("")) {
				if (id == 0) {
					mSbRed.setProgress(0);
					mSbRed.setEnabled(false);
				} else if (id == 1) {
					mSbGreen.setProgress(0);
					mSbGreen.setEnabled(false);
				} else if (id == 2) {
					mSbBlue.setProgress(0);
					mSbBlue.setEnabled(false);
				}
			}else if(max == null || max.equals("")){
				
			}else{ 
				if (info.getId() == 0) {
					mSbRed.setEnabled(true);
				} else if (info.getId() == 1) {
					mSbGreen.setEnabled(true);
				} else if (info.getId() == 2) {
					mSbBlue.setEnabled(true);
				} 
			}
		}

	}

	/**
	 * Finds the views and makes this activity the click handler for both text views and the four
	 * buttons. It must run before anything touches the sliders or the grid.
	 */
	private void setViewUP() {
		RX = (TextView) findViewById(R.array.rc_ppt_file_suffix);
		mTvRSSI = (TextView) findViewById(com.dratemex.doctor.R.array.smssdk_country_group_m);
		mBtnRed = (Button) findViewById(com.dratemex.doctor.R.array.smssdk_country_group_s);
		mBtnBlue = (Button) findViewById(com.dratemex.doctor.R.array.smssdk_country_group_y);
		mBtnGreen = (Button) findViewById(com.dratemex.doctor.R.array.smssdk_country_group_v);
		mGridView = (GridView) findViewById(com.dratemex.doctor.R.array.smssdk_country_group_p);
		equipmentlist = (TextView) findViewById(com.dratemex.doctor.R.array.smssdk_country_group_l);
		mSbBlue = (SeekBar) findViewById(com.dratemex.doctor.R.array.smssdk_country_group_x);
		mSbRed = (SeekBar) findViewById(com.dratemex.doctor.R.array.smssdk_country_group_r);
		mSbGreen = (SeekBar) findViewById(com.dratemex.doctor.R.array.smssdk_country_group_u);
		equipmentlist.setOnClickListener(this);
		keysetting = (TextView) findViewById(com.dratemex.doctor.R.array.smssdk_country_group_n);
		keysetting.setOnClickListener(this);
		resciveMsg = (TextView)findViewById(com.dratemex.doctor.R.array.searching);
		gorge = (Button)findViewById(com.dratemex.doctor.R.array.smssdk_country_group_z);
		gorge.setOnClickListener(this);
		mBtnRed.setOnClickListener(this);
		mBtnBlue.setOnClickListener(this);
		mBtnGreen.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.dratemex.doctor.R.layout.activity_adddrug_new);
		
		mContext = this;
		final Intent intent = getIntent();
		mDeviceName = intent.getStringExtra(EXTRAS_DEVICE_NAME);
		mDeviceAddress = intent.getStringExtra(EXTRAS_DEVICE_ADDRESS);

		mDatabaseManager = DatabaseManager.getInstance(mContext);

		setViewUP();
		initDeviceCompment();
		asyncButton();
		mGridView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					// On finger lift, cancels the Timer the adapter exposes, if any, and redraws
					// the grid. Returning false lets the grid still handle the touch itself.
					java.util.Timer mSendMessageTimer = mButtonAdapter
							.getmSendMessageTimer();
					if (mSendMessageTimer != null) {
						mSendMessageTimer.cancel();
					}
					mButtonAdapter.notifyDataSetChanged();
					break;
				case MotionEvent.ACTION_DOWN:
					break;
				default:
					break;
				}
				return false;
			}
		});
 
		Intent gattServiceIntent = new Intent(this,
				com.quavaria.bluetoothcommunication.service.BluetoothLeService.class);
		bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);

		// 进度条
		mSbRed.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
				// mInterList is assigned in onResume, which runs before the user can move a
				// slider.
				IntervalInfo info = mInterList.get(0);
				String msg = generationHexData(arg1, info);
				// Pads odd-length hex to whole bytes. For example, progress 3 with maximum "FF"
				// yields "8", which becomes "08" and is sent as "010108".
				if(msg != null && msg.length()%2!=0)
					msg = "0"+msg;
				if (msg != null) {
					// The second byte of the prefix tells the sliders apart: 01 for mSbRed, 02 for
					// mSbGreen and 03 for mSbBlue.
					msg = "0101" + msg.toUpperCase();
					GattAttributes.sendMessage(msg);
					Log.i("jjf" ,"red-->onProgressChanged()");
				}
				Log.i(TAG, "progress = " + arg1);
			}
		});

		mSbBlue.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
				// Index 2 is the entry with id 2, the one that asyncSeekBar ties to mSbBlue.
				IntervalInfo info = mInterList.get(2);
				String msg = generationHexData(arg1, info);
				//奇数位时补0
				if(msg != null && msg.length()%2!=0)
					msg = "0"+msg;
				if (msg != null) {
					msg = "0103" + msg.toUpperCase();
					GattAttributes.sendMessage(msg);
				}
				Log.i(TAG, "progress = " + arg1);

			}
		});
		
		mSbGreen.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
				// Index 1 is the entry with id 1, the one that asyncSeekBar ties to mSbGreen.
				IntervalInfo info = mInterList.get(1);
				String msg = generationHexData(arg1, info);
				//奇数位时补0
				if(msg != null && msg.length()%2!=0)
					msg = "0"+msg;
				if (msg != null) {
					msg = "0102" + msg.toUpperCase();
					GattAttributes.sendMessage(msg);
				}
				Log.i(TAG, "str ================ "+msg);
			}
		});

	}

	/**
	 * Treats arg as a percentage of the stored hex maximum and returns the result as lowercase
	 * hex, rounding half up. For example, max "FF" is 255, so one step is 2.55; progress 50 gives
	 * 127.5, which rounds to 128 and returns "80". Progress 3 gives 7.65, which rounds to 8 and
	 * returns "8". A null or empty maximum returns null.
	 */
	private String generationHexData(int arg, IntervalInfo info) {

		String buffer = info.getMax();
		if (buffer == null || buffer.equals("")) {  
			buffer = null;

		} else {
			// The maximum is parsed as base 16, so any non-hex text throws NumberFormatException
			// here.
			BigInteger orgBig = new BigInteger(info.getMax(), 16);
			BigDecimal orgDecimal = new BigDecimal(orgBig.toString());
			// Division by 100 always has a terminating decimal result, so divide without a scale
			// cannot throw ArithmeticException.
			BigDecimal pecentDecimal = orgDecimal.divide(new BigDecimal("100"));
		 
			BigDecimal absSendBigDecimal = pecentDecimal.multiply(new BigDecimal(String.valueOf(arg))).setScale(0,BigDecimal.ROUND_HALF_UP);
			// After setScale(0), toString gives a plain integer string that BigInteger can parse.
			BigInteger sendBigInteger = new BigInteger(absSendBigDecimal.toString());
			buffer = sendBigInteger.toString(16);
		}
		return buffer;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mContext = this;
		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
		Log.v(TAG, "Connect request result=");
		if (mBluetoothLeService != null) {
			// On the first resume the service is usually not bound yet; the connection callback
			// then makes the connect call instead.
			final boolean result = mBluetoothLeService.connect(mDeviceAddress);
			Log.v(TAG, "Connect request result=" + result);
		}
		mButtonAdapter.notifyDataSetChanged();
		mInterList = AppContext.mIntervalList;
		 asyncSeekBar();

	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mGattUpdateReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindService(mServiceConnection);
		mBluetoothLeService = null;
		GattAttributes.mBluetoothLeService = null;
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
			isRun = false;
		}
		if (mBtnTimer != null) {
			mBtnTimer.cancel();
			mBtnTimer = null;
		}
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Non-null only between confirming edit mode and saving it; it drives the 200 ms blink.
	 */
	Timer mBtnTimer = null;

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case com.dratemex.doctor.R.array.smssdk_country_group_n: {// 按键设置
			// The label text decides the mode. "保存" means edit mode is active, so this click
			// saves.
			if (keysetting.getText().equals("保存")) {
				// Saving cancels the blink timer, restores the label and the normal "OFF-"
				// appearance, and clears the flag on every button. It then commits the whole
				// button list to the database under this device address.
				mBtnTimer.cancel();
				mBtnTimer = null;
				keysetting.setText(mContext.getText(io.rong.imkit.R.string.rc_ac_file_manager_mobile_memory));
				mButtonAdapter.updateDataSet("OFF-", io.rong.imkit.R.color.rc_normal_bg);
				for (int i = 0; i < AppContext.mButtonInfoList.size(); i++) {
					ButtonInfo buttonInfo = AppContext.mButtonInfoList.get(i);
					buttonInfo.setmIsSan(false);
				}
				mDatabaseManager.commitTransDatabase(AppContext.mButtonInfoList, mDeviceAddress);
			} else {
				AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
				mBuilder.setMessage(mContext.getString(io.rong.imkit.R.string.rc_android_permission_ACCESS_FINE_LOCATION));
				mBuilder.setTitle("提示");
				mBuilder.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Confirming sets the flag on every button, switches the label to
								// "保存" and starts posting a blink message every 200 ms, beginning
								// at once.
								for (int i = 0; i < AppContext.mButtonInfoList.size(); i++) {
									ButtonInfo buttonInfo = AppContext.mButtonInfoList.get(i);
									buttonInfo.setmIsSan(true);

								}
								keysetting.setText("保存");
								mBtnTimer = new Timer();
								mBtnTimer.schedule(new TimerTask() {
									
									@Override
									public void run() {
										handler.sendEmptyMessage(0);
									}
								}, 0, 200);
								dialog.dismiss();
							}
						});
				mBuilder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				AlertDialog dialog = mBuilder.create();
				dialog.getWindow().setType(
						WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				mBuilder.show();
			}
			break;
		}
		case com.dratemex.doctor.R.array.smssdk_country_group_l: {// 设备列表
			// Closing this screen returns to the one that launched it.
			this.finish();
			break;
		}
		case com.dratemex.doctor.R.array.smssdk_country_group_s: {// 按键设置 滑动条 红色
			// 滑动条setting
			Intent intent = new Intent(this, SeekBarSetActivity.class);
			// The id passed matches the IntervalInfo id for that slider (0, 1 or 2), together with
			// the device address whose rows are being edited.
			intent.putExtra("id", 0);
			intent.putExtra("address", this.mDeviceAddress);
			startActivity(intent);
			break;
		}
		case com.dratemex.doctor.R.array.smssdk_country_group_v: { // 按键设置 滑动条 绿色
			// 滑动条setting
			Intent intent = new Intent(this, SeekBarSetActivity.class);
			intent.putExtra("id", 1);
			intent.putExtra("address", this.mDeviceAddress);
			startActivity(intent);
			break;
		}
		case com.dratemex.doctor.R.array.smssdk_country_group_y: { // 按键设置 滑动条 蓝色
			// 滑动条setting
			Intent intent = new Intent(this, SeekBarSetActivity.class);
			intent.putExtra("id", 2);
			intent.putExtra("address", this.mDeviceAddress);
			startActivity(intent);
			
			break;
		}
		case com.dratemex.doctor.R.array.smssdk_country_group_z://开始模块设置
		{
			// Opens AccessPortActivity without passing any extras.
			Intent intent = new Intent(this,AccessPortActivity.class);
			startActivity(intent);
			break;
		}
		default:
		break;	
		}

	}

	private int mPosition = 0;

	@Override
	public void getKeyPosition(int position) {
		mPosition = position;
	}

	/**
	 * Only services whose UUID starts with 00001000 are examined. Inside them, the 1001
	 * characteristic becomes GattAttributes.mobileToEquipmentCharacteristic. A 1002 characteristic
	 * with the notify property becomes equipmentToMobileCharacteristic and has notifications
	 * enabled. A null list returns without changing anything.
	 */
	private void displayGattServices(List<BluetoothGattService> gattServices) {
		if (gattServices == null)
			return;
		String uuid = null;
		String unknownServiceString = getResources().getString(
				com.dratemex.doctor.R.string.hms_update);
		String unknownCharaString = getResources().getString(
				com.dratemex.doctor.R.string.hms_retry);
		ArrayList<HashMap<String, String>> gattServiceData = new ArrayList<HashMap<String, String>>();
		ArrayList<ArrayList<HashMap<String, String>>> gattCharacteristicData = new ArrayList<ArrayList<HashMap<String, String>>>();
		// Recreated on each discovery so repeated discovery broadcasts do not add to the previous
		// lists.
		mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();

		for (BluetoothGattService gattService : gattServices) {
			if (gattService.getUuid().toString().startsWith("00001000")) {
				HashMap<String, String> currentServiceData = new HashMap<String, String>();
				uuid = gattService.getUuid().toString();
				currentServiceData.put(NAME,
						GattAttributes.lookup(uuid, unknownServiceString));
				currentServiceData.put(UUID, uuid);
				gattServiceData.add(currentServiceData);

				ArrayList<HashMap<String, String>> gattCharacteristicGroupData = new ArrayList<HashMap<String, String>>();
				List<BluetoothGattCharacteristic> gattCharacteristics = gattService
						.getCharacteristics();
				ArrayList<BluetoothGattCharacteristic> charas = new ArrayList<BluetoothGattCharacteristic>();

				for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					charas.add(gattCharacteristic);
					HashMap<String, String> currentCharaData = new HashMap<String, String>();
					uuid = gattCharacteristic.getUuid().toString();
					currentCharaData.put(NAME,
							GattAttributes.lookup(uuid, unknownCharaString));
					currentCharaData.put(UUID, uuid);
					gattCharacteristicGroupData.add(currentCharaData);
					/* 应用向固件写数据UUID == 1001, 固件通知应用UUID == 1002 */
					if (gattCharacteristic.getUuid().toString()
							.startsWith("00001001")) {

						gattCharacteristic
								.setWriteType(18);
						Log.e("liujw",
								"###################1001 : "
										+ gattCharacteristic.getUuid()
												.toString());
						GattAttributes.mobileToEquipmentCharacteristic = gattCharacteristic;
						mBluetoothLeService.setServiceCharacteristicNotification(
								gattCharacteristic, true);
					} else if (gattCharacteristic.getUuid().toString()
							.startsWith("00001002")) {
						final int charaProp = gattCharacteristic
								.getProperties();
						Log.e("liujw",
								"###################1002 : "
										+ gattCharacteristic.getUuid()
												.toString());
						if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
							mNotifyCharacteristic = gattCharacteristic;
							gattCharacteristic
									.setWriteType(20);

							mNotifyCharacteristic
									.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
							mBluetoothLeService
									.setClientCharacteristicNotification(
											mNotifyCharacteristic, true);
							GattAttributes.equipmentToMobileCharacteristic = gattCharacteristic;
						}
						// Runs after the notify characteristic has been published, so the polling
						// task is built with it when that characteristic supports notify.
						startTimer();
					}

				}
				mGattCharacteristics.add(charas);
				gattCharacteristicData.add(gattCharacteristicGroupData);
			}
		}

	}

	/**
	 * The action strings must match the ones compared in mGattUpdateReceiver exactly, or those
	 * broadcasts are never delivered.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_RSSI");
		return intentFilter;
	}

}
