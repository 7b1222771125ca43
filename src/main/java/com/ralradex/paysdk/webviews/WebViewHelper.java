package com.ralradex.paysdk.webviews;

import android.os.Build;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

/**
 * 为SafeWebView创建client，并提供系统版本
 */
final class WebViewHelper {

	static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	static WebViewClient createWebViewClient(SafeWebView webView) {
		// The web view itself receives the page and chrome events.
		return new HeaderWebViewClient(webView);
	}

	static WebChromeClient createWebChromeClient(SafeWebView webView) {
		return new ForwardingChromeClient(webView);
	}
}
