/*
 * Callback pair for a web view opening and closing; the close call receives the last URL shown.
 */
package com.ralradex.paysdk.webviews;

public interface GLCWebviewCallbackListener {
	public void onOpenWebview();
	public void onCloseWebview(String lastUrl);
}
