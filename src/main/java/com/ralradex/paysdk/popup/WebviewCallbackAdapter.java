/*
 * Ignores webview open and close events. WindowToast passes it when opening its URL.
 */
package com.ralradex.paysdk.popup;

import com.ralradex.paysdk.webviews.GLCWebviewCallbackListener;

final class WebviewCallbackAdapter implements GLCWebviewCallbackListener {
	@Override
	public final void onCloseWebview(String lastUrl) {
	}
	@Override
	public final void onOpenWebview() {
	}
}
