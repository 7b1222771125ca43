/*
 * Turns any download the page starts into an ACTION_VIEW intent so another app handles the URL,
 * then lets the JS interface run its transition hook.
 */
package com.ralradex.paysdk.webviews;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

final class DownloadHandler implements DownloadListener {

	final SafeWebView webView;

	DownloadHandler(SafeWebView webView) {
		this.webView = webView;
	}

	@Override
	public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		try {
			//交给浏览器处理下载
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Starting an activity from a context that is not an Activity needs this new-task
            // flag, and the WebView's context need not be one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.webView.getContext().startActivity(intent);
            //页面跳转动画
            try {
                if(webView.jsInterface != null) {
                	webView.jsInterface.callbackOverrideEnterAnim();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            
		}catch (Throwable e) {
			// If no app can open the URL, the failure is only printed and the download is dropped.
			e.printStackTrace();
		}
	}
}
