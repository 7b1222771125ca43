/*
 * Reads the host app's label, version code and version name from the PackageManager into a holder
 * that has only getters. Instances come only from loadAppInfo, because the constructor is private.
 * Reporter uses them to detect version changes and to put the app name into the rating dialog.
 */
package com.ralradex.paysdk.payflow;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AppInfo2 {
    
	private String appName;
    private int versionCode;
    private String versionName;
    
    private AppInfo2() {

    }
    
    /*
     *加载app信息
     */
    public static AppInfo2 loadAppInfo(Context context) {

        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo = null;
        PackageInfo pi = null;
        try {
            // Both lookups use the calling context's own package name, and flag 0 asks for no
            // extra data.
            appInfo = pm.getApplicationInfo(context.getApplicationInfo().packageName, 0);
            pi = pm.getPackageInfo(context.getApplicationInfo().packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {

        }

        AppInfo2 appInfo2 = new AppInfo2();
        appInfo2.appName = pm.getApplicationLabel(appInfo).toString();
        appInfo2.versionCode = pi.versionCode;
        appInfo2.versionName = pi.versionName;

        return appInfo2;
    }
    
    public final String getAppName() {
        return appName;
    }
    
    public final int getVersionCode() {
        return versionCode;
    }
    
    public final String getVersionName() {
        return versionName;
    }
}
