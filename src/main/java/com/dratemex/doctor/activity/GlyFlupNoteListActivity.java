/*
 * Runs the diabetes follow-up screen for one patient and the photo check that comes before a
 * follow-up. On every resume it asks the server for the next follow-up task. If a task exists, it
 * shows the task time and enables the follow-up row. Tapping that row asks whether a photo was
 * already taken. Depending on the reply it opens photo authentication or fetches the patient's
 * profile photo for face recognition. When there is no profile photo, the user can take one with
 * the camera. That picture is uploaded either as Base64 JSON or as a multipart file, chosen by
 * GlobalVar.mbType, and then the profile-photo lookup runs again.
 */
package com.dratemex.doctor.activity;

import Decoder.BASE64Encoder;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.dratemex.doctor.R;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.model.GLYSuiFangPatient;
import com.dratemex.doctor.model.UpdatephotoBean;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 糖尿病随访患者列表
 * 
 */
public class GlyFlupNoteListActivity extends BaseActivity
{

	private LinearLayout ll_hyper;
	private LinearLayout ll_addplan;
	private ImageButton i_back;
	private TextView tv_plantime,tvmb_plantime,tvmb_shnull;
	private TextView hfn_title;
	private Context context;
	/**
	 * Patient id taken from the launching intent. When it is null or empty, the follow-up row and
	 * the add-plan row only show a toast, and no task is fetched.
	 */
	private String customer_main_id;
	/**
	 * Request code for a result that is only checked here. It has the same value as the camera
	 * request code used in photograph().
	 */
	private int HANDLE_FRIEND_REQUEST = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hyper_flup_note_list_dl7);
		context = this;
		init();
		hfn_title.setText("糖尿病随访");
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == HANDLE_FRIEND_REQUEST)
		{
			if (resultCode == RESULT_OK){
				
			}
		}
		// HANDLE_FRIEND_REQUEST is also 1, so a camera result from photograph() passes both
		// checks. This block runs only when the capture returns RESULT_OK.
		if (requestCode == 1 && resultCode == RESULT_OK)
		{
			imgPath = Environment.getExternalStorageDirectory().getAbsolutePath()
					.toString()
					+ "/dratemex/image/";
			Utils.CreateFolder(imgPath);
			String smallPath = imgPath
					+ android.text.format.DateFormat.format(
							"yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA))
					+ ".jpg";
			imgPath += GlobalVar.fileName_paizhao;
			newSmallPath = Utils.saveBitmapToFile(new File(imgPath),
					smallPath);
			if (null != newSmallPath)
			{
				// Mode "0" encodes the file as Base64 on a worker thread and passes it to
				// snapHandler. Mode "1" posts the file as multipart form data. Any other value
				// saves the copy but uploads nothing.
				if (GlobalVar.mbType.equals("0")) {
					final File newPhotoPath = new File(newSmallPath);
					if (!newPhotoPath.exists())
					{
						try
						{
							newPhotoPath.createNewFile();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}

					// Encoding reads the whole file, so it runs off the UI thread. The result is
					// stored in the shared field photoBase64Path before SUCCESS is sent, and the
					// handler reads that field.
					new Thread(new Runnable()
					{
						public void run()
						{
							try
							{
								photoBase64Path = encodeBase64File(
										newPhotoPath);
								snapHandler.sendEmptyMessage(SUCCESS);
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}

						}
					}).start();
				} else if (GlobalVar.mbType.equals("1")){
					upLoad(newSmallPath);
				}
			}
			else
			{
				Toast.makeText(context, "没获取到图片路径", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		getFlupNoteList();
	}

	public void init()
	{
		customer_main_id = getIntent().getStringExtra("customer_main_id");
		tvmb_plantime = (TextView) findViewById(R.id.tvmb_plantime);
		ll_hyper = (LinearLayout) findViewById(R.id.ll_hyper);
		// The follow-up row stays disabled until getFlupNoteList receives a task. That response
		// also sets gLYSuiFangPatient, which isGoToPhotoActivity and later screens read.
		ll_hyper.setEnabled(false);// 任务到了才可随访
		ll_addplan = (LinearLayout) findViewById(R.id.ll_addplan);
		tvmb_shnull = (TextView) findViewById(R.id.tvmb_shnull);
		tv_plantime = (TextView) findViewById(R.id.tv_plantime);
		hfn_title = (TextView) findViewById(R.id.hfn_title);
		i_back = (ImageButton) findViewById(R.id.i_back);
		i_back.setOnClickListener(new back());
		ll_hyper.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (!TextUtils.isEmpty(customer_main_id)) {
					isGoToPhotoActivity();
				}
				else {
					Toast.makeText(context, "该患者类型暂不支持随访", Toast.LENGTH_LONG).show();
				}
			}

		});
		ll_addplan.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!TextUtils.isEmpty(customer_main_id)) {
					// Opens the server's diabetes plan page inside GeneralActivity, passing the
					// patient and doctor ids as query parameters.
					String url = GlobalVar.zZ + "Gly/jumpToTnbPlan"
							+ ".action" + "?customerId="
							+ customer_main_id
							+ "&doctorId="
							+ GlobalVar.doctor.getDoctorId();
					Intent intent = new Intent();
					intent.putExtra("URL", url);
					intent.setClass(context,
							GeneralActivity.class);
					startActivity(intent);
				}
				else {
					Toast.makeText(context, "该患者类型暂不支持随访", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Next follow-up task parsed from the server. It is null until a successful response with a
	 * nonzero glyNextTimeTmp arrives.
	 */
	GLYSuiFangPatient gLYSuiFangPatient;

	/**
	 * Posts to the next-task endpoint with a 10,000 ms timeout. The reply's result.glyNextTimeTmp
	 * equal to "0" means no task: the time views hide, the empty notice shows and the row is
	 * disabled. Otherwise, result.glyNextTime is read as JSON text and mapped by Gson. Failures
	 * and parse errors leave the views as they were.
	 */
	private void getFlupNoteList()
	{

		if (customer_main_id != null && !customer_main_id.equals(""))
		{
			String url = GlobalVar.zZ + "Gly/getNextTaskTimeByCustomerMainId" + ".action";
			url += "?customerMainId=" + customer_main_id;
			url += "&doctorId=" + GlobalVar.doctor.getDoctorId();
			HttpUtils http = new HttpUtils(10*1000);
			http.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>()
			{

				@Override
				public void onFailure(HttpException error, String msg)
				{
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo)
				{
					String jsonStr = responseInfo.result;
					try
					{
						JSONObject j = new JSONObject(jsonStr);
						JSONObject resulta = j.getJSONObject("result");
						String glyNextTimeTmp = resulta.getString("glyNextTimeTmp");
						String glyNextTime = resulta.getString("glyNextTime");
						if (!glyNextTimeTmp.equals("0")) {
							Gson g = new Gson();
							gLYSuiFangPatient =
									g.fromJson(glyNextTime,
											new TypeToken<GLYSuiFangPatient>()
											{
											}.getType());
							String tasktime = gLYSuiFangPatient.getTasktime();
							tv_plantime.setVisibility(View.VISIBLE);
							tvmb_plantime.setVisibility(View.VISIBLE);
							tvmb_shnull.setVisibility(View.GONE);
							tvmb_plantime.setText(tasktime);
							ll_hyper.setEnabled(true);
						} else {
							tv_plantime.setVisibility(View.GONE);
							tvmb_plantime.setVisibility(View.GONE);
							tvmb_shnull.setVisibility(View.VISIBLE);
							ll_hyper.setEnabled(false);
						}
					}
					catch (Exception e)
					{
						LogUtils.i("Exception - 随访患者列表失败");
						e.printStackTrace();
					}

				}
			});
		}
	}

	/**
	 * Asks whether a photo exists for the current task and branches on substrings of the raw
	 * reply, tested in order. A reply holding "0" or "null" opens authentication with
	 * isjumpToSuifang "1". One holding "1" sends "2". Only a reply with "2" and neither of the
	 * others goes to GotoPerson. For example, "10" takes the first branch.
	 */
	private void isGoToPhotoActivity() {
		String url = GlobalVar.zZ + "dataInterface/getHaveTakePic.html";
		url += "?taskId=" + gLYSuiFangPatient.getTaskid();
		url += "&doctorId=" + GlobalVar.doctor.getDoctorId();
		Utils.post(context, url, "", new AsyncTaskInterface.OnHttpCallBack() {

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(String result, Boolean success, String msg) {
				if (result.contains("0") || result.contains("null")) {
					Intent intent=new Intent();
					intent.setClass(context, PhotoauthenticationActivity.class);
					intent.putExtra("flag","2");
					intent.putExtra("gly_tag","1");
					intent.putExtra("gly_info",gLYSuiFangPatient);
					intent.putExtra("isjumpToSuifang", "1");
					GlyFlupNoteListActivity.this.startActivity(intent);
				} else if (result.contains("1")) {
					Intent intent=new Intent();
					intent.setClass(context, PhotoauthenticationActivity.class);
					intent.putExtra("flag","2");
					intent.putExtra("gly_tag","1");
					intent.putExtra("gly_info",gLYSuiFangPatient);
					intent.putExtra("isjumpToSuifang", "2");
					GlyFlupNoteListActivity.this.startActivity(intent);
				} else if (result.contains("2")){
					GotoPerson();
				}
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
	 * Fetches the patient's stored head photo. When the call succeeds, picFullUrl and picBase64
	 * are passed to FaceRecognitionActivity. A JSON error there is only logged. When it does not
	 * succeed, a dialog offers to take a photo, which leads back here through the upload path.
	 */
	private void GotoPerson() {
		String url = GlobalVar.zZ + "dataInterface/getBase64HeadPicByCusMainId.html";
		url += "?hbpCustomerMainId=" + customer_main_id;
		url += "&doctorId=" + GlobalVar.doctor.getDoctorId();
		Utils.post(context, url, "", new AsyncTaskInterface.OnHttpCallBack() {

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(String result, Boolean success, String msg) {
				if (success) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// These two reads throw JSONException before any intent is built if either
						// key is missing.
						jsonObject.getString("picFullUrl");
						jsonObject.getString("picBase64");
						Intent intent = new Intent(context, FaceRecognitionActivity.class);
						intent.putExtra("flag","2");
						intent.putExtra("gly_tag","1");
						intent.putExtra("gly_info",gLYSuiFangPatient);
						intent.putExtra("picFullUrl", jsonObject.getString("picFullUrl"));
						intent.putExtra("picBase64",jsonObject.getString("picBase64"));
						startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					AlertDialog.Builder personDialog = new AlertDialog.Builder(context);
					personDialog.setTitle("提示");
					personDialog.setMessage("此患者尚未拥有档案照，是否进行拍摄？");
					personDialog.setPositiveButton("拍照", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							photograph();
						}
					});
					personDialog.setNegativeButton("放弃", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					personDialog.show();
				}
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
	 * Stores a time-based file name in GlobalVar.fileName_paizhao, creates the image folder and
	 * asks the camera to write to that file. onActivityResult rebuilds the same path from the
	 * global using request code 1.
	 */
	public void photograph() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		GlobalVar.fileName_paizhao = android.text.format.DateFormat.format(
				"yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA))
				+ ".jpg";
		String path = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/dratemex/image/";
		Utils.CreateFolder(path);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(path, GlobalVar.fileName_paizhao)));
		startActivityForResult(intent, 1);
	}

	private void upLoad(final String filePath) {
		// Runs on a new cached thread pool, not AsyncTask's default serial executor. The progress
		// dialog cannot be closed with back or an outside touch. Only its cancel button stops the
		// upload, by calling cancel(false).
		new AsyncTask<String, Integer, String>() {

			@SuppressLint("InflateParams")
			@Override
			protected void onPreExecute() {
				System.out.println(this);
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("正在上传");
				View v = LayoutInflater.from(context).inflate(
						R.layout.softupdate_progress, null);
				mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
				builder.setView(v);
				builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						cancel(false);
						Toast.makeText(context, "已停止上传",
								Toast.LENGTH_SHORT).show();
					}
				});
				ad = builder.create();
				ad.setCancelable(false);// 显示进度的时候不能通过系统的back键盘关闭Dialog
				ad.setCanceledOnTouchOutside(false);
				ad.show();

			}

			@Override
			protected String doInBackground(String... params) {
				// Builds the multipart body by hand: an opening "--*****" line, a
				// Content-Disposition header, a blank line, the file bytes, CRLF, then "--*****--"
				// to close. The part file name is a random UUID joined by "_" to the last path
				// segment, URL-encoded.
				String end = "\r\n";
				String twoHyphens = "--";
				String boundary = "*****";
				String[] strings = filePath.split("/");
				String name, str = null;
				int i = strings.length;
				HttpURLConnection con = null;
				DataOutputStream ds = null;
				FileInputStream fStream = null;
				InputStream is = null;
				try {
					URL url = new URL(GlobalVar.photoUrl + "ncdms/hbpCustomerMain/uploadHeadPicFromDocApp.html"
							+ "?hbpCustomerMainId=" + customer_main_id);
					con = (HttpURLConnection) url
							.openConnection();
					con.setDoInput(true);
					con.setDoOutput(true);
					con.setUseCaches(false);
					con.setRequestMethod("POST");
					con.setRequestProperty("Connection", "Keep-Alive");
					con.setRequestProperty("Charset", "UTF-8");
					con.setRequestProperty("Content-Type",
							"multipart/form-data;" + "boundary=" + boundary);
					ds = new DataOutputStream(
							con.getOutputStream());
					String uuid = UUID.randomUUID().toString();
					if (!"".equals(uuid) && null != uuid) {
						name = Utils.URLEncodingString(uuid + "_" + strings[i - 1]);
					} else {
						name = Utils.URLEncodingString(strings[i - 1]);
					}
					ds.writeBytes(twoHyphens + boundary + end);
					ds.writeBytes("Content-Disposition: form-data; "
							+ "name=\"file\";filename=\"" + name + "\"" + end);
					ds.writeBytes(end);
					File f = new File(filePath);
					long file_length = f.length();
					fStream = new FileInputStream(filePath);

					int bufferSize = 1024;
					byte[] buffer = new byte[bufferSize];
					int length = -1;
					int count = 0;
					// Copies the file in 1 KB chunks and checks for cancellation before each
					// write. A cancel returns null and skips the reply read.
					while ((length = fStream.read(buffer)) != -1) {
						if (isCancelled()) {
							return null;
						}
						ds.write(buffer, 0, length);
						count += length;
						if (file_length > 0) {
							// Progress is the share of bytes sent so far. For example, 512 of 1024
							// bytes gives 50. The last chunk would give 100, which is capped at
							// 99, so the bar never fills from here; the dialog is dismissed in
							// onPostExecute.
							int per = (int) (count / (float) file_length * 100);
							if (per == 100)
								per = 99;
							publishProgress(per);
						}
					}
					ds.writeBytes(end);
					ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
					fStream.close();
					ds.flush();
					is = con.getInputStream();
					StringBuffer b = new StringBuffer();
					int ch;
					while ((ch = is.read()) != -1) {
						b.append((char) ch);
					}
					str = b.toString();
					ds.close();
					return str;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					Utils.closeQuietly(fStream, ds, is);
					if (con != null) {
						con.disconnect();
					}
				}
				return str;
			}

			@Override
			protected void onProgressUpdate(Integer... values) {

				mProgress.setProgress(values[0]);
			}

			@Override
			protected void onPostExecute(String result) {
				// result is null only when doInBackground threw an exception. The dialog is
				// dismissed either way; GotoPerson runs only for a non-null reply, and a null one
				// shows a failure message.
				ad.dismiss();
				if (result != null) {
					Toast.makeText(context, "上传成功", Toast.LENGTH_LONG).show();
					try {
						JSONObject jsonObject = new JSONObject(result);
						picUrlForShow = jsonObject.getString("picUrlForShow");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					GotoPerson();
				} else {
					Toast.makeText(context, "上传失败", Toast.LENGTH_LONG).show();
				}
			}
		}.executeOnExecutor(Executors.newCachedThreadPool());
	}

	/**
	 * Posts the Base64 photo, wrapped as UpdatephotoBean JSON, to the PHS upload endpoint. It is
	 * called from a plain worker thread that SnapHandler starts. On success with a reply, it
	 * stores picUrlForShow and calls GotoPerson again, so the patient moves on to face
	 * recognition.
	 */
	private void updateBase64(String doctorId, String customerId, String strBase64) {
		String url = GlobalVar.zZ + "dataInterface/uploadMbCustomerImgToPhs.html";
		UpdatephotoBean bean = new UpdatephotoBean();
		bean.strBase64 = strBase64;
		bean.doctorId = doctorId;
		bean.customerId = customerId;
		Utils.post(context, url, new Gson().toJson(bean), new AsyncTaskInterface.OnHttpCallBack() {

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(String result, Boolean success, String msg) {
				if (success) {
					if (result != null) {
						Toast.makeText(context, "上传成功", Toast.LENGTH_LONG).show();
						try {
							JSONObject jsonObject = new JSONObject(result);
							picUrlForShow = jsonObject.getString("picUrlForShow");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						GotoPerson();
					}
				} else {
					Toast.makeText(context, msg, Toast.LENGTH_LONG);
				}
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
	 * Created as a field when the activity is built, so it handles messages on the main looper. It
	 * reacts only to SUCCESS, which the encoding thread sends after filling photoBase64Path.
	 */
	class SnapHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (msg.what == SUCCESS)
			{
				try
				{
					// Removes any CR/LF from the Base64 text, then URL-encodes it so it can be
					// sent as a value. If UTF-8 encoding fails, the text is sent with only the
					// line breaks removed.
					photoBase64Path = photoBase64Path.replaceAll("\n|\r", "");
					photoBase64Path = URLEncoder.encode(photoBase64Path,
							"utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						updateBase64(GlobalVar.doctor.getDoctorId(), customer_main_id, photoBase64Path);
					}
				}).start();
			}
		}
	}
	/**
	 * Sizes the buffer from file.length() cast to int and makes one read call, so the whole photo
	 * is held in memory before encoding.
	 */
	public String encodeBase64File(File file) throws Exception {
		FileInputStream inputFile = new FileInputStream(file);
		byte[] buffer = new byte[(int) file.length()];
		inputFile.read(buffer);
		inputFile.close();
		return new BASE64Encoder().encode(buffer);
	}

	/**
	 * Message code that the encoding thread and SnapHandler use for a finished Base64 encode.
	 */
	final int SUCCESS = 233;
	private AlertDialog ad;
	private String imgPath;
	private String newSmallPath;
	private String photoBase64Path;
	private ProgressBar mProgress;
	private String picUrlForShow;
	private String userPatientId;
	SnapHandler snapHandler = new SnapHandler();
	/**
	 * Back button listener that just finishes the activity.
	 */
	public class back implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			finish();
		}
		
	}
}
