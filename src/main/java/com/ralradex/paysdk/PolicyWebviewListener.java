/*
 * Webview listener for the Facebook privacy policy page in the no-stored-account case, with empty
 * open and close callbacks. It holds the dialog listener that created it.
 */
package com.ralradex.paysdk;

import com.ralradex.paysdk.webviews.GLCWebviewCallbackListener;

/**
 * Fackbook隐私政策webview回调监听
 */
final class PolicyWebviewListener implements GLCWebviewCallbackListener {

	final FacebookPrivacyDialogListener parent;

	PolicyWebviewListener(FacebookPrivacyDialogListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onOpenWebview() {

	}

	@Override
	public final void onCloseWebview(String url) {

	}

}
