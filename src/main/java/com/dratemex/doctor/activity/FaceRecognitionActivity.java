/*
 * Runs a timed face check for a follow-up visit: it downloads a reference face image and shows the
 * camera preview, counts down, takes a photo, and posts both images as base64 to a comparison
 * service. Work moves through picHandler messages: 0 shows the reference, 1 starts the countdown
 * timer, 2 ticks it and triggers the shot, 3 scores the result, 4 shows the kept photo, 5 uploads
 * it as base64 and 6 unlocks the next step. SnapHandler sits between the shot and scoring: it
 * URL-encodes the photo's base64 and restarts the preview. Up to five shots are taken; the best
 * score is kept, and capture stops early once it reaches 80. The photo is then uploaded, either as
 * base64 or as a multipart file depending on GlobalVar.mbType, and only after that does the next
 * button open the matching note screen.
 */
package com.dratemex.doctor.activity;

import Decoder.BASE64Encoder;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.dratemex.doctor.R;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.model.BaseBean;
import com.dratemex.doctor.model.GLYSuiFangPatient;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceRecognitionActivity extends BaseActivity {
	/**
	 * Set to this activity in onCreate; dialogs, toasts and intents built inside listeners and
	 * callbacks use it as their Context.
	 */
	private Context context;
	private Bitmap bitmap;// 用于显示对照人脸图像
	private Bitmap bitmapResult;// 用于显示比对人脸图像
	/**
	 * im_photo switches cameras; im_face shows the downloaded reference image and im_newFace the
	 * kept capture.
	 */
	private ImageView im_face, im_newFace, imw_return, im_photo;// 对照图像，比对图像，返回，切换摄像头
	private TextView face, face_text, tv_newface, face_cishu, face_next, face_tv,
			tv_xiangsizhi;
	SurfaceView surfaceView;
	// 添加反转摄像头按钮
	Button switchCamera;
	// 摄像头
	Camera camera;
	// 反转个数，默认是后置摄像头
	int camera_id = 0;
	// 拍照成功提示
	final int SUCCESS = 233;
	// SurfaceHolder
	private SurfaceHolder holder;
	// 拍照完成处理
	SnapHandler handler = new SnapHandler();

	// 摄像头方向 0:向后 1：向前
	int camera_direction = 0;
	// 定义人残活体检测时间
	private int renCan = 4;
	/**
	 * FaceCishu counts the shots left, out of five, and is lowered after each score under 80.
	 * FacePhoto is the 1-based attempt number shown in the countdown text. The countdown value
	 * renCan starts at 4 for the first shot and is reset to 2 for each later one.
	 */
	private int FaceCishu = 5;
	private int FacePhoto = 1;
	/**
	 * xiangsizhi holds the latest score text from the comparison service; xiangsizhiResult holds
	 * the best score so far, kept at two decimals, and is what the next screen receives as
	 * MaxConfidence.
	 */
	private String xiangsizhi = "0.00", xiangsizhiResult = "0.00";
	private String path;// 上传后用于显示的图片地址
	/**
	 * Set to 1 after a switch opens camera 0 and to 0 after a switch opens camera 1; the switch
	 * button reads it to pick the other camera.
	 */
	private int Shexiangtou = 1;// 0：前置 1：后置

	// 数据接收
	private String flag, task_id, type, hbpRecordId, customer_main_id,
			client_id, plan_item_id, customDetailId, patientName,
			suiFangItemName, startTime, planOrTaskId, SavePath, newSmallPath;
	//判断是否能够进入下一页 0不能 1能
	private int isGotoSuifang = 0;
	// 血糖数据model
	GLYSuiFangPatient gly_info;
	/**
	 * Set only on the flag "2" path and passed on unchanged to GlycuresisNoteActivity.
	 */
	private String gly_tag;
	private String picUrlForShow;
	private String imgPath;
	private AlertDialog ad;
	private ProgressBar mProgress;
	// 计时器
	TimerTask task;
	/**
	 * Replaced with a new Timer before every shot after the first, because a cancelled Timer
	 * cannot schedule again.
	 */
	private Timer timer;
	// 拍摄照片路径、对照图片地址及其base64码
	private String photoPath, imaUrl, photoBase64Path, base64Url;
	/**
	 * Updated only when a score beats the previous best, so these stay null if every shot scored
	 * below 1.
	 */
	private String bestPhotoPath, bestPhotoBase64Path;// 相似值最高的一次拍照
	// 摄像头参数
	Camera.Parameters parameters;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before init looks up its views, and the timer must exist before
		// picHandler message 1 schedules the task.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_facerecognition);
		// 实例化
		context = this;
		timer = new Timer();
		flag = getIntent().getStringExtra("flag");
		// flag selects the caller: "1" carries hypertension visit ids as separate extras, and "2"
		// carries a serialized GLYSuiFangPatient. The same flag later chooses which note activity
		// face_next opens.
		if(flag.equals("1")){
			task_id = getIntent().getStringExtra("task_id");
			type = getIntent().getStringExtra("type");
			hbpRecordId = getIntent().getStringExtra("hbpRecordId");
			patientName = getIntent().getStringExtra("patientName");
			customer_main_id = getIntent().getStringExtra("customer_main_id");
			client_id = getIntent().getStringExtra("client_id");
			plan_item_id = getIntent().getStringExtra("plan_item_id");
			customDetailId = getIntent().getStringExtra("customDetailId");
			suiFangItemName = getIntent().getStringExtra("suiFangItemName");
			startTime = getIntent().getStringExtra("startTime");
			planOrTaskId = getIntent().getStringExtra("planOrTaskId");
		}else if(flag.equals("2")){//从血糖页面获取数据
			gly_info = (GLYSuiFangPatient) getIntent().getSerializableExtra(
					"gly_info");
			gly_tag = getIntent().getStringExtra("gly_tag");
			task_id = gly_info.getTaskid();
		}
		imaUrl = getIntent().getStringExtra("picFullUrl");
		base64Url = getIntent().getStringExtra("picBase64");
		try {
			// Percent-encoding lets the base64 text travel as a value in the form-encoded body
			// built in getBase64Photo; otherwise '+', '/' and '=' would be misread.
			base64Url = URLEncoder.encode(base64Url, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		tv_xiangsizhi = (TextView) findViewById(R.id.tv_xiangsizhi);
		tv_xiangsizhi.setAlpha(0.5f);
		init();
	}

	/**
	 * 初始化值数据
	 */
	private void init() {
		im_face = (ImageView) findViewById(R.id.im_face);
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		im_newFace = (ImageView) findViewById(R.id.im_newFace);
		tv_newface = (TextView) findViewById(R.id.tv_newface);
		face_cishu = (TextView) findViewById(R.id.face_cishu);
		face_tv = (TextView) findViewById(R.id.face_tv);
		face_text = (TextView) findViewById(R.id.face_text);
		face = (TextView) findViewById(R.id.face);
		imw_return = (ImageView) findViewById(R.id.imw_return);
		im_photo = (ImageView) findViewById(R.id.im_photo);
		// This holder is kept so the camera-switch button can attach a newly opened camera to the
		// same surface.
		holder = surfaceView.getHolder();
		// 切换摄像头按钮
		im_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switching does nothing until surfaceCreated has opened a camera. Each branch
				// must release the old camera before opening the other, because only one Camera
				// object can hold the device.
				if (camera != null) {
					if (Shexiangtou == 0) {
						camera.stopPreview();
						camera.release();
						camera = null;
						camera = Camera.open(0);
						try {
							camera.setPreviewDisplay(holder);
							camera.startPreview();
						} catch (IOException e) {
							e.printStackTrace();
						}
						if (null != camera) {
							parameters = camera.getParameters();
							parameters.setRotation(90);
							camera.setDisplayOrientation(90);
							camera.setParameters(parameters);
						}
						// Camera 0 is given picture rotation 90, and camera 1 below gets 270. That
						// makes portrait JPEGs come out upright for the mirrored front sensor as
						// well as the back one.
						Shexiangtou = 1;
					} else {
						camera.stopPreview();
						camera.release();
						camera = null;
						camera = Camera.open(1);
						try {
							camera.setPreviewDisplay(holder);
							camera.startPreview();
							if (null != camera) {
								parameters = camera.getParameters();
								parameters.setRotation(270);
								camera.setDisplayOrientation(90);
								camera.setParameters(parameters);
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
						Shexiangtou = 0;
					}
				}
			}
		});

		/**
		 * 返回事件
		 */
		imw_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancelling both stops the countdown from firing picHandler messages or a shot
				// after the screen closes.
				if (null != task) {
					task.cancel();
				}
				if (null != timer) {
					timer.cancel();
				}
				finish();
			}
		});
		/**
		 * 下一步事件
		 */
		face_next = (TextView) findViewById(R.id.face_next);
		face_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isGotoSuifang becomes 1 only after an upload succeeds (message 6 or upLoad's
				// onPostExecute), so taps before then are ignored.
				if(isGotoSuifang == 1){
					Intent intent = new Intent();
					// SavePath is the saved-picture URL returned by the multipart upload.
					// MaxConfidence is the best score kept by setXiangsizhi.
					if (flag.equals("1")) {
						intent.setClass(context,
								HypertensionFlupNoteActivity.class);
						intent.putExtra("task_id", task_id);
						intent.putExtra("flag", "1");
						intent.putExtra("type", type);
						intent.putExtra("hbpRecordId", hbpRecordId);
						intent.putExtra("patientName", patientName);
						intent.putExtra("customer_main_id", customer_main_id);
						intent.putExtra("client_id", client_id);
						intent.putExtra("plan_item_id", plan_item_id);
						intent.putExtra("customDetailId", customDetailId);
						intent.putExtra("suiFangItemName", suiFangItemName);
						intent.putExtra("startTime", startTime);
						intent.putExtra("planOrTaskId", planOrTaskId);
						intent.putExtra("urlPtient", SavePath);
						intent.putExtra("urlDoctor", "");
						intent.putExtra("MaxConfidence", xiangsizhiResult);
						startActivity(intent);
					} else {
						intent.setClass(context,
								GlycuresisNoteActivity.class);
						intent.putExtra("gly_tag", gly_tag);
						intent.putExtra("gly_info", gly_info);
						intent.putExtra("urlPtient", SavePath);
						intent.putExtra("urlDoctor", "");
						intent.putExtra("MaxConfidence", xiangsizhiResult);
						startActivity(intent);
					}
				}

			}
		});

		// The keep-screen-on flag stops the display from sleeping during the countdown and
		// capture.
		surfaceView.getHolder().setKeepScreenOn(true);
		surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {

			public void surfaceCreated(SurfaceHolder holder) {
				// After this loop camera_id is the last back-facing index. The orientation
				// listener reads it, but the preview itself always opens camera 0.
				int mNumberOfCameras = Camera.getNumberOfCameras();// 获取摄像头个数
				// 查找后置摄像头
				Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
				for (int i = 0; i < mNumberOfCameras; i++) {
					Camera.getCameraInfo(i, cameraInfo);
					if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
						camera_id = i;
					}
				}
				camera = Camera.open(0);
				try {
					camera.setPreviewDisplay(holder);
					camera.startPreview();
					// The orientation listener is enabled only once the preview has started, and
					// it is disabled in onDestroy.
					iOriListener.enable(); // 启用监听
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
				// Called after surfaceCreated and on every resize, so sizes, rotation and focus
				// mode are always set on the camera that is open at that point.
				setCameraAndDisplay(width, height);
			}

			public void surfaceDestroyed(SurfaceHolder holder) {
				// The camera is released when the surface goes away so other apps can open it;
				// callers check for null afterwards.
				if (camera != null) {
					camera.release();
					camera = null;
				}
			}
		});

		// The listener is created here, after the surface callback is registered; surfaceCreated
		// runs later on the main thread and finds it already set.
		iOriListener = new IOrientationEventListener(this);

		// 加载图片
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The download runs off the main thread because it is blocking network I/O.
				// Message 0 is sent even when the result is null, so the countdown still starts.
				bitmap = returnBitMap(imaUrl);
				picHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * Created as a field, so it binds to the main thread's looper: background threads and the
	 * TimerTask post here to touch views.
	 */
	private Handler picHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				im_face.setImageBitmap(bitmap);
				// Message 1 is queued only after the reference is shown, so the countdown never
				// starts before that.
				picHandler.sendEmptyMessage(1);
				break;
			case 1:
				timePhoto();
				break;
			// The text reads "<renCan>s后进行第<FacePhoto>次识别". For the first shot renCan goes 3, 2,
			// 1, 0, so the photo is taken about four seconds after the timer starts.
			case 2:
				face_text.setText(String.valueOf(renCan));
				face_tv.setText("s后进行第");
				face_cishu.setText(String.valueOf(FacePhoto));
				face.setText("次识别");
				if (renCan <= 0) {
					// The timer must be stopped before the shot, or later ticks would push renCan
					// negative and trigger more captures. takePicture is called from a worker
					// thread.
					timer.cancel();
					task.cancel();
					new Thread(new Runnable() {

						@Override
						public void run() {
							takePhoto();
						}
					}).start();
				}
				break;

			case 3:
				setXiangsizhi();
				break;
			case 4:
				// Shows the best score (xiangsizhiResult), not the latest one. The integer part
				// comes from the text before the decimal point, so 72.35 gives 72 and is shown,
				// while 60.99 gives 60 and is shown as "<60".
				im_newFace.setImageBitmap(bitmapResult);
				if (Integer.parseInt(xiangsizhiResult.substring(0,
						xiangsizhiResult.indexOf("."))) > 60) {
					tv_newface.setText(xiangsizhiResult);
				} else {
					tv_newface.setText("相似值<60");
				}
				break;
			// Base64 upload path, used when GlobalVar.mbType is "0".
			case 5:
				//调用上传base64的接口
				updateBase64(task_id, photoBase64Path);
				break;
				//上传base64成功后
			case 6:
				// Unlocks face_next and recolours it to show the upload succeeded.
				isGotoSuifang = 1;
				face_next.setBackgroundColor(getResources().getColor(
						R.color.title_backgroudcolor));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 加载网络图片
	 * 
	 * @param url
	 * @return bitmap
	 */
	public Bitmap returnBitMap(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			// A malformed URL returns null at once. An I/O failure also leaves bitmap null, and
			// setImageBitmap(null) then shows no reference picture.
			return bitmap;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
			conn.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	IOrientationEventListener iOriListener;

	// 内部类：处理手机方向的监听事件
	public class IOrientationEventListener extends OrientationEventListener {

		public IOrientationEventListener(Context context) {
			super(context);
		}

		/**
		 * ORIENTATION_UNKNOWN arrives when the device lies flat; it is skipped so it does not
		 * distort the rounding below.
		 */
		@Override
		public void onOrientationChanged(int orientation) {

			if (ORIENTATION_UNKNOWN == orientation) {
				return;
			}

			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(camera_id, info);
			// Rounds to the nearest multiple of 90 using integer division: 100 becomes (145/90)*90
			// = 90, and 140 becomes (185/90)*90 = 180.
			orientation = (orientation + 45) / 90 * 90;
			int rotation = 0;
			// The front sensor is mirrored, so its angle is subtracted. For a back camera with
			// sensor orientation 90 and device orientation 90, (90+90)%360 = 180.
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				rotation = (info.orientation - orientation + 360) % 360;
			} else { // back-facing camera
				rotation = (info.orientation + orientation) % 360;
			}
			if (camera != null) {
				parameters = camera.getParameters();
				camera.setParameters(parameters);
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Disabling the listener stops it from receiving sensor callbacks after the activity is
		// gone.
		super.onDestroy();
		// 关闭监听
		iOriListener.disable();
	}

	/**
	 * 初始化 camera 参数
	 */
	@SuppressWarnings("deprecation")
	public void setCameraAndDisplay(int width, int height) {
		// Requires camera to be open; surfaceChanged is the only caller, and it runs after
		// surfaceCreated opens the camera.
		parameters = camera.getParameters();
		// //系统支持的尺寸大小集合
		List<Camera.Size> pictureSizeList = parameters
				.getSupportedPictureSizes();
		// //自己做的一个尺寸和camera中的size的适配器
		Camera.Size picSize = Utils.getProperSize(pictureSizeList, (float) width
				/ height);
		// getProperSize picks from the supported sizes using the surface's width/height ratio. If
		// it finds none, the current picture size is kept.
		if (null != picSize) {
			parameters.setPictureSize(picSize.width, picSize.height);
		} else {
			picSize = parameters.getPictureSize();
		}

		// 系统支持的预览大小
		List<Camera.Size> previewSizeList = parameters
				.getSupportedPreviewSizes();

		Camera.Size preSize = Utils.getProperSize(previewSizeList, (float) width
				/ height);
		if (null != preSize) {
			Log.v("TestCameraActivityTag", preSize.width + "," + preSize.height);
			parameters.setPreviewSize(preSize.width, preSize.height);
		}
		float w = picSize.width;
		float h = picSize.height;
		// 设置照片质量
		parameters.setJpegQuality(100);
		// Rotate 90 degrees to show picture in portrait.
		parameters.setRotation(90);
		// Continuous-picture focus is set only when the device lists it, because setParameters
		// rejects unsupported modes.
		if (parameters.getSupportedFocusModes().contains(
				Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {// 是否支持连续自动对焦
			parameters
					.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);// 设置为连续自动对焦模式
		}
		// Display orientation 90 turns the landscape sensor image into the portrait preview, while
		// setRotation(90) above does the same for the saved JPEG.
		camera.cancelAutoFocus();// 取消自动对焦。
		camera.setDisplayOrientation(90);// 设置预览显示角度。
		// 设置参数
		camera.setParameters(parameters);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// GlobalVar.offPhoto is a shared flag; when it is "1" on return to this screen, it is
		// reset to "0" and the screen closes itself.
		if (GlobalVar.offPhoto.equals("1")) {
			GlobalVar.offPhoto = "0";
			finish();
		}
	}

	private void takePhoto() {
		// The callback runs on the main thread, so writing the file and encoding it are moved to a
		// new thread. Encoding then runs on a second thread that posts SUCCESS to SnapHandler.
		if (camera != null) {
			camera.takePicture(null, null, new Camera.PictureCallback() {
				@Override
				public void onPictureTaken(final byte[] data, Camera camera) {
					final byte[] tempdata = data;
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							// 存储路径
							String ImagePath = Environment
									.getExternalStorageDirectory()
									.getAbsolutePath() + "/dratemex/photo/";
							// The directory is created on first use under external storage.
							File dir = new File(ImagePath);
							if (!dir.exists())
								dir.mkdirs();

							DateFormat dateFormat = new DateFormat();
							// Files are named by a 12-hour timestamp to the second (hh), for
							// example 20240101_031502.jpg.
							String name = dateFormat.format("yyyyMMdd_hhmmss",
									Calendar.getInstance(Locale.CHINA)) + ".jpg";
							File f = new File(ImagePath + name);
							if (!f.exists()) {
								try {
									f.createNewFile();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							FileOutputStream outputStream;
							// 把图片写入到自己定义的输出流文件里面去

							try {
								outputStream = new FileOutputStream(f);
								outputStream.write(tempdata);
								outputStream.close();
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
							dateFormat = new DateFormat();
							String newPath = ImagePath
									+ dateFormat.format("yyyyMMdd_hhmmss",
											Calendar.getInstance(Locale.CHINA))
									+ ".jpg";
							// photoPath becomes whatever path the helper returns for the saved
							// copy, and the encoding and later upload read from that path.
							photoPath = Utils.saveBitmapToFile(f, newPath);
							final File newPhotoPath = new File(photoPath);
							if (!newPhotoPath.exists()) {
								try {
									newPhotoPath.createNewFile();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							Log.v("TestCameraActivityTag", "store success");

							// 获取base64码
							new Thread(new Runnable() {

								@Override
								public void run() {
									try {
										// The SUCCESS message is sent only if encoding succeeds.
										// On an exception SnapHandler never runs, so the preview
										// is not restarted and no score is requested.
										photoBase64Path = encodeBase64File(newPhotoPath);
										handler.sendEmptyMessage(SUCCESS);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).start();

						}
					});
					thread.start();

				}
			});
		}
	}

	/**
	 * base64比对
	 */
	private void getBase64Photo() {
		// Blocking POST; it is only called from the worker thread started in SnapHandler.
		String url = GlobalVar.zZ + "ncdms-third-web/faceRec/FaceCompare.action";
		// Both images go as form values, already URL-encoded. The reply is used directly as a
		// score, and text that is empty, negative or "0" is later treated as "0.00".
		xiangsizhi = Utils.sendPost2(url, "image_base64_1=" + base64Url + "&image_base64_2=" + photoBase64Path);
		Log.d("sssssssss", "length: " + photoBase64Path.length());
		// Scoring is sent back to the main thread as message 3 because setXiangsizhi updates
		// views.
		picHandler.sendEmptyMessage(3);
	}
	
	/**
	 * 上传base64到待检图片
	 */
	private void updateBase64(String taskId,String strBase64){
		// Stores the chosen photo's base64 against the task id, sent as JSON from a BaseBean.
		String url = GlobalVar.zZ+"HbpRecord/saveTempImage.action";
		BaseBean bean = new BaseBean();
		bean.strBase64 = strBase64;
		bean.taskId  = taskId;
		Utils.post(context, url, new Gson().toJson(bean), new AsyncTaskInterface.OnHttpCallBack() {
			
			@Override
			public void onSuccess(String t, Boolean state, String msg) {
				// If the server reports failure, its message is shown and the next button stays
				// locked. Transport failures are silently ignored.
				if(state){
					//允许进入下一步
					picHandler.sendEmptyMessage(6);
				}else{
					Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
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

	/**
	 * 图片转换成base码
	 * 
	 * @param file
	 * @return 转换后的字符串
	 * @throws Exception
	 */
	public String encodeBase64File(File file) throws Exception {
		FileInputStream inputFile = new FileInputStream(file);
		// The buffer is sized to the file's length and filled by one read, then encoded in full.
		byte[] buffer = new byte[(int) file.length()];
		inputFile.read(buffer);
		inputFile.close();
		return new BASE64Encoder().encode(buffer);
	}

	private void timePhoto() {

		// First tick after 1 s, then one every second. The task is the one built in the instance
		// initializer, which is why this only runs once per activity.
		timer.schedule(task, 1000, 1000); // 1s后启动任务，每1s执行一次
	}

	/**
	 * 计时器
	 */
	{
		// An instance initializer runs while the activity is constructed, before onCreate, so task
		// already exists when message 1 schedules it.
		task = new TimerTask() {
			public void run() {
				renCan--;
				picHandler.sendEmptyMessage(2);
			}
		};
	}

	/**
	 * 设置对比结果 (1)相似值低于60直接显示相似值小于60 (2)若与上一次对比的相似值继续对比取相似值最高的一次拍照结果
	 * (3)大于等于80上传头像 (4)当拍到相似值大于等于80则不进行下一次拍照且上传头像 (5)当拍照五次都没有达到80时，取相似值最高一次的结果头像
	 */
	private void setXiangsizhi() {
		// Empty, negative or "0" replies all become "0.00", so the BigDecimal constructor below
		// gets a number. A scale of 2 with ROUND_DOWN truncates, so "85.678" becomes 85.67.
		if (TextUtils.isEmpty(xiangsizhi) || xiangsizhi.contains("-")
				|| xiangsizhi.equals("0")) {
			xiangsizhi = "0.00";
		}
		BigDecimal Bigxiangsizhi = new BigDecimal(xiangsizhi);// 获取当前相似值
		Bigxiangsizhi = Bigxiangsizhi.setScale(2, BigDecimal.ROUND_DOWN);
		BigDecimal BigXiangsiResult = new BigDecimal(xiangsizhiResult);
		BigXiangsiResult = BigXiangsiResult.setScale(2,
				BigDecimal.ROUND_DOWN);
		// 若与上一次对比的相似值继续对比取相似值最高的一次拍照结果
		if (Bigxiangsizhi.intValue() == 0) {
			// A score under 1 still shows the photo just taken, but it does not replace the best
			// result.
			new Thread(new Runnable() {

				@Override
				public void run() {
					bitmapResult = getLoacalBitmap(photoPath);
					picHandler.sendEmptyMessage(4);
				}
			}).start();
			tv_xiangsizhi.setText("相似值<60");
		} else if (Bigxiangsizhi.intValue() > BigXiangsiResult.intValue()) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					bitmapResult = getLoacalBitmap(photoPath);
					picHandler.sendEmptyMessage(4);
				}
			}).start();
			// The new best needs a strictly greater integer part: 72.5 beats 65.00, but 65.9 does
			// not beat 65.00, so on a tie the earlier photo is kept.
			xiangsizhiResult = Bigxiangsizhi.toString();
			bestPhotoPath = photoPath;
			bestPhotoBase64Path = photoBase64Path;
			// The scale-2 toString always contains a '.', so the substring gives the integer part
			// for the "> 60" check.
			if (Integer.parseInt(xiangsizhiResult.substring(0,
					xiangsizhiResult.indexOf("."))) > 60) {
				tv_xiangsizhi.setText("相似值：" + xiangsizhiResult);
			} else {
				tv_xiangsizhi.setText("相似值<60");
			}

		} else {
			// The score is not the new best, so only the label changes and the kept photo and
			// score stay as they are.
			xiangsizhi = Bigxiangsizhi.toString();
			if (Integer.parseInt(xiangsizhi.substring(0,
					xiangsizhi.indexOf("."))) > 60) {
				tv_xiangsizhi.setText("相似值：" + xiangsizhi);
			} else {
				tv_xiangsizhi.setText("相似值<60");
			}
		}
		// 当拍到相似值大于等于80则不进行下一次拍照且上传头像
		if (Integer.parseInt(xiangsizhiResult.substring(0,
				xiangsizhiResult.indexOf("."))) >= 80) {
			// The stop check uses the best score, not the latest, so any earlier shot of 80 or
			// more ends capture. mbType "0" uploads base64 and "1" uploads a multipart file.
			if (GlobalVar.mbType.equals("0")) {
				picHandler.sendEmptyMessage(5);
			} else if (GlobalVar.mbType.equals("1")) {
				upLoad(photoPath);
			}
		} else {
			// Each shot scoring under 80 uses up one of the five tries and raises the attempt
			// number shown.
			FaceCishu--;
			FacePhoto++;
			if (FaceCishu <= 0) {
				// On the fifth miss the best photo is uploaded. If no shot ever became the best,
				// the last photo taken is uploaded instead.
				if (bestPhotoPath != null) {
					photoPath = bestPhotoPath;
					photoBase64Path = bestPhotoBase64Path;
				}
				if (GlobalVar.mbType.equals("0")) {
					picHandler.sendEmptyMessage(5);
				} else if (GlobalVar.mbType.equals("1")) {
					upLoad(photoPath);
				}

			} else {
				// Later shots count down from 2, so they fire about two seconds apart. The old
				// timer was cancelled before the shot, so a new Timer and TimerTask are needed.
				renCan = 2;
				timer = new Timer();
				task = new TimerTask() {
					public void run() {
						renCan--;
						picHandler.sendEmptyMessage(2);
					}
				};
				timer.schedule(task, 1000, 1000); // 1s后启动任务，每1s执行一次
			}

		}
	}

	// 上传图片
	@SuppressLint("NewApi")
	private void upLoad(final String filePath) {
		// onPreExecute and onPostExecute run on the main thread, so they can show and dismiss the
		// dialog. doInBackground streams the file. Each upload gets its own cached thread pool.
		new AsyncTask<String, Integer, String>() {
			@Override
			protected void onPreExecute() {
				System.out.println(this);
				// The dialog cannot be dismissed by back or outside taps, so the cancel button is
				// the only way to close it during the upload.
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("正在上传");
				// 给上传对话框增加进度条
				final LayoutInflater inflater = LayoutInflater.from(context);
				View v = inflater.inflate(R.layout.softupdate_progress, null);
				mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
				builder.setView(v);
				// 取消上传
				builder.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// cancel(false) only sets a flag; the write loop checks
								// isCancelled between 1 KB chunks, and onPostExecute is then
								// skipped.
								cancel(false);
								Toast.makeText(context, "已停止上传", Toast.LENGTH_SHORT)
										.show();
							}
						});
				ad = builder.create();
				ad.setCancelable(false);
				ad.setCanceledOnTouchOutside(false);
				ad.show();
			};

			@SuppressLint("NewApi")
			@Override
			protected String doInBackground(String... params) {
				String end = "\r\n";
				String twoHyphens = "--";
				// Multipart framing: each part starts with "--" + boundary + CRLF, and the body
				// ends with "--" + boundary + "--" + CRLF.
				String boundary = "*****";
				String strPath = null;
				String[] strings = filePath.split("/");
				int i = strings.length;
				HttpURLConnection con = null;
				DataOutputStream ds = null;
				FileInputStream fStream = null;
				InputStream is = null;
				try {
					// Task id, doctor id and docOrPat=2 go in the query string; the body carries
					// only the file part.
					URL url = new URL(GlobalVar.photoUrl
							+ "ncdms/newCustomerFollowController/uploadPicFromDocApp.html?taskId="
							+ task_id
							+ "&o2oDoctorId="
							+ GlobalVar.doctor.getDoctorId() + "&docOrPat=2");
					con = (HttpURLConnection) url
							.openConnection();

					/* 允许Input、Output，不使用Cache */
					con.setDoInput(true);
					con.setDoOutput(true);
					con.setUseCaches(false);

					/* 设置传送的method=POST */
					con.setRequestMethod("POST");

					/* setRequestProperty */
					con.setRequestProperty("Connection", "Keep-Alive");
					con.setRequestProperty("Charset", "UTF-8");
					con.setRequestProperty("Content-Type",
							"multipart/form-data;" + "boundary=" + boundary);

					/* 设置DataOutputStream，getOutputStream中默认调用connect() */
					ds = new DataOutputStream(
							con.getOutputStream());

					// 生成随机数
					String uuid = UUID.randomUUID().toString();
					String str;
					if ("".equals(uuid) || uuid == null) {
						str = strings[i - 1];
						str = Utils.URLEncodingString(str);
					} else {
						// A random UUID prefix makes the uploaded file name unique even when two
						// photos share a timestamp name.
						str = uuid + "_" + strings[i - 1];
						str = Utils.URLEncodingString(str);
					}

					ds.writeBytes(twoHyphens + boundary + end);
					ds.writeBytes("Content-Disposition: form-data; "
							+ "name=\"file\";"
							+ "filename=\"" + str + "\"" + end);
					ds.writeBytes(end);
					/* 设置每次写入1024bytes */
					long file_length = new File(filePath).length();
					fStream = new FileInputStream(filePath);
					// The file is streamed in 1024-byte chunks, so it is never held in memory
					// whole.
					int bufferSize = 1024;
					byte[] buffer = new byte[bufferSize];
					int length = -1;
					long count = 0;
					/* 将资料写入DataOutputStream中 */
					while ((length = fStream.read(buffer)) != -1) {
						if (isCancelled()) {
							return null;
						}
						ds.write(buffer, 0, length);
						count += length;
						if (file_length > 0) {
							// Progress is the percent of bytes written, capped at 99 while
							// writing. For a 2048-byte file, the first chunk gives 50 and the
							// second gives 100, shown as 99.
							int progress = (int) (((float) count / file_length) * 100);
							if (progress == 100) {
								progress = 99;
							}
							publishProgress(progress);
						}

					}
					ds.writeBytes(end);
					ds.writeBytes(twoHyphens + boundary + twoHyphens + end);

					/* close streams */
					fStream.close();
					ds.flush();

					/* 取得Response内容 */
					is = con.getInputStream();

					// The response is read byte by byte into the string that onPostExecute parses
					// as JSON.
					int ch;
					StringBuffer b = new StringBuffer();
					while ((ch = is.read()) != -1) {
						b.append((char) ch);
					}
					strPath = b.toString();

					ds.close();
				} catch (Exception e) {
					e.printStackTrace();

				} finally {
					Utils.closeQuietly(fStream, ds, is);
					if (con != null) {
						con.disconnect();
					}
				}

				return strPath;
			}

			protected void onProgressUpdate(Integer... values) {
				mProgress.setProgress(values[0]);
			};

			protected void onPostExecute(String result) {

				// The dialog is dismissed first, so it closes even if the reply is null or not
				// valid JSON.
				ad.dismiss();

				if (result != null) {

					try {
						JSONObject job = new JSONObject(result);
						// The "result" field is itself a JSON string, so it is parsed a second
						// time. picUrlForSave becomes SavePath, which face_next passes on as
						// urlPtient.
						if (job.getBoolean("success")) {
							String json = job.getString("result");
							JSONObject js = new JSONObject(json);
							path = js.getString("picUrlForShow");
							SavePath = js.getString("picUrlForSave");

							face_next.setBackgroundColor(getResources().getColor(
									R.color.title_backgroudcolor));
							isGotoSuifang =1;
						} else {
							Toast.makeText(context, "上传失败", Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
		}.executeOnExecutor(Executors.newCachedThreadPool());
	};

	/**
	 * 加载本地图片
	 * 
	 * @param url
	 * @return
	 */
	public static Bitmap getLoacalBitmap(String url) {
		// Returns null if the file is missing. The stream is closed in every case.
		Bitmap bitmap = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis); // /把流转化为Bitmap图片

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			Utils.closeQuietly(fis);
		}
		return bitmap;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key, not only back, stops the countdown and closes the screen.
		if (null != task) {
			task.cancel();
		}
		if (null != timer) {
			timer.cancel();
		}
		finish();
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Bound to the main thread because it is created with the activity. It receives SUCCESS after
	 * a capture has been encoded.
	 */
	class SnapHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (SUCCESS == msg.what) {
				// 转换成Base64转码
				try {
					// Line breaks are removed from the encoder output, then the text is
					// URL-encoded so it can go as one form value.
					photoBase64Path = photoBase64Path.replaceAll("\n|\r", "");
					photoBase64Path = URLEncoder.encode(photoBase64Path,
							"utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// The comparison POST blocks, so it runs on its own thread, which then posts
				// message 3.
				new Thread(new Runnable() {

					@Override
					public void run() {
						getBase64Photo();
					}
				}).start();
			}
			// takePicture stops the preview, so it is restarted here. Without this the surface
			// would stay frozen on the captured frame for the next countdown.
			try {
				camera.setPreviewDisplay(surfaceView.getHolder());
				camera.startPreview();// 拍照后重新开启预览
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
