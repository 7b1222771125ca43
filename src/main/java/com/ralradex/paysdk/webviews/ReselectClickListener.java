/*
 * Reloads the URL last passed to WebPageController.loadUrl, not the one currently shown after
 * links or redirects.
 */
package com.ralradex.paysdk.webviews;

import android.view.View;

final class ReselectClickListener implements View.OnClickListener {

	final WebPageController page;

	ReselectClickListener(WebPageController page) {
		this.page = page;
	}

	@Override
	public final void onClick(View v) {
		page.loadUrl(page.requestedUrl);
	}
}
