package com.dratemex.doctor.interfaces;

import com.lidroid.xutils.exception.HttpException;

/**
 * Callbacks of the server calls in Utils.
 */
public interface AsyncTaskInterface {

	/**
	 * onSuccess gets the reply's "result" (JSON text), its "success" flag and its "msg"; a refused
	 * request also arrives there, with success false. onFailure means no reply came.
	 */
	interface OnHttpCallBack {
		void onSuccess(String result, Boolean success, String msg);

		void onStart();

		void onLoading(long total, long current, boolean isUploading);

		void onFailure(HttpException exception, String msg);

		void onCancelled();
	}
}
