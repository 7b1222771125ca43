/*
 * Reads the SDK settings from the app's manifest meta-data into static fields, which the getters
 * return. loadMetaData has to run first, and doInit calls it as a setup step. A missing CPID,
 * GAMEID or CHANNEL throws a RuntimeException. Every exception inside is printed and rethrown
 * wrapped in a RuntimeException with an "initConstants error" message.
 */
package com.ralradex.paysdk.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public final class MetaConfig {

	private static String cpId;

	private static String channel;

	private static String gameId;

	/**
	 * All fields are static, so this instance shares state with every direct static call.
	 */
	public static final MetaConfig instance = new MetaConfig();

	private static Boolean exNet;

	private static String pkgName;

	/**
	 * Starts as false so isTestMode can be called before loadMetaData.
	 */
	private static Boolean testMode = false;

	private MetaConfig() {
	}

	/**
	 * An absent boolean key reads as false, and an absent string key reads as null. If the app
	 * declares no meta-data, the bundle is null, and the resulting exception is wrapped like any
	 * other.
	 */
	public static void loadMetaData(Context context) {
		try {
			PackageManager pkgMgr = context.getPackageManager();
			ApplicationInfo appInfo = pkgMgr.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = appInfo.metaData;
			testMode = Boolean.valueOf(metaData.getBoolean("JODO_PAYSDK_TMODE"));
			if (testMode == null) {
				testMode = Boolean.valueOf(false);
			}
			cpId = metaData.getString("JODO_PAYSDK_CPID");
			gameId = metaData.getString("JODO_PAYSDK_GAMEID");
			channel = metaData.getString("JODO_PAYSDK_CHANNEL");
			exNet = Boolean.valueOf(metaData.getBoolean("JODO_PAYSDK_EXNET"));
			pkgName = metaData.getString("JODO_PAYSDK_PKGNAME");

			if (cpId == null) {
				throw new RuntimeException("initConstants error: JODO_PAYSDK_CPID not found");
			}
			if (gameId == null) {
				throw new RuntimeException("initConstants error: JODO_PAYSDK_GAMEID not found");
			}
			if (channel == null) {
				throw new RuntimeException("initConstants error: JODO_PAYSDK_CHANNEL not found");
			}
			if (exNet == null) {
				exNet = Boolean.valueOf(true);
			}
			// A missing package name is not an error: it is only logged, and only in test mode.
			if ((pkgName == null) && (testMode)) {
				Log.e("jodo", "pkgname is null");
			}
		} catch (Exception e) {
			e.printStackTrace();

			throw new RuntimeException("initConstants error: " + e.getMessage(), e);
		}
	}

	public static boolean isTestMode() {
		return testMode.booleanValue();
	}

	public static String getCpId() {
		return cpId;
	}

	public static String getGameId() {
		return gameId;
	}

	public static String getChannel() {
		return channel;
	}

	public static Boolean getExNet() {
		return exNet;
	}

	public static String getPkgName() {
		return pkgName;
	}
}
