package com.ralradex.paysdk.webviews.listener;

import android.webkit.WebView;

/**
 * 网页加载进度和标题回调
 */
public interface WebChromeListener {
	/**
	 * newProgress is the page's load progress, from 0 to 100.
	 */
	public void onProgressChanged(WebView view, int newProgress);
	public void onReceivedTitle(WebView view, String title);
}
