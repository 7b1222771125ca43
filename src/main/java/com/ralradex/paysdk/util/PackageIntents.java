package com.ralradex.paysdk.util;

import java.util.List;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

/**
 * 启动、前置应用及创建快捷方式的Intent工具
 */
public final class PackageIntents {
	/**
	 * 打开指定应用：已安装时启动它，否则打开其市场详情页
	 */
	public static void openAppDetail(Activity activity, String pkgName) {
		try {
			Intent intent = getLaunchIntent(activity, pkgName);
			// The app is not installed or has no launch entry, so fall back to the store details
			// page for the same package name.
			if (intent == null) {
				intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + pkgName));
			}
			// A failed start, such as no app handling market: links, is logged and otherwise
			// ignored.
			activity.startActivity(intent);
		} catch (Exception e) {
			LogUtil.logError(e);
		}
	}

	/** 应用的启动Intent，没有时返回null */
	public static Intent getLaunchIntent(Context context, String pkgName) {
		return context.getPackageManager().getLaunchIntentForPackage(pkgName);
	}

	/** 指向应用启动Activity的MAIN/LAUNCHER Intent，已有任务时会被前置；没有时返回null */
	public static Intent getBringToFrontIntent(Context context, String pkgName) {
		Intent query = new Intent(Intent.ACTION_MAIN);
		query.addCategory(Intent.CATEGORY_LAUNCHER);
		query.setPackage(pkgName);
		List<ResolveInfo> infos = context.getPackageManager()
				.queryIntentActivities(query, 0);
		// The package is missing or has no MAIN/LAUNCHER activity.
		if (infos == null || infos.isEmpty()) {
			return null;
		}
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Only the first matching activity is used when several are listed.
		intent.setComponent(new ComponentName(pkgName,
				infos.get(0).activityInfo.name));
		return intent;
	}

	/** 在桌面创建快捷方式 */
	public static void installShortcut(Context context, Intent target,
			int iconRes, String name) {
		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context, iconRes));
		// The launcher extra "duplicate" set to false asks for no second copy of an existing
		// shortcut.
		shortcut.putExtra("duplicate", false);
		context.sendBroadcast(shortcut);
	}
}
