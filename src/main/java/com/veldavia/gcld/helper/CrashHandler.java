package com.veldavia.gcld.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;

/**
 * Uncaught-exception handler of the game's activity: on a crash it shows a ProgressDialog and
 * runs LogTask, which uploads the log and then closes the activity.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private Activity activity;

	public CrashHandler(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("crash", "uncaughtException in " + thread.getName(), ex);
		// The crash can happen on any thread, but the dialog must be built on the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ProgressDialog progress = new ProgressDialog(activity);
				progress.setMessage("正在上传错误信息，请稍候...");
				progress.setCancelable(false);
				progress.show();
				// The dialog cannot be cancelled and stays up while LogTask uploads and closes the
				// activity.
				new LogTask(activity, progress).execute();
			}
		});
	}

	/**
	 * Reads the whole stream as text, one "\n" after each line.
	 */
	public static String readAllOf(InputStream s) throws IOException {
		// Decoded as UTF-8; a last line without a newline still gets one.
		BufferedReader reader = new BufferedReader(new InputStreamReader(s, "utf-8"));
		StringBuilder sb = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null) {
			sb.append(line).append("\n");
		}
		return sb.toString();
	}

	/**
	 * 手机硬件信息：Build的各个字段，每行"名称=值"
	 */
	public static String getMobileInfo() {
		StringBuilder sb = new StringBuilder();
		for (Field field : Build.class.getDeclaredFields()) {
			try {
				// Private fields are read too. A field that cannot be read is skipped with a
				// printed trace.
				field.setAccessible(true);
				// Static fields are read with a null target, giving lines like BRAND=value. An
				// instance field throws here and is skipped.
				sb.append(field.getName()).append("=").append(field.get(null)).append("\n");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
}
