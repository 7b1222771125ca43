package com.ralradex.paysdk.webviews.script;

import com.ralradex.paysdk.webviews.SafeWebView;

/**
 * 在页面上执行给定的脚本（javascript:开头的地址）
 */
public final class ScriptRunner {

	private static final ScriptRunner instance = new ScriptRunner();

	private ScriptRunner() {
	}

	public static ScriptRunner getInstance() {
		return instance;
	}

	/**
	 * 只执行javascript:脚本；空的或普通网页地址什么也不做
	 */
	public final void run(SafeWebView webView, String script) {
		// The prefix must be followed by at least one character; a bare "javascript:" is ignored.
		if(webView == null || script == null || !script.startsWith("javascript:") || script.length() <= "javascript:".length()) {
			return;
		}
		webView.loadUrl(script);
	}
}
