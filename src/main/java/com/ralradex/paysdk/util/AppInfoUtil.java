package com.ralradex.paysdk.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.ralradex.paysdk.model.AppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 
 *获取系统全部已知程序类
 */
public final class AppInfoUtil {
	/**
	 * 获取包名的APP信息
	 */
	public static AppInfo getAppInfo(Context context, String pkgName) {
		AppInfo appInfo = null;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(pkgName, 0);
			appInfo = new AppInfo();

			String dir = pi.applicationInfo.sourceDir;
			File dirF = new File(dir);

			String name = pi.applicationInfo.loadLabel(pm).toString();
			String packageName = pi.packageName;
			String versionName = pi.versionName;
			long installedTime = dirF.lastModified();
			long packageSize = dirF.length();
			int versionCode = pi.versionCode;
			Drawable icon = pi.applicationInfo.loadIcon(pm);

			appInfo.setName(name);
			appInfo.setPkgName(packageName);
			appInfo.setVersionName(versionName);
			appInfo.setVersionCode(versionCode);
			appInfo.setIcon(icon);
			appInfo.setInstalledTime(installedTime);
			appInfo.setPackageSize(packageSize);

			if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				// 用户程序
				appInfo.mFlag |= AppInfo.FLAG_THIRDPART;
			} else {
				// 系统程序
				appInfo.mFlag |= AppInfo.FLAG_SYS;
			}
		} catch (Exception e) {
			LogUtil.e(e.toString());
			appInfo = null;
			e.printStackTrace();
		}
		return appInfo;
	}

	/**
	 * 获取手机里面有启动图标的app
	 */
	public static ArrayList getLauncherApps(Context context) {
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> packages = pm.queryIntentActivities(intent, 0);
		ArrayList<AppInfo> appList = null;
		if (packages != null) {
			int len = packages.size();
			appList = new ArrayList<AppInfo>(len);
			for (int i = 0; i < len; i++) {
				AppInfo appInfo = new AppInfo();
				ResolveInfo info = packages.get(i);
				String dir = info.activityInfo.applicationInfo.sourceDir;
				File dirF = new File(dir);

				appInfo.mAppName = info.loadLabel(pm).toString();
				appInfo.mInstalledTime = dirF.lastModified();
				appInfo.mPackageSize = dirF.length();
				appInfo.mStartCount = 0;
				appInfo.mPkgName = info.activityInfo.applicationInfo.packageName;
				ComponentName componentName = new ComponentName(
						info.activityInfo.applicationInfo.packageName,
						info.activityInfo.name);
				appInfo.setAppIntent(componentName, Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				appInfo.mIcon = info.activityInfo.loadIcon(pm);
				if ((info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
					// 系统程序
					appInfo.mFlag |= AppInfo.FLAG_SYS;
				} else {
					// 用户程序
					appInfo.mFlag |= AppInfo.FLAG_THIRDPART;
				}
				appList.add(appInfo);
			}
		}
		return appList;
	}

	/**
	 * 获取正在运行的前num数程序
	 */
	public static List getRunningApps(Context context, int num) {
		// 获取正在运行的任务
		List list = new ArrayList();
		try {
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);// 获取手机进程管理者
			List<ActivityManager.RunningTaskInfo> activityList = activityManager
					.getRunningTasks(num);// 获取正在运行的任务信息
			if (activityList != null) {
				for (int i = 0; i < activityList.size(); i++) {
					ActivityManager.RunningTaskInfo info = activityList.get(i);
					String packname = info.topActivity.getPackageName();
					AppInfo appInfo = AppInfoUtil.getAppInfo(context, packname);
					if (appInfo != null) {
						list.add(appInfo);
					}
				}
			}
		} catch (Throwable e) {
			LogUtil.e(e.toString());
		}
		return list;
	}

	/**
	 * 获取指定路径apk的APP信息
	 */
	public static AppInfo getApkAppInfo(Context context, String apkpath) {
		AppInfo appInfo = null;
		try {
			appInfo = new AppInfo();
			PackageInfo pkg = context.getPackageManager().getPackageArchiveInfo(apkpath, 0);
			ApplicationInfo applicationInfo = pkg.applicationInfo;
			AssetManager assetManager = new AssetManager();
			assetManager.addAssetPath(apkpath);// apkpath apk文件的路径
			Resources res = context.getResources();
			Resources apkResources = new Resources(assetManager, res.getDisplayMetrics(),
					res.getConfiguration());// 创建新的resources对象，用于后面加载apk文件中的资源文件
			CharSequence label = applicationInfo.nonLocalizedLabel;
			if (applicationInfo.labelRes != 0) {
				label = apkResources.getText(applicationInfo.labelRes);
			}
			Log.d("AppUtil", "label=" + label);
			// 获取图标
			if (applicationInfo.icon != 0) {
				Drawable icon = apkResources.getDrawable(applicationInfo.icon);
				appInfo.setIcon(icon);
			}
			// 程序包的名字
			appInfo.setPkgName(applicationInfo.packageName);
			appInfo.setName(label != null ? label.toString() : applicationInfo.packageName);
			appInfo.setPackageSize(new File(apkpath).length());
			appInfo.setVersionName(pkg.versionName);
			appInfo.setVersionCode(pkg.versionCode);
		} catch (Exception e) {
			e.printStackTrace();
			appInfo = null;
		}
		return appInfo;
	}

	/**
	 * 获取所有第三方程序包名
	 */
	public static JSONArray getThirdPartyPackages(Context context) {
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> packages = pm.queryIntentActivities(intent, 0);
		JSONArray array = new JSONArray();
		if (packages != null) {
			int len = packages.size();
			for (int i = 0; i < len; i++) {
				ResolveInfo info = packages.get(i);
				if ((info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
					array.put(info.activityInfo.packageName);
				}
			}
		}
		return array;
	}

	public static String getTopPackageName(Context context) {
		try {
			ComponentName activity = getTopActivity(context);
			if (activity != null) {
				return activity.getPackageName().trim();
			}
		} catch (Throwable e) {
			LogUtil.e(e.toString());
		}
		return null;
	}

	// 获取任务栈中最顶层的activity
	private static ComponentName getTopActivity(Context context) {
		ComponentName cn = null;
		try {
			ActivityManager mActivityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> localList = mActivityManager.getRunningTasks(1);
			// 取当前激活的任务栈
			cn = localList.get(0).topActivity;
		} catch (Throwable e) {
			LogUtil.e(e.toString());
			cn = null;
		}
		return cn;
	}

}
