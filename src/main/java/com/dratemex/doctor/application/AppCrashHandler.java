package com.dratemex.doctor.application;

import android.content.Context;
import android.util.Log;

/**
 * Logs an uncaught exception of any thread, then hands it on to the handler that was there before
 * (which ends the app as usual).
 */
public class AppCrashHandler implements Thread.UncaughtExceptionHandler {
	private static final AppCrashHandler INSTANCE = new AppCrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;

	private AppCrashHandler() {
	}

	public static AppCrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			defaultHandler = current;
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("AppCrashHandler", "uncaught in " + thread.getName(), ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
