/*
 * Handles a web page's request to bring an installed package to the front. PackageIntents supplies
 * the intent and the application context starts it. The outcome goes into the bridge's status
 * fields, and the reply is sent as "bringToFront" whatever happened.
 */
package com.ralradex.paysdk.webviews.js;

import android.content.Intent;

import com.ralradex.paysdk.util.PackageIntents;

import org.json.JSONObject;

final class BringToFrontTask implements Runnable
{
	BringToFrontTask(Base_Webview_Js_Interface bridge, String pkgName) {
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
			Intent intent = PackageIntents.getBringToFrontIntent(bridge.mAppContext, pkgName);
			if (intent != null){
				// NEW_TASK is required because the activity is started from an application
				// context, not an activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				bridge.mAppContext.getApplicationContext().startActivity(intent);
				bridge.callbackOverrideEnterAnim();
				bridge.mStatus = 0;
			}else{
				bridge.mStatus = 1;
				bridge.mMessage = "找不到适合的启动Intent";
			}
		} catch (Exception e) {
			bridge.mStatus = 1;
			bridge.mMessage = e.toString();
		}
		
		bridge.returnJs("bringToFront", bridge.toResult(data));
	}
}
