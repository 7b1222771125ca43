/*
 * Handles the back-to-game button: it closes the hosting dialog first, then reports the page's
 * current URL through the close-webview callback.
 */
package com.ralradex.paysdk.webviews;

import android.view.View;

import com.ralradex.paysdk.manager.JodoCallbackManager;

final class BackClickListener implements View.OnClickListener {

	final WebPageController page;

	BackClickListener(WebPageController page) {
		this.page = page;
	}

	@Override
	public final void onClick(View v) {
		page.dialogHost.close();
		JodoCallbackManager.onCloseWebview(page.getCurrentUrl());
	}
}
