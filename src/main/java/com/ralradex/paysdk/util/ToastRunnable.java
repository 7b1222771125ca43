package com.ralradex.paysdk.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

final class ToastRunnable implements Runnable {
	final Context context;

	ToastRunnable(Context context) {
		this.context = context;
	}

	@Override
	public final void run() {
		Toast toast = Toast.makeText(context, ResourceUtil
				.getString(context,"jodoplay_ctk_toast",""), Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
