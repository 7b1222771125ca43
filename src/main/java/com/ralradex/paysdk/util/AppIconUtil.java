package com.ralradex.paysdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.ralradex.paysdk.model.PayResult;

import java.util.List;

/**
 *  根据包名获取应用名字和图标
 *
 */
public final class AppIconUtil {
	public static PayResult findLaunchInfo(Context context, String sourcePackage) {
		if (sourcePackage == null) {
			return null;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			PackageManager pm = context.getPackageManager();
			List<ResolveInfo> launcherActivities = pm.queryIntentActivities(intent,PackageManager.GET_ACTIVITIES);
			if (null != launcherActivities) {
				for (int i = 0; i < launcherActivities.size(); i++) {
					try {
						ResolveInfo appRes = launcherActivities.get(i);
						if (null != appRes) {
							if (appRes.activityInfo.packageName.equals(sourcePackage)) {
								String appLabel = appRes.loadLabel(pm).toString();
								int iconId = appRes.activityInfo.applicationInfo.icon;
								String className = appRes.activityInfo.name;
								if (className != null && "".equals(className.trim())) {
									continue;
								}
								return new PayResult(appLabel, iconId, className);
							}
						}
					} catch (Throwable e) {
						continue;
					}
				}
			}
			Intent launchIntent = new Intent("android.intent.action.Launch");
			List<ResolveInfo> launchActivities = pm.queryIntentActivities(launchIntent,PackageManager.GET_ACTIVITIES);
			if (null != launchActivities) {
				for (int i = 0; i < launchActivities.size(); i++) {
					try {
						ResolveInfo appRes = launchActivities.get(i);
						if (null != appRes) {
							if (appRes.activityInfo.packageName.equals(sourcePackage)) {
								String appLabel = appRes.loadLabel(pm).toString();
								int iconId = appRes.activityInfo.applicationInfo.icon;
								String className = appRes.activityInfo.name;
								if (className == null || !"".equals(className.trim())) {
									return new PayResult(appLabel, iconId,className);
								}
							}
						}
					} catch (Throwable e) {
					}

				}
			}
		} catch (Throwable e) {
		}
		return null;

	}
}
