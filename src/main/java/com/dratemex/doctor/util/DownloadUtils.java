/*
 * Compares this install's versionCode with the one the server reports and, when the server's is
 * higher, offers to download the new package. checkVersion sends an asynchronous GET through
 * Utils.get; the callback parses the result, compares the two codes, and either shows a toast or
 * opens a dialog whose positive button hands the address to the system DownloadManager. The
 * context it holds is used for every request, toast and dialog, so it must be able to show
 * dialogs.
 */
package com.dratemex.doctor.util;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's version, and its update: the server names the newest version
 * (appConfig/getAppVersion.action: versionCode, versionName, downloadUrl below httpUrl); when it
 * is newer than this one, the doctor may have it downloaded.
 */
public class DownloadUtils {
	/**
	 * Used for the package manager, the HTTP call, the toasts, the dialog and the download
	 * service.
	 */
	private final Context context;

	public DownloadUtils(Context context) {
		this.context = context;
	}

	/** This app's versionCode (0 when the package cannot be read). */
	public int getVersionCode() {
		try {
			// The flag 0 asks for the basic package information only, which is enough to read
			// versionCode.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * An unsuccessful reply shows the server's message, a transport failure shows the update-check
	 * failure toast, and malformed version text shows the bad-version-data toast.
	 */
	public void checkVersion() {
		Utils.get(context, GlobalVar.httpUrl + "appConfig/getAppVersion.action", new AsyncTaskInterface.OnHttpCallBack() {
			@Override
			public void onSuccess(String result, Boolean success, String msg) {
				if (!success) {
					Utils.showToast(context, msg);
					return;
				}
				try {
					JSONObject version = new JSONObject(result);
					// The update is offered only when the server's code is strictly higher. A
					// server code of 12 against an installed 12 counts as up to date, and 13 leads
					// to the offer. A reply missing versionCode throws a JSONException and ends at
					// the catch below.
					if (version.getInt("versionCode") <= getVersionCode()) {
						Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
					} else {
						// downloadUrl is relative, so it is appended to httpUrl to make the full
						// address that the dialog downloads from.
						offer(version.getString("versionName"), GlobalVar.httpUrl + version.getString("downloadUrl"));
					}
				} catch (JSONException e) {
					Utils.showToast(context, "版本信息有误");
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				Utils.showToast(context, "检查更新失败");
			}

			@Override
			public void onCancelled() {
			}
		});
	}

	/**
	 * The negative button has no listener, so it only closes the dialog.
	 */
	private void offer(String versionName, final String downloadUrl) {
		new AlertDialog.Builder(context).setTitle("发现新版本 " + versionName).setMessage("是否下载新版本？")
				.setNegativeButton("以后再说", null)
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The system DownloadManager runs the download outside this app's screens,
						// and its notification stays visible once the download completes.
						DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
						manager.enqueue(new DownloadManager.Request(Uri.parse(downloadUrl))
								.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED));
						Toast.makeText(context, "正在下载新版本", Toast.LENGTH_SHORT).show();
					}
				}).show();
	}
}
