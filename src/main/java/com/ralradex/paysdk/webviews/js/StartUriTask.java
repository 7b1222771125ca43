/*
 * Starts an activity from an intent URI given by a web page and replies as "startUri". The status
 * is 0, or 1 if parsing or starting throws.
 */
package com.ralradex.paysdk.webviews.js;

import android.content.Intent;

import org.json.JSONObject;

final class StartUriTask implements Runnable {
	StartUriTask(Base_Webview_Js_Interface bridge, String uri) {
		this.bridge = bridge;
		this.uri = uri;
	}

	final Base_Webview_Js_Interface bridge;
	final String uri;

	@Override
	public final void run() {
		JSONObject data = new JSONObject();
		try {
			data.put("uri_Intent", uri);
			Intent intent = Intent.parseUri(uri, 0);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			// Adding BROWSABLE and clearing the component and selector stop the URI from naming a
			// specific activity directly.
			intent.setComponent(null);
			intent.setSelector(null);
			bridge.mAppContext.startActivity(intent);
			bridge.callbackOverrideEnterAnim();
			bridge.mStatus = 0;
		} catch (Exception e) {
			bridge.mStatus = 1;
			bridge.mMessage = e.toString();
		}

		bridge.returnJs("startUri", bridge.toResult(data));
	}
}
