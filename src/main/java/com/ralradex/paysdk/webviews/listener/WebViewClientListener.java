package com.ralradex.paysdk.webviews.listener;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * 网页开始、结束和出错回调
 */
public interface WebViewClientListener {
	public void onPageStarted(WebView view, String url, Bitmap favicon);
	public void onPageFinished(WebView view, String url);
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
	/**
	 * HeaderWebViewClient reads saved headers with this context; null means no headers are sent.
	 */
	public Context getContext();
}
