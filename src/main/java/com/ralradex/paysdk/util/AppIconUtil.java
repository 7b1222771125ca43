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
			List<ResolveInfo> appResLi = pm.queryIntentActivities(intent,PackageManager.GET_ACTIVITIES);
			if (null != appResLi) {
				for (int i = 0; i < appResLi.size(); i++) {
					try {
						ResolveInfo appRes = appResLi.get(i);
						if (null != appRes) {
							if (appRes.activityInfo.packageName.equals(sourcePackage)) {
								String appLabel = appRes.loadLabel(pm).toString();
								int iconId = appRes.activityInfo.applicationInfo.icon;
								String className = appRes.activityInfo.name;
								if (className != null && "".equals(className.trim())) {
									continue;
								}
								PayResult info = new PayResult(appLabel, iconId, className);
								return info;
							}
						}
					} catch (Throwable e) {
						continue;
					}
				}
			}
			Intent intent2 = new Intent("android.intent.action.Launch");
			PackageManager pm2 = context.getPackageManager();
			List<ResolveInfo> appResLi2 = pm2.queryIntentActivities(intent2,PackageManager.GET_ACTIVITIES);
			if (null != appResLi2) {
				for (int i = 0; i < appResLi2.size(); i++) {
					try {
						ResolveInfo appRes = appResLi2.get(i);
						if (null != appRes) {
							if (appRes.activityInfo.packageName.equals(sourcePackage)) {
								String appLabel = appRes.loadLabel(pm2).toString();
								int iconId = appRes.activityInfo.applicationInfo.icon;
								String className = appRes.activityInfo.name;
								if (className == null || !"".equals(className.trim())) {
									PayResult info = new PayResult(appLabel, iconId,className);
									return info;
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
