/*
 * Webview listener for the Facebook privacy policy page in the stored-account case, with empty
 * open and close callbacks.
 */
package com.ralradex.paysdk;

import com.ralradex.paysdk.webviews.GLCWebviewCallbackListener;

final class PrivacyWebviewListener implements GLCWebviewCallbackListener {
	
	final FacebookPrivacyDialogListener parent;
	
	PrivacyWebviewListener(FacebookPrivacyDialogListener parent) {
	    this.parent = parent;
	}
	
	@Override
	public final void onOpenWebview() {
	
	}
	@Override
	public final void onCloseWebview(String url) {

	}
}
