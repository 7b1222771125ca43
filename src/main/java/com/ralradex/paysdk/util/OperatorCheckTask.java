package com.ralradex.paysdk.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * 查找设备上的google账户：找到时发送what=1，否则what=2，arg1 = showToast ? 1 : 2
 */
final class OperatorCheckTask implements Runnable {
	private final Context context;
	private final Handler handler;
	private final boolean showToast;

	OperatorCheckTask(Context context, Handler handler, boolean showToast) {
		this.context = context;
		this.handler = handler;
		this.showToast = showToast;
	}

	@Override
	public void run() {
		boolean found = false;
		// An exception from the account lookup is logged and reported as not found.
		try {
			Account[] accounts = AccountManager.get(context).getAccountsByType(
					"com.google");
			found = accounts != null && accounts.length > 0;
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		// Without a handler the lookup still runs, but its result is dropped.
		if (handler != null) {
			Message msg = new Message();
			msg.what = found ? 1 : 2;
			msg.arg1 = (showToast ? 1 : 2);
			handler.sendMessage(msg);
		}
	}
}
