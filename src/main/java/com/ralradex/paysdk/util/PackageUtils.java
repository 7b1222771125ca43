package com.ralradex.paysdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.io.File;

public final class PackageUtils {

	public static Intent getApkInstallIntent(String filePath) {
		Intent ret = null;
		if (filePath != null) {
			try {
				final String url = "file://" + filePath;
				ret = buildApkViewIntent(url);
			} catch (Throwable t) {
			}
		}
		return ret;
	}

	public static boolean isSelfSystemApp(Context context) {
		boolean result = false;
		if (context != null) {
			String pkg = context.getPackageName();
			if (context != null) {
				result = isSystemApp(context.getPackageManager(), pkg);
			}
		}
		return result;
	}

	/**
	 * Starts the install only when the path is not blank and names an existing, non-empty regular
	 * file. true means the intent was handed over, not that the install succeeded.
	 */
	public static boolean installApkIfValid(Context context,
			String downloadedPath) {
		boolean ret = false;
		if (!StringUtils.isBlank(downloadedPath)) {
			File apk = new File(downloadedPath);
			if (apk.exists() && apk.isFile() && apk.length() > 0) {
				PackageUtils.installApk(context, downloadedPath);
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Returns true only when both packages can be read, the installed versionCode is at most the
	 * archive's, and HashUtil.computeFileHash gives the archive a non-null hash that differs from
	 * the installed APK's. For example, installed 5 and archive 5 with different bytes gives true,
	 * while archive 4 gives false whatever the bytes.
	 */
	public static boolean isApkUpdateAvailable(Context c, String pkgName,
			String archivePath) {
		boolean result = false;
		PackageInfo packageInfo = getInstalledPackageInfo(c, pkgName);
		PackageInfo archiveInfo = getArchiveInfo(c, archivePath);
		if (packageInfo != null && archiveInfo != null
				&& packageInfo.versionCode <= archiveInfo.versionCode) {

			try {
				String origin = HashUtil.computeFileHash(new File(
						packageInfo.applicationInfo.sourceDir));
				String archive = HashUtil.computeFileHash(new File(archivePath));
				if (archive != null && !archive.equals(origin)) {
					result = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	private static boolean isSystemApp(PackageManager pm, String pkgName) {
		boolean res = false;
		if ((pm == null) || (pkgName == null) || (pkgName.length() == 0)) {
			return res;
		}
		try {
			ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, 0);
			if ((appInfo != null)
					&& ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0)) {
				res = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return res;
	}

	public static int getVersionCode(Context context) {
		if (context != null) {
			PackageManager pm = context.getPackageManager();
			if (pm != null) {
				try {
					PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
					if (pi != null) {
						return pi.versionCode;
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		// -1 means the version code could not be read.
		return -1;
	}

	private static Intent buildApkViewIntent(String url) {
		Intent ret = null;
		if (url != null) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(url),
						"application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ret = intent;
			} catch (Throwable t) {
				LogUtil.logError(t.toString());
			}
		}
		return ret;
	}

	/**
	 * getPackageInfo throws for a package that is not installed; the exception is swallowed, so
	 * the answer is false. A null name also gives false.
	 */
	public static boolean isPackageInstalled(Context c, String packageName) {
		boolean ret = false;
		if (packageName != null) {
			try {
				final PackageInfo info = c.getPackageManager().getPackageInfo(
						packageName, 0);
				ret = (info != null);
			} catch (Throwable th) {
			}
		}
		return ret;
	}

	public static PackageInfo getArchiveInfo(Context c, String path) {
		PackageInfo ret = null;
		if (path != null) {
			try {
				final PackageManager pm = c.getPackageManager();
				ret = pm.getPackageArchiveInfo(path,
						PackageManager.GET_ACTIVITIES);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Reads INSTALL_NON_MARKET_APPS from the settings table that holds it at this SDK level:
	 * System, then Secure, then Global. Only a stored 1 counts as allowed; an absent setting
	 * defaults to 0 and gives false.
	 */
	public static boolean canInstallUnknownApps(Context c) {
		boolean result = false;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.CUPCAKE) {
			result = 1 == Settings.System.getInt(c.getContentResolver(),
					Settings.System.INSTALL_NON_MARKET_APPS, 0);
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			result = 1 == Settings.Secure.getInt(c.getContentResolver(),
					Settings.Secure.INSTALL_NON_MARKET_APPS, 0);
		} else {
			result = 1 == Settings.Global.getInt(c.getContentResolver(),
					Settings.Global.INSTALL_NON_MARKET_APPS, 0);
		}
		return result;
	}

	public static PackageInfo getInstalledPackageInfo(Context c, String pkgName) {
		if (pkgName != null) {
			try {
				PackageManager pm = c.getPackageManager();
				if (pm != null) {
					return pm.getPackageInfo(pkgName, 0);
				}
			} catch (Throwable t) {
			}
		}
		return null;
	}

	/**
	 * @param filePath
	 *            package file full path
	 */
	public static void installApk(Context c, String filePath) {
		if (filePath != null) {
			final String url = "file://" + filePath;
			try {
				Intent intent = buildApkViewIntent(url);
				if (intent != null) {
					c.startActivity(intent);
				}
			} catch (Throwable t) {
				LogUtil.logError(t.toString());
			}
		}
	}

}
