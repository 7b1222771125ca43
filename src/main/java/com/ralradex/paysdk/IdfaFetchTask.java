package com.ralradex.paysdk;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.ralradex.paysdk.util.TaskRunner;
import com.ralradex.paysdk.interfaces.InitCallbackListener;
import com.ralradex.paysdk.model.FingerInfo;

/**
 * 获取广告ID后继续SDK初始化
 */
final class IdfaFetchTask implements Runnable {
	final Context context;
	final InitCallbackListener listener;

	IdfaFetchTask(Context context,
			InitCallbackListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Fetching the advertising ID blocks, so this runs off the main thread. If the fetch fails,
	 * pendingIdfa is left unchanged and init still continues.
	 */
	public final void run() {
		try {
			FingerInfo.pendingIdfa = AdvertisingIdClient.getAdvertisingIdInfo(
					context).getId();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		TaskRunner.runOnMainThread(new SdkInitTask(this));
	}
}
