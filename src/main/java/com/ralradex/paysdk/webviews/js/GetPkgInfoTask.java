/*
 * Looks up an installed package for a web page and replies as "getPkgInfo". On success, the
 * package name, version code and version name go into the bridge's data field under short keys. If
 * the package is missing or anything throws, the status is set to 1 with a message.
 */
package com.ralradex.paysdk.webviews.js;

import android.content.pm.PackageInfo;

import com.ralradex.paysdk.util.PackageUtils;

import org.json.JSONObject;

final class GetPkgInfoTask implements Runnable
{
	GetPkgInfoTask(Base_Webview_Js_Interface bridge, String pkgName) {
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
			PackageInfo packageInfo = PackageUtils.getInstalledPackageInfo(bridge.mAppContext, pkgName);
			if (packageInfo == null) {
				bridge.mMessage = "pkg_name not installed？";
				bridge.mStatus = 1;
			} else {
				
				bridge.mStatus = 0;
				// Cleared so that a message left on the shared bridge by an earlier call is not
				// reported with this success.
				bridge.mMessage = "";
				
				JSONObject info = new JSONObject();
				info.put("pkg", packageInfo.packageName);
				info.put("vc", packageInfo.versionCode);
				info.put("vn", packageInfo.versionName);
				
				bridge.mData = info;
			}
		} catch (Exception e) {
			bridge.mStatus = 1;
			bridge.mMessage = e.toString();
		}
		
		bridge.returnJs("getPkgInfo", bridge.toResult(data));
	}
}
