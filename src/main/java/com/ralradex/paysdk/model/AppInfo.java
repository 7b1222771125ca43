/*
 * Holds one application's display and launch data (name, package, icon, version, launcher intent,
 * type bits) in public fields with getters and setters. obtainAppInfo gives a starting instance
 * with defaults, and getIcon fills the icon lazily from the installed package and caches it.
 * isInAppList and getIndexFromAppList search lists through equals, which compares only hashCode
 * values; hashCode is Object's, so two separate instances with the same package name usually do
 * not match.
 */
package com.ralradex.paysdk.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.ralradex.paysdk.util.PackageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The FLAG_ values are distinct bits, so they can be OR-ed into mFlag; for example FLAG_THIRDPART
 * | FLAG_GAME gives 0x000A.
 */
public class AppInfo {
	/** 系统应用 */
	public final static int FLAG_SYS = 0x0001;
	/** 第三方应用 */
	public final static int FLAG_THIRDPART = 0x0002;
	/** 广告推荐应用 */
	public final static int FLAG_AD = 0x0004;
	/** 游戏应用 */
	public final static int FLAG_GAME = 0x0008;
	/**
	 * 普通应用
	 */
	public final static int FLAG_APP = 0x0010;
	
	/** 应用名称 */
	public String mAppName;
	/** 应用包名 */
	public String mPkgName;
	/** 应用安装时间 */
	public long mInstalledTime;
	/** 应用的大小 */
	public long mPackageSize;
	/** 应用的序号 */
	public int mOrder;
	/** 应用被打开的次数 */
	public int mStartCount;
	/** 应用的显示图标 */
	public Drawable mIcon;
	/** 应用的显示图标的下载地址 */
	public String mIconUrl;
	/** 应用的Intent */
	public Intent mIntent;
	/** 应用的类型标记 */
	public int mFlag;
	/** 应用的版本名 */
	public String mVersionName;
	public int mVersionCode;
	public String mDownloadUrl;

	/**
	 * Returns true only when p is non-null and equal to mPkgName, so a null argument gives false,
	 * and so does a null mPkgName with a non-null argument.
	 */
	public boolean equalPkgName(String p) {
		try {
			if (p != null) {
				if (p.equals(mPkgName)) {
					return true;
				}
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	public static boolean isInAppList(List list, AppInfo appInfo) {
		if (list != null) {
			if (appInfo != null) {
				if (list.contains(appInfo)) {
					return true;
				}
			}
		}
		return false;
	}

	public static int getIndexFromAppList(ArrayList list, AppInfo appInfo) {
		if (appInfo != null) {
			if (list != null) {
				return list.indexOf(appInfo);
			}
		}
		return -1;
	}

	/**
	 * Package name, intent, icon URL and version fields are left unset, so callers must fill
	 * mPkgName before getIcon can find anything.
	 */
	public static AppInfo obtainAppInfo() {
		AppInfo mAppInfo = new AppInfo();
		mAppInfo.setName(""); 
		mAppInfo.setInstalledTime(System.currentTimeMillis());
		mAppInfo.setPackageSize(1);
		mAppInfo.setOrder(0);
		mAppInfo.setStartCount(0);
		mAppInfo.mFlag = 0;
		mAppInfo.setIcon(null);
		return mAppInfo;
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		// Beyond identity, two instances count as equal only when their hashCode values match;
		// package name and the other fields are not compared.
		if (this == o) {
			return true;
		}
		if (!(o instanceof AppInfo)) {
			return false;
		} else {
			AppInfo p = (AppInfo) o;
			if (hashCode() != p.hashCode()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public String toString() {
		// Null fields print as "null", for example "null:null" on a fresh instance.
		return mAppName + ":" + mPkgName;
	}

	public String getName() {
		return mAppName;
	}

	public String getPkgName() {
		return mPkgName;
	}

	public long getInstalledTime() {
		return mInstalledTime;
	}

	public long getPackageSize() {
		return mPackageSize;
	}

	public int getOrder() {
		return mOrder;
	}

	public int getStartCount() {
		return mStartCount;
	}

	/**
	 * Loads the icon once and keeps it in mIcon, so later calls skip the package lookup; when
	 * PackageUtils returns null, nothing is cached and the next call tries again.
	 */
	public Drawable getIcon(Context context) {
		if (null != mIcon) {
			return mIcon;
		}

		PackageInfo info = PackageUtils.getInstalledPackageInfo(context, mPkgName);
		if (null != info) {
			PackageManager pm = context.getPackageManager();
			mIcon = info.applicationInfo.loadIcon(pm);
		}
		return mIcon;
	}

	public Intent getIntent() {
		return mIntent;
	}

	public String getIconUrl() {
		return mIconUrl;
	}

	public void setName(String n) {
		mAppName = n;
	}

	public void setPkgName(String n) {
		mPkgName = n;
	}

	public void setPackageSize(long s) {
		mPackageSize = s;
	}

	public void setIcon(Drawable i) {
		mIcon = i;
	}

	public void setIconUrl(String iu) {
		mIconUrl = iu;
	}

	public void setInstalledTime(long i) {
		mInstalledTime = i;
	}

	public void setOrder(int o) {
		mOrder = o;
	}

	public void setStartCount(int s) {
		mStartCount = s;
	}

	public void setIntent(Intent i) {
		mIntent = i;
	}

	/**
	 * Builds a MAIN/LAUNCHER intent for the component; setFlags replaces any flags already on the
	 * intent rather than adding to them.
	 */
	public final void setAppIntent(ComponentName c, int flag) {
		mIntent = new Intent(Intent.ACTION_MAIN);
		mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		mIntent.setComponent(c);
		mIntent.setFlags(flag);
	}

	public String getVersionName() {
		return mVersionName;
	}

	public void setVersionName(String versionName) {
		this.mVersionName = versionName;
	}

	public int getVersionCode() {
		return mVersionCode;
	}

	public void setVersionCode(int versionCode) {
		this.mVersionCode = versionCode;
	}
}
