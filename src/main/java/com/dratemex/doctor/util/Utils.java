package com.dratemex.doctor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.interfaces.HttpInterFace;
import com.dratemex.doctor.model.Doctor;
import com.dratemex.doctor.model.GroupBean;
import com.dratemex.doctor.view.CustomProgressDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Server calls, dialogs, toasts and the list of open screens.
 *
 * The server answers {"success":bool,"result":...,"msg":"..."}; get/post hand the callback the
 * result as JSON text with the success flag and the message.
 */
public class Utils {
	private static final int TIMEOUT = 15 * 1000;
	private static final int LONG_TIMEOUT = 30 * 1000;
	private static final ExecutorService LOGIN_EXECUTOR = Executors.newSingleThreadExecutor();
	private static final List<Activity> activities = new ArrayList<Activity>();

	public static void get(Context context, String url, AsyncTaskInterface.OnHttpCallBack callBack) {
		send(HttpMethod.GET, url, null, TIMEOUT, callBack);
	}

	public static void post(Context context, String url, String body, AsyncTaskInterface.OnHttpCallBack callBack) {
		send(HttpMethod.POST, url, body, TIMEOUT, callBack);
	}

	/** A post that may take longer before it times out. */
	public static void postdelay(Context context, String url, String body, AsyncTaskInterface.OnHttpCallBack callBack) {
		send(HttpMethod.POST, url, body, LONG_TIMEOUT, callBack);
	}

	public static void posWithOutTime(Context context, String url, int timeout, String body,
			AsyncTaskInterface.OnHttpCallBack callBack) {
		send(HttpMethod.POST, url, body, timeout, callBack);
	}

