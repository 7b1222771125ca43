package com.ralradex.paysdk.util;

import android.util.Log;

/**
 * 日志工具，统一使用tag "jodo"
 */
public final class LogUtil {
	/**
	 * Every method logs under this one tag, so all SDK output can be filtered by it.
	 */
	private static final String TAG = "jodo";

	public static void logError(String msg) {
		// String.valueOf turns a null message into the text "null" instead of throwing.
		Log.e(TAG, String.valueOf(msg));
	}

	public static void logError(Throwable t) {
		Log.e(TAG, String.valueOf(t), t);
	}

	public static void logException(Throwable t) {
		Log.e(TAG, String.valueOf(t), t);
	}

	public static void logException(String msg, Throwable t) {
		Log.e(TAG, String.valueOf(msg), t);
	}

	public static void error(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void error(Throwable t) {
		Log.e(TAG, String.valueOf(t), t);
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void debug(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void info(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void printStackTrace(Throwable t) {
		Log.e(TAG, String.valueOf(t), t);
	}
}
