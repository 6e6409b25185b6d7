/*
 * Lets a doctor photograph themselves and the patient for a follow-up task, send each picture to a
 * server, and then open a hypertension or diabetes follow-up screen. init reads the intent extras
 * chosen by flag, wires the views and asks the server for the task's previous pictures, which come
 * back through handler messages 3 and 4. A capture goes from paizhao to the camera and back into
 * onActivityResult. That method shrinks the file and then, by GlobalVar.mbType, either
 * Base64-encodes it and posts it through SnapHandler and updateBase64, or sends it as multipart
 * through upLoad. docOro2o, set on each click, decides which view and which of docphoto/o2ophoto a
 * result updates, and those two flags gate the Next button.
 */
package com.dratemex.doctor.activity;

import Decoder.BASE64Encoder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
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
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoauthenticationActivity extends BaseActivity implements View.OnClickListener {
	private Context context;

	private String imgPath;
	private String newSmallPath;
	/**
	 * Display address of the last uploaded picture, set in onPostExecute and read by networkTask;
	 * the local path in doInBackground is a separate variable that shadows it.
	 */
	String path = null;
	private String SavePath;
	private Bitmap bitmap, bitmapo2o, bitmapdoc;

	private ImageButton im_back;
	private ImageView thisdoctor, thispatient,lastpatient,lastdoctor;
	
	private TextView Next_text;
	private ProgressBar mProgress;
	private AlertDialog ad;
	/**
	 * Volatile because the dialog's cancel button writes it on the main thread while the upload
	 * loop reads it on the worker thread.
	 */
	private volatile boolean isCancel = false;

	private String upLoadImageUrl = "upload/doctor_maintain_mr_image";
	private String photoName;
	private String lasto2o;
	private String lastDoc;
	
	// 传过来的参数
	private String urlPatient = "";// o2o
	private String urlDoctor = "";// 当前医生
	private String docOro2o = "";// 1 表示医生，2 表示o2o
	private String isjumpToSuifang = "0";//是否跳转到随访页，0表示不需要，1表示无论成功故意否都要跳转，2表示拍照不能要跳转
	private String flag;
	/**
	 * Set to 1 only after the server accepts the picture, by onPostExecute or updateBase64; both
	 * must be 1 before Next is coloured.
	 */
	private int docphoto = 0;//0表示未成功，1表示成功
	private int o2ophoto = 0;
	
	// 糖尿病随访
	private String gly_tag;
	GLYSuiFangPatient gly_info;

	// 高血压随访
	private String task_id, type, hbpRecordId, patientName, customer_main_id, client_id, plan_item_id, customDetailId,
			suiFangItemName, startTime, planOrTaskId;

	private String photoBase64Path;// 头像base64字符串

	// Base64 相关
	final int SUCCESS = 233;

	/**
	 * Built during field initialisation, so it binds to the looper of the thread creating the
	 * activity, and its messages run there.
	 */
	SnapHandler snapHandler = new SnapHandler();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		context = this;
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When another screen has set GlobalVar.offPhoto to "1", this one closes on return; the
		// flag is reset first so it fires only once.
		if (GlobalVar.offPhoto.equals("1")) {
			GlobalVar.offPhoto = "0";
			finish();
		}
	}

	public void init() {
		// 区别是否高血压
		flag = getIntent().getStringExtra("flag");
		// flag picks which extras to read: "1" reads the hypertension set and "2" the diabetes
		// set. Any other value leaves task_id null and isjumpToSuifang at "0".
		if (flag.equals("1")) {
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
			isjumpToSuifang = getIntent().getStringExtra("isjumpToSuifang");// 是否跳转到随访页，1表示无论成功故意否都要跳转
		} else if (flag.equals("2")) {
			gly_info = (GLYSuiFangPatient) getIntent().getSerializableExtra("gly_info");
			gly_tag = getIntent().getStringExtra("gly_tag");
			isjumpToSuifang = getIntent().getStringExtra("isjumpToSuifang");// 是否跳转到随访页，1表示无论成功故意否都要跳转
			// task_id is taken from gly_info so the upload URL and the last-picture query use the
			// same key in both flows.
			task_id = gly_info.getTaskid();
		}
		thispatient = (ImageView) findViewById(R.id.thispatient);
		thispatient.setOnClickListener(this);
		thisdoctor = (ImageView) findViewById(R.id.thisdoctor);
		thisdoctor.setOnClickListener(this);
		Next_text = (TextView) findViewById(R.id.next_text);
		Next_text.setOnClickListener(this);
		im_back = (ImageButton) findViewById(R.id.Ib_backphoto);
		im_back.setOnClickListener(this);
		lastdoctor=(ImageView) findViewById(R.id.lastDoc);
		lastpatient = (ImageView) findViewById(R.id.lasto2o);
		// Must run after the findViewById calls, since it recolours Next_text; getLastPhoto needs
		// the task_id read above.
		isJumpTosuifang();
		getLastPhoto();
				
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.Ib_backphoto:
			finish();
			break;
		case R.id.thispatient:
			// Records which side the coming camera result belongs to: "2" is the patient, "1" the
			// doctor. It is sent as docOrPat and read by both handlers.
			docOro2o = "2";
			paizhao();
			break;
		case R.id.thisdoctor:
			docOro2o = "1";
			paizhao();
			break;
		case R.id.next_text:
			// 跳转，1表示无论成功故意否都跳，2表示必须要图片都拍照了才能跳转
			if (isjumpToSuifang.contains("1")) {
				jumpToSuiFang();
			}else if (isjumpToSuifang.contains("2")) {
				if (docphoto == 1 && o2ophoto == 1) {
					jumpToSuiFang();
				}else {
					Toast.makeText(context, "请先拍摄照片", Toast.LENGTH_LONG).show();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1, started by paizhao, is handled. The camera wrote to the folder plus
		// GlobalVar.fileName_paizhao, so the source path is rebuilt here from that shared name.
		if (requestCode == 1) {
			imgPath = Environment.getExternalStorageDirectory().getAbsolutePath().toString() + "/dratemex/image/";
			Utils.CreateFolder(imgPath);
			// A second timestamped name is where the shrunk copy goes; saveBitmapToFile's result
			// replaces it, and null is treated as failure below.
			newSmallPath = imgPath + new DateFormat().format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA))
					+ ".jpg";
			imgPath = imgPath + GlobalVar.fileName_paizhao;
			newSmallPath = Utils.saveBitmapToFile(new File(imgPath), newSmallPath);
			if (newSmallPath != null) {
				if (GlobalVar.mbType.equals("0")) {
					// 上传base64
					final File newPhotoPath = new File(newSmallPath);
					// If the shrunk file is missing, an empty one is created, so encodeBase64File
					// reads zero bytes and returns an empty string instead of throwing.
					if (!newPhotoPath.exists()) {
						try {
							newPhotoPath.createNewFile();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
					// Encoding runs off the main thread. The result travels back through the
					// shared photoBase64Path field, and the SUCCESS message starts the send from
					// SnapHandler.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								photoBase64Path = encodeBase64File(newPhotoPath);
								// 上传
								snapHandler.sendEmptyMessage(SUCCESS);
							} catch (Exception e) {
								e.printStackTrace();
								snapHandler.post(new Runnable() {
									public void run() {
										Toast.makeText(context, "图片读取失败", Toast.LENGTH_SHORT).show();
									}
								});
							}
						}
					}).start();
				} else if (GlobalVar.mbType.equals("1")) {
					// 上传至服务器
					upLoad(newSmallPath);
				}
			} else {
				Toast.makeText(context, "没获取到图片路径", Toast.LENGTH_LONG).show();
			}
		}
	}

	class SnapHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				// 保存
				try {
					// Line breaks from the encoder are removed before URL-encoding; done the other
					// way round, they would survive as encoded characters in the sent string.
					photoBase64Path = photoBase64Path.replaceAll("\n|\r", "");
					photoBase64Path = URLEncoder.encode(photoBase64Path, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// updateBase64 is called on another new thread; the callback then decides which
				// flag to set from docOro2o as it stands at reply time.
				new Thread(new Runnable() {
					public void run() {
						updateBase64(GlobalVar.doctor.getDoctorId(), photoBase64Path);
					}
				}).start();
				break;
			}
		}
	}

	/**
	 * Sends one picture as multipart/form-data with a progress dialog. A null reply (error or
	 * cancel) changes nothing, and a parsed reply marks the side as done and triggers the preview
	 * download.
	 */
	private void upLoad(String file) {
		final String filePath = file;
		new AsyncTask<String, Integer, String>() {

			@Override
			protected void onPreExecute() {
				System.out.println(this);
				isCancel = false;
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("正在上传");
				View v = LayoutInflater.from(context).inflate(R.layout.softupdate_progress, null);
				mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
				builder.setView(v);
				builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
						dialog.dismiss();
						// Sets the flag, which stops the upload and drops its reply, and closes the dialog.
						isCancel = true;
						Toast.makeText(context, "已停止上传", Toast.LENGTH_SHORT).show();
						return;
					}
				});
				ad = builder.create();
				ad.setCancelable(false);
				ad.setCanceledOnTouchOutside(false);
				ad.show();
			};

			@Override
			protected String doInBackground(String... params) {
				String end = "\r\n";
				String twoHyphens = "--";
				String boundary = "*****";
				String path = null;
				// The last path segment is the file name used in the form part.
				String[] strings = filePath.split("/");
				int t = strings.length;
				HttpURLConnection con = null;
				DataOutputStream ds = null;
				FileInputStream fStream = null;
				InputStream is = null;
				try {
					// The query string carries the task, the signed-in doctor's id and which side
					// the picture is; the server reply is read from this same connection.
					URL url = new URL(
							GlobalVar.photoUrl + "ncdms/newCustomerFollowController/uploadPicFromDocApp.html?taskId="
									+ task_id + "&o2oDoctorId=" + GlobalVar.doctor.getDoctorId() + "&docOrPat="
									+ docOro2o);
					con = (HttpURLConnection) url.openConnection();
					con.setDoInput(true);
					con.setDoOutput(true);
					con.setUseCaches(false);
					con.setRequestMethod("POST");
					con.setRequestProperty("Connection", "Keep-Alive");
					con.setRequestProperty("Charset", "UTF-8");
					// Fixed boundary; each part opens with "--" + boundary + CRLF, and the body
					// closes with "--" + boundary + "--" + CRLF, as written below.
					con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
					ds = new DataOutputStream(con.getOutputStream());
					String uuid = UUID.randomUUID().toString();
					String name;
					if (!"".equals(uuid) && uuid != null) {
						name = Utils.URLEncodingString(uuid + "_" + strings[t - 1]);
						
					} else {
						name = Utils.URLEncodingString(strings[t - 1]);
					}

					// 把参数名和参数值写入请求
					ds.writeBytes(twoHyphens + boundary + end);
					ds.writeBytes(
							"Content-Disposition: form-data; name=\"file\";filename=\"" + name + "\"" + end);
					ds.writeBytes(end);
					long file_length = new File(filePath).length();
					fStream = new FileInputStream(filePath);
					int bufferSize = 1024;
					byte[] buffer = new byte[bufferSize];
					int length = -1;

					int count = 0;// 总共
					int p = 0;// 百分比

					// Progress as a percentage of file size; e.g. with a 512000-byte file, after
					// 256000 bytes p is 50. A full 100 is shown as 99, and the dialog closes when
					// the reply arrives.
					while ((length = fStream.read(buffer)) != -1) {
						// Cancel is checked once per 1024-byte chunk; returning from here still
						// runs the finally block, which closes the streams and the connection.
						if (isCancel) {
							return null;
						}
						count += length;
						ds.write(buffer, 0, length);
						if (file_length > 0) {
							p = (int) (((float) count / file_length) * 100);
							if (p == 100) {
								p = 99;
							}
							publishProgress((int) p);
						}
					}
					photoName = name;
					ds.writeBytes(end);
					ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
					fStream.close();
					ds.flush();
					is = con.getInputStream();
					int ch;
					StringBuffer b = new StringBuffer();
					while ((ch = is.read()) != -1) {
						b.append((char) ch);
					}
					path = b.toString();
					ds.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					Utils.closeQuietly(fStream, ds, is);
					if (con != null) {
						con.disconnect();
					}
				}
				// Null after any exception or a cancel; onPostExecute then only closes the dialog and
				// sends no message.
				return path;
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				// Receives 0 to 99 from the copy loop.
				mProgress.setProgress(values[0]);
			}

			@Override
			protected void onPostExecute(String result) {
				// The dialog is dismissed on every outcome, including cancel and error.
				ad.dismiss();
				if (result != null && !isCancel) {
					try {
						// The reply is an object whose "result" is itself a JSON string holding
						// picUrlForShow (shown via networkTask) and picUrlForSave (passed on to
						// the follow-up screen).
						JSONObject jsonException = new JSONObject(result);
						String Result = jsonException.getString("result");
						JSONObject js = new JSONObject(Result);
						path = js.getString("picUrlForShow");
						SavePath = js.getString("picUrlForSave");
						if (docOro2o.equals("1")) {
							urlDoctor = SavePath;
							docphoto = 1;
						} else {
							urlPatient = SavePath;
							o2ophoto = 1;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Sent after the parse attempt whether or not it succeeded.
					handler.sendEmptyMessage(2);
				}
			}
		}.executeOnExecutor(Executors.newCachedThreadPool());
	}

	/**
	 * Main-thread dispatcher: 1 shows the new picture, 2 follows a finished upload, 3 starts
	 * loading the previous pictures, and 4 shows them.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (docOro2o.equals("1")) {
					// In Base64 mode there is no server address, so the shrunk local file is
					// shown; in upload mode, the bitmap downloaded from picUrlForShow.
					if (GlobalVar.mbType.equals("0")) {
						Bitmap b = PhotoauthenticationActivity.getLoacalBitmap(newSmallPath);
						thisdoctor.setImageBitmap(b);
					} else if (GlobalVar.mbType.equals("1")) {
						thisdoctor.setImageBitmap(bitmap);
					}
				} else if (docOro2o.equals("2")) {
					if (GlobalVar.mbType.equals("0")) {
						Bitmap b = PhotoauthenticationActivity.getLoacalBitmap(newSmallPath);
						thispatient.setImageBitmap(b);
					} else if (GlobalVar.mbType.equals("1")) {
						thispatient.setImageBitmap(bitmap);
					}
				}
				break;
			case 2:
				if (docphoto==1 && o2ophoto==1) {
					Next_text.setBackgroundColor(getResources().getColor(R.color.title_backgroudcolor));
				}
				// The preview download runs on its own thread and reports back with message 1.
				new Thread(networkTask).start();
				break;
			case 3:
				new Thread(lastPhoto).start();
				break;
			case 4:
				if (bitmapo2o!=null) {
					lastpatient.setImageBitmap(bitmapo2o);
				}
				if (bitmapdoc!=null) {
					lastdoctor.setImageBitmap(bitmapdoc);
				}
				break;
			default:
				break;
			}
		}
	};

	// 创建线程，加载网络
	Runnable networkTask = new Runnable() {
		@Override
		public void run() {
			// returnBitMap yields null on any failure, and message 1 then sets a null bitmap on
			// the view.
			bitmap = returnBitMap(path);
			// 关于UI界面的更新，通过线程间的通信机制来操作（handler）
			handler.sendEmptyMessage(1);
		}
	};
	Runnable lastPhoto=new Runnable() {
		
		@Override
		public void run() {
			if (lasto2o!=null) {
				bitmapo2o=returnBitMap(lasto2o);
			}else {
				Toast.makeText(context, "上次头像未采集", Toast.LENGTH_LONG).show();
			}
			if (lastDoc!=null) {
				bitmapdoc=returnBitMap(lastDoc);
			}else {
				Toast.makeText(context, "上次头像未采集", Toast.LENGTH_LONG).show();
			}
			// Sent even when both addresses were null; case 4 only updates views whose bitmap is
			// non-null.
			handler.sendEmptyMessage(4);
	
		}
	};

	// 加载网络图片
	public Bitmap returnBitMap(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return bitmap;
		}
		try {
			HttpURLConnection conn;
			conn = (HttpURLConnection) myFileUrl.openConnection();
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
	public void getLastPhoto(){
		// Asks the server for this task's previous pictures. The reply must hold lastPatPicUrl and
		// lastDocPicUrl, since getString throws if either is missing and then nothing is loaded.
		String url=GlobalVar.photoUrl + "ncdms/newCustomerFollowController/getPicUrlsByTaskId.html?taskId="+task_id;
		Utils.post(context, url, "", new AsyncTaskInterface.OnHttpCallBack() {
			
			@Override
			public void onSuccess(String result, Boolean isUpdate_report, String msg) {
				// Only a reply the callback reports as successful is parsed; failures and the
				// other callbacks do nothing.
				if (isUpdate_report) {
					try {
						JSONObject jsonException = new JSONObject(result);
						lasto2o=jsonException.getString("lastPatPicUrl");
						lastDoc=jsonException.getString("lastDocPicUrl");
						handler.sendEmptyMessage(3);
					} catch (JSONException e) {
						e.printStackTrace();
					} 
				}
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onLoading(long count, long current, boolean isUploading) {
				
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
			
			@Override
			public void onCancelled() {
				
			}
		});
	}
	/*
	 * 是否跳转到随访页
	 * */
	public void isJumpTosuifang(){
		// Mode "2" greys Next until both pictures are accepted; handler case 2 and updateBase64
		// restore the title colour.
		if (isjumpToSuifang.contains("2")) {
			Next_text.setBackgroundColor(getResources().getColor(R.color.lightgrey));
		}
	}
	/*
	 * 跳转到随访页
	 * */
	public void jumpToSuiFang() {
		Intent intent = new Intent();
		// flag chooses the next screen. It receives the values init read plus the saved picture
		// addresses, which stay empty in Base64 mode, and an empty MaxConfidence.
		if (flag.equals("1")) {
			// 这个传了，为了做判断
			intent.setClass(context, HypertensionFlupNoteActivity.class);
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
			intent.putExtra("urlPtient", urlPatient);
			intent.putExtra("urlDoctor", urlDoctor);
			intent.putExtra("urlDoctor", urlDoctor);
			intent.putExtra("MaxConfidence", "");
		} else if (flag.equals("2")) {
			intent.setClass(context, GlycuresisNoteActivity.class);
			intent.putExtra("gly_tag", gly_tag);
			intent.putExtra("gly_info", gly_info);
			intent.putExtra("urlPtient", urlPatient);
			intent.putExtra("urlDoctor", urlDoctor);
			intent.putExtra("MaxConfidence", "");
		}
		context.startActivity(intent);
	}
	public void paizhao() {
		// 启动相机拍照
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		DateFormat df = new DateFormat();
		// The name is kept in GlobalVar because onActivityResult rebuilds the path from it. The
		// camera writes the full picture to EXTRA_OUTPUT rather than returning it in the result
		// intent.
		GlobalVar.fileName_paizhao = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
		String strDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dratemex/image/";
		Utils.CreateFolder(strDir);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(strDir, GlobalVar.fileName_paizhao)));
		startActivityForResult(intent, 1);
	}

	
	// 拍照上传Base64
	private void updateBase64(final String doctorId, String strBase64) {
		// Sends the Base64 string as JSON to the save-temp-image endpoint, then marks the current
		// side as taken and shows the local file through message 1.
		String servletPath = GlobalVar.zZ + "HbpRecord/saveTempImage.action";

		BaseBean basebean = new BaseBean();
		basebean.strBase64 = strBase64;
		// The doctor id is placed in the bean's taskId field.
		basebean.taskId = doctorId;
		Gson gson = new Gson();
		String json = gson.toJson(basebean);

		Utils.post(context, servletPath, json, new AsyncTaskInterface.OnHttpCallBack() {

			@Override
			public void onSuccess(String result, Boolean isUpdate_report, String msg) {
				if (!isUpdate_report) {
					return;
				}
				// The server keeps the picture itself, so there is no address to pass on; the
				// photo counts as taken, as an upload does, and Next turns coloured once both are.
				if (docOro2o.equals("1")) {
					docphoto = 1;
				} else {
					o2ophoto = 1;
				}
				if (docphoto==1 && o2ophoto==1) {
					Next_text.setBackgroundColor(getResources().getColor(R.color.title_backgroudcolor));
				}
				handler.sendEmptyMessage(1);
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onLoading(long count, long current, boolean isUploading) {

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
	 * encodeBase64File:(将文件转成base64 字符串). <br/>
	 * 
	 * @param file
	 *            文件
	 * @return
	 * @throws Exception
	 */
	public String encodeBase64File(File file) throws Exception {
		FileInputStream inputFile = new FileInputStream(file);
		// The whole file is held in memory in a buffer sized to its length and encoded in one
		// pass.
		byte[] buffer = new byte[(int) file.length()];
		inputFile.read(buffer);
		inputFile.close();
		return new BASE64Encoder().encode(buffer);
	}

	/**
	 * 加载本地图片
	 * 
	 * @param url
	 * @return
	 */
	public static Bitmap getLoacalBitmap(String url) {
		// Decodes a local file into a Bitmap. It returns null when the file is missing or cannot
		// be decoded, and the stream is closed in finally after decoding.
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(url);
			return BitmapFactory.decodeStream(fis); // /把流转化为Bitmap图片

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			Utils.closeQuietly(fis);
		}
	}
}
