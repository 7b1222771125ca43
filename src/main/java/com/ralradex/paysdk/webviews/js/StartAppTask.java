/*
 * Starts an installed package's launch intent for a web page and replies as "startApp", echoing
 * the package name. The status is 0 when the activity was started, or 1 when no launch intent
 * exists or starting it threw.
 */
package com.ralradex.paysdk.webviews.js;

import android.content.Intent;

import com.ralradex.paysdk.util.PackageIntents;

import org.json.JSONObject;

final class StartAppTask implements Runnable {
	StartAppTask(Base_Webview_Js_Interface bridge, String pkgName) {
		this.bridge = bridge;
		this.pkgName = pkgName;
	}

	final Base_Webview_Js_Interface bridge;
	final String pkgName;

	@Override
	public final void run() {
		JSONObject data = new JSONObject();
		try {
			data.put("pkgname", pkgName);
			Intent intent = PackageIntents.getLaunchIntent(bridge.mAppContext, pkgName);
			if (intent != null) {
				// Needed because the activity is started from the application context.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				bridge.mAppContext.getApplicationContext().startActivity(intent);
				bridge.callbackOverrideEnterAnim();

				bridge.mStatus = 0;
			} else {
				bridge.mStatus = 1;
				bridge.mMessage = "找不到适合的启动Intent";
			}
		} catch (Exception e) {
			bridge.mStatus = 1;
			bridge.mMessage = e.toString();
		}

		bridge.returnJs("startApp", bridge.toResult(data));
	}
}
