package com.ralradex.paysdk.webviews.js;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.ralradex.paysdk.util.ResourceUtil;
import com.ralradex.paysdk.util.TaskRunner;
import com.ralradex.paysdk.webviews.listener.DialogHost;

import org.json.JSONObject;

/**
 * 网页中的"sharesdk"对象。每个方法在主线程运行对应的任务，结果通过returnJs回调给网页同名的js函数
 */
public class Base_Webview_Js_Interface implements Js_Interface {

	/**
	 * 打开网页的Activity，任务用它启动其他页面
	 */
	Context mAppContext;
	DialogHost mHost;
	/**
	 * toResult appends these three to every reply; they start as 0, empty text and an empty
	 * object.
	 */
	int mStatus = 0;
	String mMessage = "";
	JSONObject mData = new JSONObject();

	public Base_Webview_Js_Interface(Context context, DialogHost host) {
		this.mAppContext = context;
		this.mHost = host;
	}

	@JavascriptInterface
	public void newWindows(String url, int withActivity) {
		// Page calls arrive on a WebView background thread, so each task is moved to the main
		// thread.
		TaskRunner.runOnMainThread(new NewWindowTask(this, url, withActivity));
	}

	@JavascriptInterface
	public void startApp(String pkgName) {
		TaskRunner.runOnMainThread(new StartAppTask(this, pkgName));
	}

	@JavascriptInterface
	public void bringToFront(String pkgName) {
		TaskRunner.runOnMainThread(new BringToFrontTask(this, pkgName));
	}

	@JavascriptInterface
	public void getPkgInfo(String pkgName) {
		TaskRunner.runOnMainThread(new GetPkgInfoTask(this, pkgName));
	}

	@JavascriptInterface
	public void startUri(String uri) {
		TaskRunner.runOnMainThread(new StartUriTask(this, uri));
	}

	@Override
	public void callbackOverrideEnterAnim() {
		if(mAppContext instanceof Activity) {
			((Activity) mAppContext).overridePendingTransition(ResourceUtil.getResId(mAppContext, "anim", "jodoplay_payview_in"), 0);
		}
	}

	/**
	 * 在请求参数上加上status、message和data，返回json文本
	 */
	String toResult(JSONObject data) {
		try {
			// Writes into the caller's object, so the request fields come back with these three
			// keys added. put replaces an existing key of the same name.
			data.put("status", mStatus);
			data.put("message", mMessage);
			data.put("data", mData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data.toString();
	}

	/**
	 * 在主线程调用网页的js函数method(result)
	 */
	void returnJs(String method, String result) {
		// result is inserted as code, so it must already be valid JavaScript, such as the JSON
		// text from toResult.
		final String js = "javascript:" + method + "(" + result + ")";
		TaskRunner.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Errors, such as a host with no page, are only printed.
					mHost.getWebPage().getWebView().loadUrl(js);
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		});
	}
}
