package com.dratemex.doctor.interfaces;

import com.lidroid.xutils.exception.HttpException;

/**
 * Callbacks of a server call whose reply is handed over whole.
 */
public interface HttpInterFace {

	interface HttpCallBack {
		void onSuccess(String response);

		void onStart();

		void onLoading(long total, long current, boolean isUploading);

		void onFailure(HttpException exception, String msg);

		void onCancelled();
	}
}
