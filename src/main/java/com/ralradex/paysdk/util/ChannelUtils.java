package com.ralradex.paysdk.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.ralradex.paysdk.model.AppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ChannelUtils {

	/**
	 * Results returned by MarketIntentComparator: the negative value puts the first intent
	 * earlier, the positive one later.
	 */
	public static int SORT_BEFORE = -1;
	public static int SORT_AFTER = 1;
	
	/**
	 * Returns a store package guessed from AppInfoUtil.getRunningApps, or null when fewer than two
	 * entries come back, no resolved store matches, or anything throws. Only index 1 is used, or
	 * index 2 when index 1 is the package installer and a third entry exists. The result must also
	 * be one of the packages that can show this app's details, and it is returned in that
	 * resolver's spelling because the match ignores case.
	 */
	public static String getInstallerChannel(Context context) {
		List<AppInfo> apps = AppInfoUtil.getRunningApps(context, 3);
		if (apps.size() < 2) {
			return null;
		}

		try {
			// the app in front before this one, skipping the package installer
			String channel = apps.get(1).mPkgName;
			if (channel != null
					&& channel.equalsIgnoreCase("com.android.packageinstaller")
					&& apps.size() >= 3) {
				channel = apps.get(2).mPkgName;
			}

			String ownPackage = context.getPackageName();
			List<Intent> intents = queryMarketIntents(context, ownPackage);
			for (Intent intent : intents) {
				String pkg = intent.getComponent().getPackageName();
				if (pkg.equalsIgnoreCase(channel))
					return pkg;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Works like queryMarketIntents, but setPackage limits the query to the channel package, and
	 * only the first match is started. FLAG_ACTIVITY_NEW_TASK replaces any other flags because the
	 * context need not be an Activity. A failure in startActivity is only logged, and the method
	 * returns 0 whenever it completes.
	 */
	private static int startMarketDetail(Context context, String packageName,
			String channel) {
		List<Intent> result = new ArrayList<Intent>();
		PackageManager pm = context.getPackageManager();
		Intent query = new Intent(Intent.ACTION_VIEW);
		query.setPackage(channel);
		query.setData(Uri.parse("market://details?id=" + packageName));
		List<ResolveInfo> list = pm.queryIntentActivities(query, 0);
		for (int i = 0, size = list.size(); i < size; ++i) {
			ResolveInfo info = list.get(i);
			String pkg = info.activityInfo.packageName;
			String cls = info.activityInfo.name;
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=" + packageName));
			intent.setClassName(pkg, cls);
			result.add(intent);
		}
		Intent intent = result.get(0);
		try {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			LogUtil.logError(intent.toUri(0));
			context.startActivity(intent);
		} catch (Exception e) {
			LogUtil.logException(
					new Throwable().getStackTrace()[0].toString()
							+ " Exception ", e);
		}
		return 0;
	}

	private static List<Intent> queryMarketIntents(Context context,
			String packageName) {
		List<Intent> result = new ArrayList<Intent>();
		if (context != null) {
			PackageManager pm = context.getPackageManager();
			Intent query = new Intent(Intent.ACTION_VIEW);
			query.setData(Uri.parse("market://details?id=" + packageName));
			List<ResolveInfo> list = pm.queryIntentActivities(query, 0);
			for (int i = 0, size = list.size(); i < size; ++i) {
				ResolveInfo info = list.get(i);
				String pkg = info.activityInfo.packageName;
				String cls = info.activityInfo.name;
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=" + packageName));
				intent.setClassName(pkg, cls);
				result.add(intent);
			}
		}
		return result;
	}

	/**
	 * Each fixed-store helper first calls PackageIntents.openAppDetail with the store's own
	 * package. It then starts that store's details intent for the given package with
	 * FLAG_ACTIVITY_CLEAR_TASK added, starting only the first such intent. If the store does not
	 * resolve the URI, nothing more happens.
	 */
	private static void openBaiduAppSearch(Activity activity,
			String ownPackageName) {
		PackageIntents.openAppDetail(activity, "com.baidu.appsearch");
		List<Intent> intents = queryMarketIntents(activity, ownPackageName);
		for (Intent intent : intents) {
			if ("com.baidu.appsearch".equalsIgnoreCase(intent
					.getComponent().getPackageName())) {
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				activity.startActivity(intent);
				break;
			}
		}
	}

	private static void openTencentDownloader(Activity activity,
			String ownPackageName) {
		PackageIntents.openAppDetail(activity,
				"com.tencent.android.qqdownloader");
		List<Intent> intents = queryMarketIntents(activity, ownPackageName);
		for (Intent intent : intents) {
			if ("com.tencent.android.qqdownloader".equalsIgnoreCase(intent
					.getComponent().getPackageName())) {
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				activity.startActivity(intent);
				break;
			}
		}
	}

	private static void openQihooStore(Activity activity, String ownPackageName) {
		PackageIntents.openAppDetail(activity, "com.qihoo.appstore");
		List<Intent> intents = queryMarketIntents(activity, ownPackageName);
		for (Intent intent : intents) {
			if ("com.qihoo.appstore".equalsIgnoreCase(intent
					.getComponent().getPackageName())) {
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				activity.startActivity(intent);
				break;
			}
		}
	}

	private static void openPandaSpace(Activity activity, String ownPackageName) {
		PackageIntents.openAppDetail(activity, "com.dragon.android.pandaspace");
		List<Intent> intents = queryMarketIntents(activity, ownPackageName);
		for (Intent intent : intents) {
			if ("com.dragon.android.pandaspace".equalsIgnoreCase(intent.getComponent()
					.getPackageName())) {
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				activity.startActivity(intent);
				break;
			}
		}
	}

	private static void openWandoujia(Activity activity, String ownPackageName) {
		PackageIntents.openAppDetail(activity, "com.wandoujia.phoenix2");
		List<Intent> intents = queryMarketIntents(activity, ownPackageName);
		for (Intent intent : intents) {
			if ("com.wandoujia.phoenix2".equalsIgnoreCase(intent.getComponent()
					.getPackageName())) {
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				activity.startActivity(intent);
				break;
			}
		}
	}

	/**
	 * Takes the same steps as the fixed-store helpers for any store package; a blank marketPackage
	 * does nothing.
	 */
	private static void openMarketByPackage(Activity activity,
			String marketPackage, String ownPackageName) {
		if (StringUtils.isBlank(marketPackage)) {
			return;
		}
		PackageIntents.openAppDetail(activity, marketPackage);
		List<Intent> intents = queryMarketIntents(activity, ownPackageName);
		for (Intent intent : intents) {
			if (marketPackage.equalsIgnoreCase(intent.getComponent()
					.getPackageName())) {
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				activity.startActivity(intent);
				break;
			}
		}
	}

	/**
	 * First picks the package to show: the first entry of recommendedPackages, or of the built-in
	 * list when it is blank, that is not installed. For "a|b" with a installed and b not,
	 * recommend becomes "b"; if every entry is installed, it stays null and is passed on as null.
	 * Then marketPackage chooses the store, and unlisted store packages go to openMarketByPackage.
	 */
	public static void openMarket(Activity activity, String marketPackage,
			String recommendedPackages) {
		String recommend = null;

		String recommends = StringUtils.isBlank(recommendedPackages)
				? "com.ralradex.android.gamecenterex|com.gamebooster.pro"
				: recommendedPackages;

		// first recommended package that is not installed yet
		String[] packages = recommends.split("\\|");
		// The bar is escaped in the split pattern because split takes a regular expression, where
		// a bare | matches the empty string.
		for (String packageName : packages) {
			if (packageName != null
					&& !PackageUtils.isPackageInstalled(activity, packageName)) {
				recommend = packageName;
				break;
			}
		}

		if ("com.android.vending".equalsIgnoreCase(marketPackage)) {

			startMarketDetail(activity, recommend, "com.android.vending");

			// After the details page is started, each of up to three running tasks whose base
			// activity belongs to com.android.vending is brought forward with a new explicit
			// intent. Any failure here is only logged, and the method goes on.
			try {
				ActivityManager am = (ActivityManager) activity
						.getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningTaskInfo> tasks = am
						.getRunningTasks(3);
				if (tasks != null) {
					for (int i = 0; i < tasks.size(); ++i) {
						ActivityManager.RunningTaskInfo task = tasks.get(i);
						if ("com.android.vending"
								.equalsIgnoreCase(task.baseActivity
										.getPackageName())) {
							Intent newIntent = new Intent();
							newIntent.setComponent(task.baseActivity);
							newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							activity.startActivity(newIntent);
						}
					}
				}
			} catch (Throwable e) {
				LogUtil.logError(e.toString());
			}

			List<Intent> intents = queryMarketIntents(activity, recommend);
			for (Intent intent : intents) {
				if ("com.android.vending"
						.equalsIgnoreCase(intent.getComponent()
								.getPackageName())) {
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					activity.startActivity(intent);
					break;
				}
			}
		} else if ("com.baidu.appsearch"
				.equalsIgnoreCase(marketPackage)) {
			openBaiduAppSearch(activity, recommend);
		} else if ("com.dragon.android.pandaspace".equalsIgnoreCase(marketPackage)) {
			openPandaSpace(activity, recommend);
		} else if ("com.qihoo.appstore".equalsIgnoreCase(marketPackage)) {
			openQihooStore(activity, recommend);
		} else if ("com.wandoujia.phoenix2".equalsIgnoreCase(marketPackage)) {
			openWandoujia(activity, recommend);
		} else if ("com.tencent.android.qqdownloader".equalsIgnoreCase(marketPackage)) {
			openTencentDownloader(activity, recommend);
		} else {
			openMarketByPackage(activity, marketPackage, recommend);
		}
	}

	/**
	 * Returns 1 when no activity can show packageName's details, otherwise 0, even when
	 * startActivity fails and the failure is only logged. The sort puts preferredMarket first and
	 * this app's own package last, then applies the mark rule and getMarketRank. With
	 * markInstalled, the started store is marked, and because the comparator with that flag set
	 * puts marked stores after unmarked ones, later calls with true try other stores first.
	 */
	public static int launchMarket(Context context, String packageName,
			String preferredMarket, boolean markInstalled) {
		List<Intent> marketIntents = queryMarketIntents(context, packageName);
		if (marketIntents.size() <= 0) {
			return 1;
		}
		String ownPackageName = context.getPackageName();
		MarketIntentComparator comparator = new MarketIntentComparator(context,
				preferredMarket, ownPackageName, markInstalled);
		Collections.sort(marketIntents, comparator);
		Intent intent = marketIntents.get(0);

		try {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			LogUtil.logError(intent.toUri(0));
			context.startActivity(intent);
		} catch (Exception e) {
			LogUtil.logException(
					new Throwable().getStackTrace()[0].toString()
							+ " Exception ", e);
		}
		if (markInstalled) {
			String pkg = intent.getComponent().getPackageName();
			if (!PrefsUtil.isMarkedTrue(context, pkg)) {
				PrefsUtil.markTrue(context, pkg);
			}
		}
		return 0;
	}

	/**
	 * Marks the installer market, so MarketIntentComparator treats it as an installed market.
	 * extra is not used.
	 */
	public static void saveChannel(Context context, String channel, String extra) {
		// Writes only when the mark is missing, so repeated calls leave the prefs file unchanged.
		if (!PrefsUtil.isMarkedTrue(context, channel)) {
			PrefsUtil.markTrue(context, channel);
		}
	}

	/**
	 * Gives the fixed order used by MarketIntentComparator, where lower sorts first. Names compare
	 * ignoring case, and any unlisted package, null included, gets 100. For example,
	 * com.android.vending gets 1 and sorts before every unlisted store.
	 */
	public static int getMarketRank(String packageName) {
		int rank = 100;
		if ("com.android.vending".equalsIgnoreCase(packageName))
			rank = 1;
		else if ("com.hiapk.marketpho".equalsIgnoreCase(packageName))
			rank = 10;
		else if ("cn.goapk.market".equalsIgnoreCase(packageName))
			rank = 20;
		else if ("com.tencent.android.qqdownloader".equalsIgnoreCase(packageName))
			rank = 30;
		else if ("com.yingyonghui.market".equalsIgnoreCase(packageName))
			rank = 35;
		else if ("com.eoemobile.netmarket".equalsIgnoreCase(packageName)) {
			rank = 40;
		} else if ("com.nduoa.nmarket".equalsIgnoreCase(packageName)) {
			rank = 50;
		}

		return rank;
	}

}
