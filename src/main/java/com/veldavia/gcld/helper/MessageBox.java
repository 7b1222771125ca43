/*
 * Shows an exit confirmation dialog on the UI thread and, when the user confirms, calls native
 * code to exit. setContext and setActivity must both be called before ShowExitConfirm, because it
 * uses both. The static block loads the cocos2dlua library, which binds nativeExitApp.
 */
package com.veldavia.gcld.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class MessageBox {
	private static Handler mHandler;
	private static Context context;
	private static Activity activity;

	public static void setContext(Context context) {
		MessageBox.context = context;
	}

	public static void setActivity(Activity activity) {
		MessageBox.activity = activity;
	}

	static {
		System.loadLibrary("cocos2dlua");
	}

	public static void ShowExitConfirm(final String title, final String message) {
		// title and message are only logged; the dialog always shows its own fixed title and text.
		Log.e("gcld_helper", "log from java : " + title + "\t" + message);

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage("你确定退出游戏吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Returns focus to the GL view before native code exits; the cancel button
						// has no listener and only closes the dialog.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Cocos2dxGLSurfaceView.getInstance().requestFocus();
								nativeExitApp();
							}
						});

					}
				}).setNegativeButton("取消", null)
				.show();
			}
		});
	}
	public native static void nativeExitApp();
}
