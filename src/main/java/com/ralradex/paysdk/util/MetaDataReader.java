/*
 * Reads one entry of this app's manifest meta-data and returns it as a string, converting only
 * String, Integer and Boolean values. Any other type, a missing key or a failure gives null.
 */
package com.ralradex.paysdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class MetaDataReader {
	public static String getMetaData(Context context, String name) {
		String ret = null;
		try {
			Object result = readMetaData(context, name);
			if (result instanceof String) {
				ret = (String) result;
			} else if (result instanceof Integer) {
				ret = String.valueOf((Integer) result);
			} else if (result instanceof Boolean) {
				ret = String.valueOf((Boolean) result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	private static Object readMetaData(Context context, String name) {
		Object res = null;
		try {
			String pkgName = context.getPackageName();
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);

			// metaData is null when the app declares none; the NullPointerException that follows
			// is caught in getMetaData.
			Bundle metaData = info.metaData;
			res = metaData.get(name);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return res;
	}
}
