package com.ralradex.paysdk.webviews.script;

import android.content.Context;
import android.net.Uri;

import com.ralradex.paysdk.webviews.SafeWebView;

/**
 * 把给定的js文件注入页面
 */
public final class ScriptInjector {

	private static final ScriptInjector instance = new ScriptInjector();

	private ScriptInjector() {
	}

	public static ScriptInjector getInstance() {
		return instance;
	}

	/**
	 * 只注入.js文件；空的或普通网页地址什么也不做
	 */
	public final void inject(Context context, SafeWebView webView, String jsFileUrl) {
		if(jsFileUrl == null) {
			return;
		}
		String path = Uri.parse(jsFileUrl).getPath();
		// Only the path is checked, so a query after .js is accepted, as in a.js?v=2. A path not
		// ending in .js is skipped.
		if(path != null && path.endsWith(".js")) {
			ScriptLoader.load(context, webView, jsFileUrl);
		}
	}
}
