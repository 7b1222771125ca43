package com.ralradex.paysdk.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 避免同时多次创建同一个toast相同信息
 * 
 */
public final class ToastUtil {
	static Toast toast;

	public static void showToast(String msg, Context context) {
		if (toast == null) {
			toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		}
		toast.setText(msg);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