	/** A GET whose whole reply goes to the callback, unwrapped by nobody. */
	public static void getNoresult(Context context, String url, final HttpInterFace.HttpCallBack callBack) {
		new HttpUtils(TIMEOUT).send(HttpMethod.GET, url, null, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				callBack.onStart();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				callBack.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				callBack.onSuccess(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				callBack.onFailure(error, msg);
			}
		});
	}

	/**
	 * Posts a form body on the calling thread (not the main one) and returns the reply's text, or ""
	 * when no reply came.
	 */
	public static String sendPost2(String url, String param) {
		RequestParams params = new RequestParams();
		params.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		try {
			params.setBodyEntity(new StringEntity(param, "UTF-8"));
			return new HttpUtils(LONG_TIMEOUT).execute(HttpMethod.POST, url, params).result;
		} catch (Exception e) {
			return "";
		}
	}

	/** Posts a form body ("a=1&b=2", values encoded), which keeps what it carries out of the address. */
	public static void postForm(Context context, String url, String form, AsyncTaskInterface.OnHttpCallBack callBack) {
		send(HttpMethod.POST, url, form, "application/x-www-form-urlencoded;charset=UTF-8", TIMEOUT, callBack);
	}

	private static void send(HttpMethod method, String url, String body, int timeout,
			final AsyncTaskInterface.OnHttpCallBack callBack) {
		send(method, url, body, "application/json;charset=UTF-8", timeout, callBack);
	}

	private static void send(HttpMethod method, String url, String body, String contentType, int timeout,
			final AsyncTaskInterface.OnHttpCallBack callBack) {
		RequestParams params = null;
		if (body != null) {
			params = new RequestParams();
			params.setHeader("Content-Type", contentType);
			try {
				params.setBodyEntity(new StringEntity(body, "UTF-8"));
			} catch (java.io.UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		new HttpUtils(timeout).send(method, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				callBack.onStart();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				callBack.onLoading(total, current, isUploading);
			}

			@Override
			public void onCancelled() {
				callBack.onCancelled();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject reply;
				try {
					reply = new JSONObject(responseInfo.result);
				} catch (JSONException e) {
					callBack.onFailure(new HttpException(e.getMessage(), e), responseInfo.result);
					return;
				}
				Object result = reply.opt("result");
				callBack.onSuccess(result == null || result == JSONObject.NULL ? "" : result.toString(),
						reply.optBoolean("success"), reply.optString("msg"));
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				callBack.onFailure(error, msg);
			}
		});
	}

	/**
	 * Sets the server addresses from the address kept in the "DoctorIp" preferences, as
	 * XuanzheActivity sets them, and logs the saved doctor in again, so that GlobalVar.doctor is
	 * back when the process was restarted. Without a saved login the doctor stays null.
	 */
	public static void logininfo(Context context) {
		String ip = new SharedPreferencesHelper(context, "DoctorIp").getSharedPreference("IP", "").toString().trim();
		if (!TextUtils.isEmpty(ip)) {
			GlobalVar.httpUrl = "http://" + ip + "/imessage/";
			GlobalVar.dsignNew = "http://" + ip + "/imessage/";
			GlobalVar.zZ = "http://" + ip + "/imessage/";
			GlobalVar.webUrl = "http://" + ip + "/imessage/";
			GlobalVar.imgUrl = "http://" + ip + "/theme/";
			GlobalVar.baseUrl = "http://" + ip + "/imessage/";
			GlobalVar.HealthUrl = "http://" + ip + "/imessage/";
			GlobalVar.dsignUrl = "http://" + ip + "/imessage/";
		}
		if (GlobalVar.httpUrl == null || !SharedPreferencesUtils.isLogin(context)) {
			return;
		}
		final String url = GlobalVar.httpUrl + "doctor/loginByPhoneNo.html";
		final String form = "phoneNo=" + URLEncodingString(SharedPreferencesUtils.getPhoneNo(context)) + "&password="
				+ URLEncodingString(SharedPreferencesUtils.getPassword(context)) + "&userType=D";
		// The caller needs the doctor at once, so the reply is awaited; the request itself runs off
		// the main thread.
		try {
			String reply = LOGIN_EXECUTOR.submit(new Callable<String>() {
				@Override
				public String call() throws Exception {
					return sendPost2(url, form);
				}
			}).get(TIMEOUT, TimeUnit.MILLISECONDS);
			JSONObject obj = new JSONObject(reply);
			if (obj.optBoolean("success")) {
				GlobalVar.doctor = new Gson().fromJson(obj.get("result").toString(), Doctor.class);
				GlobalVar.hospitalCode = GlobalVar.doctor.getHospitalCode();
			}
		} catch (Exception e) {
			// no reply: the doctor stays logged out
		}
	}

	/**
	 * Shares a page with one of the doctor's chat groups: the doctor picks the group, which gets the
	 * title, the sharer's name and the link as a message.
	 */
	public static void shareToDoctorGroups(final Context context, final String title, final String user, final String url) {
		String groupsUrl = GlobalVar.httpUrl + "groupChatController/getGrouplistOfUser.action?userId="
				+ GlobalVar.doctor.getDoctorId();
		post(context, groupsUrl, "", new AsyncTaskInterface.OnHttpCallBack() {
			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(String result, Boolean success, String msg) {
				final List<GroupBean> groups = success ? new Gson().<List<GroupBean>>fromJson(result,
						new TypeToken<List<GroupBean>>() {
						}.getType()) : new ArrayList<GroupBean>();
				if (groups == null || groups.isEmpty()) {
					showToast(context, "没有可分享的群组");
					return;
				}
				String[] names = new String[groups.size()];
				for (int i = 0; i < names.length; i++) {
					names[i] = groups.get(i).getGroup_name();
				}
				new AlertDialog.Builder(context).setTitle("分享到群组").setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						TextMessage content = TextMessage.obtain(title + "\n" + user + " 分享：" + url);
						RongIM.getInstance().sendMessage(Message.obtain(groups.get(which).getGroup_id(),
								Conversation.ConversationType.GROUP, content), null, null,
								new RongIMClient.ResultCallback<Message>() {
									@Override
									public void onSuccess(Message message) {
										showToast(context, "分享成功");
									}

									@Override
									public void onError(RongIMClient.ErrorCode errorCode) {
										showToast(context, "分享失败");
									}
								});
					}
				}).show();
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				showToast(context, "分享失败");
			}

			@Override
			public void onCancelled() {
			}
		});
	}

	/**
	 * Sends the picture the doctor took or picked for a page (at most 800 pixels a side, Base64,
	 * with the folder and thumbnail wish the page gave to Jscript.selectPictures) and hands the page
	 * the server's answer, the picture's address: javascript:upLoadImageBack('answer').
	 */
	public static void upLoadImage(String path, Context context, WebView webView) {
		JSONObject body = new JSONObject();
		try {
			body.put("fileFolder", GlobalVar.fileFolder);
			body.put("createThumbnail", GlobalVar.createThumbnail);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		sendPicture(GlobalVar.httpUrl + "upload/uploadImage.action", body, path, context, webView);
	}

	/** As upLoadImage, to the signing system (the pages of Jscript.UpLoadImg with type "dsign"). */
	public static void upLoadImageToDsign(String path, Context context, WebView webView) {
		sendPicture(GlobalVar.dsignNew + "dsignResident/uploadImage.action", new JSONObject(), path, context,
				webView);
	}

	private static void sendPicture(String url, JSONObject body, String path, final Context context,
			final WebView webView) {
		String small = path == null || !new File(path).isFile() ? null
				: saveBitmapToFile(new File(path), new File(context.getCacheDir(), "upload.jpg").getPath());
		try {
			if (small == null) {
				showToast(context, "图片读取失败");
				return;
			}
			body.put("fileName", new File(path).getName());
			body.put("strBase64", Base64.encodeToString(Files.readAllBytes(new File(small).toPath()), Base64.NO_WRAP));
		} catch (IOException e) {
			showToast(context, "图片读取失败");
			return;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		final CustomProgressDialog dialog = CustomProgressDialog.createDialog(context);
		postdelay(context, url, body.toString(), new AsyncTaskInterface.OnHttpCallBack() {
			@Override
			public void onStart() {
				showProgressDialog(context, dialog);
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(String result, Boolean success, String msg) {
				dismissProgressDialog(dialog);
				if (success) {
					webView.loadUrl("javascript:upLoadImageBack('" + result.replace("\\", "\\\\").replace("'", "\\'") + "')");
				} else {
					showToast(context, TextUtils.isEmpty(msg) ? "上传失败" : msg);
				}
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				dismissProgressDialog(dialog);
				showToast(context, "上传失败");
			}

			@Override
			public void onCancelled() {
				dismissProgressDialog(dialog);
			}
		});
	}

	/**
	 * The HTTP status the address answers a GET with, 0 when it cannot be reached. It waits for the
	 * answer: call it off the main thread.
	 */
	public static int getRespStatus(String url) {
		try {
			return new HttpUtils(TIMEOUT).execute(HttpMethod.GET, url, null).statusCode;
		} catch (HttpException e) {
			return e.getExceptionCode();
		}
	}

	/**
	 * Tells the doctor to log in first; "登录" opens the web login page (GeneralActivity, named by its
	 * class name as it comes into the build with the screens that call this).
	 */
	public static void alertLogin(final Context context) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage("请先登录")
				.setPositiveButton("登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent().setClassName(context, "com.dratemex.doctor.activity.GeneralActivity");
						intent.putExtra("URL", GlobalVar.webUrl + "personCenter/jumpToLogin.html");
						context.startActivity(intent);
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * The id this installation is known by for pushed messages: made the first time it is asked for
	 * and kept in the "push" preferences, so the server always gets the same one.
	 */
	public static String getClientid(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("push", Context.MODE_PRIVATE);
		String id = prefs.getString("clientid", "");
		if (id.isEmpty()) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("clientid", id).apply();
		}
		return id;
	}

	/** Ends the app's process. */
	public static void killProcess() {
		Process.killProcess(Process.myPid());
	}

	public static int getAndroidOSVersion() {
		return Build.VERSION.SDK_INT;
	}

	/** The number in the text; 0 for empty text or text that is no number. */
	public static float getFloat(String text) {
		try {
			return Float.parseFloat(text.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** Makes the folder, with its parents, when it is missing. */
	public static void CreateFolder(String path) {
		File folder = new File(path);
		if (!folder.exists()) {
			folder.mkdirs();
		}
	}

	/**
	 * Saves a smaller copy of the picture (at most 800 pixels a side) as a JPEG at newPath and
	 * returns its path; null when the picture cannot be read or written.
	 */
	public static String saveBitmapToFile(File file, String newPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		options.inSampleSize = 1;
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 800) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		if (bitmap == null) {
			return null;
		}
		try (FileOutputStream out = new FileOutputStream(newPath)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			return null;
		}
		return new File(newPath).getAbsolutePath();
	}

	/** The text URL-encoded as UTF-8. */
	public static String URLEncodingString(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	/** The largest size whose width to height is the ratio given, or null when none is. */
	public static Camera.Size getProperSize(List<Camera.Size> sizes, float ratio) {
		Camera.Size proper = null;
		if (sizes != null) {
			for (Camera.Size size : sizes) {
				if (Math.abs((float) size.width / size.height - ratio) < 0.05f
						&& (proper == null || size.width > proper.width)) {
					proper = size;
				}
			}
		}
		return proper;
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showProgressDialog(Context context, CustomProgressDialog dialog) {
		if (dialog != null && !dialog.isShowing()
				&& !(context instanceof Activity && ((Activity) context).isFinishing())) {
			dialog.show();
		}
	}

	public static void dismissProgressDialog(CustomProgressDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/** Closes each stream that there is; a failure to close is only logged. */
	public static void closeQuietly(Closeable... streams) {
		for (Closeable c : streams) {
			if (c != null) {
				try {
					c.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Follows a link of a page with the app's bridge: a page of the backend or of the start page's
	 * own site loads in the view, any other opens in the browser.
	 */
	public static void followLink(Activity activity, WebView view, String startUrl, String url) {
		Uri page = Uri.parse(startUrl);
		if (url.startsWith(GlobalVar.webUrl) || url.startsWith(GlobalVar.httpUrl)
				|| url.startsWith(page.getScheme() + "://" + page.getAuthority() + "/")) {
			view.loadUrl(url);
		} else {
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				LogUtils.i(url);
			}
		}
	}

	/** The age in whole years of someone born on the date ("yyyy-MM-dd"); 0 when there is no date. */
	public static int getAgeByBirthday(String birthday) {
		Date date = DateUtil.str2Date(birthday);
		if (date == null) {
			return 0;
		}
		Calendar born = Calendar.getInstance();
		born.setTime(date);
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
		if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH) || (now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
				&& now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return age;
	}

	/** Makes a list as tall as all its rows, so that a list inside another shows every row. */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, listView);
			row.measure(0, 0);
			height += row.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** Closes every open screen. */
	public static void finshAll() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
