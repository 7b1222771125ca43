package com.ralradex.paysdk.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

public final class CredentialTokenHelper {

	/**
	 * 从google服务框架获取android id
	 **/
	public static String getAndroidId(Context context) {
		String androidId = null;
		Cursor cursor = context.getContentResolver().query(
				Uri.parse("content://com.google.android.gsf.gservices"), null,
				null, new String[] { "android_id" }, null);
		if ((cursor != null) && cursor.moveToFirst()
				&& (cursor.getColumnCount() >= 2)) {
			try {
				androidId = Long.toHexString(Long
						.parseLong(cursor.getString(1)));
			} catch (NumberFormatException e) {
				return androidId;
			} finally {
				cursor.close();
			}
		} else if (cursor != null) {
			cursor.close();
		}
		return androidId;
	}

	/**
	 * 检查SIM卡运营商
	 **/
	public static void checkOperator(Context context, Handler handler,final boolean showToast) {
		String op = getSimOperator(context);
		if (!"".equals(op) && !"46001".equals(op) && !"46002".equals(op)
				&& !"46003".equals(op)) {
			if (showToast) {
				TaskRunner.runOnMainThread(new ToastRunnable(context));
			}
			Thread thread = new Thread(new OperatorCheckTask(context,handler,showToast));
			thread.start();
		}else{
			if (handler != null) {
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = (showToast ? 1 : 2);
				handler.sendMessage(msg);
			}
		}
	}

	private static String getSimOperator(Context context) {
		TelephonyManager tm = null;
		try {
			tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
		} catch (Exception e) {
		}
		String op = tm == null ? "" : tm.getSimOperator();
		return op;
	}
}
