package com.ralradex.paysdk.webviews.script;

import android.content.Context;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * 在页面中加载外部js文件
 */
public final class ScriptLoader {

	/**
	 * 往页面里加一个script标签引入该文件；地址为空时什么也不做
	 */
	public static void load(Context context, WebView webView, String jsFileUrl) {
		if(jsFileUrl == null || jsFileUrl.trim().length() == 0 || webView == null) {
			return;
		}
		// JSONObject.quote escapes the address, so quotes in it cannot end the string. The tag
		// goes into head, or into the root element when there is no head.
		webView.loadUrl("javascript:(function(){var s=document.createElement('script');s.src=" + JSONObject.quote(jsFileUrl)
				+ ";(document.head||document.documentElement).appendChild(s);})()");
	}
}
