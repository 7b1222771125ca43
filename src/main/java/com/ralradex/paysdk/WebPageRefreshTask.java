/*
 * Reloads the receiver's activity web page, skipping the call when the page is null.
 */
package com.ralradex.paysdk;

/**
 * 开启一次webview刷新任务
 */
final class WebPageRefreshTask implements Runnable {
	final PackageChangeReceiver receiver;

	WebPageRefreshTask(PackageChangeReceiver receiver)  {
		this.receiver = receiver;
	}

	public final void run() {
		if (receiver.activity.mWebPage != null)
			receiver.activity.mWebPage.reload();
	}
}
