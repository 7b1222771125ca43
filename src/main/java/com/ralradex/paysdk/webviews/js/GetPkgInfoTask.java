package com.ralradex.paysdk.webviews.js;

import android.content.pm.PackageInfo;

import com.ralradex.paysdk.util.PackageUtils;

import org.json.JSONObject;

/**
 * Returns package name, versionCode and versionName of one installed package to script.
 */
final class GetPkgInfoTask implements Runnable
{
	GetPkgInfoTask(Base_Webview_Js_Interface bwji, String pkgName) {
		super();
		bridge = bwji;
		this.pkgName = pkgName;
	}
	final Base_Webview_Js_Interface bridge;
	final String pkgName;
	
	@Override
	public final void run() {
		JSONObject data = new JSONObject();
		try {
			data.put("pkgname", pkgName);
			PackageInfo pi = PackageUtils.getInstalledPackageInfo(bridge.mAppContext, pkgName);
			// Null means not installed; mData is left as it was, so script should check status
			// first.
			if (pi == null) {
				bridge.mMessage = "pkg_name not installed？";
				bridge.mStatus = 1;
			} else {
				
				bridge.mStatus = 0;
				bridge.mMessage = "";
				
				String pkg = pi.packageName;
				String vn = pi.versionName;
				int vc = pi.versionCode;
				JSONObject d = new JSONObject();
				d.put("pkg", pkg);
				d.put("vc", vc);
				d.put("vn", vn);
				
				bridge.mData = d;
			}
		} catch (Exception e) {
			bridge.mStatus = 1;
			bridge.mMessage = e.toString();
		}
		
		bridge.returnJs("getPkgInfo", bridge.toResult(data));
	}
}
