package com.ralradex.paysdk.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public final class MetaConfig {

	private String cpId;

	private String channel;

	private String gameId;

	public static final MetaConfig instance = new MetaConfig();

	private Boolean exNet;

	private String pkgName;

	private Boolean testMode = false;

	private MetaConfig() {
	}

	public final void loadMetaData(Context context) {
		try {
			PackageManager pkgMgr = context.getPackageManager();
			ApplicationInfo appInfo = pkgMgr.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle mateData = appInfo.metaData;
			this.testMode = Boolean.valueOf(mateData.getBoolean("JODO_PAYSDK_TMODE"));
			if (this.testMode == null) {
				this.testMode = Boolean.valueOf(false);
			}
			this.cpId = mateData.getString("JODO_PAYSDK_CPID");
			this.gameId = mateData.getString("JODO_PAYSDK_GAMEID");
			this.channel = mateData.getString("JODO_PAYSDK_CHANNEL");
			this.exNet = Boolean.valueOf(mateData.getBoolean("JODO_PAYSDK_EXNET"));
			this.pkgName = mateData.getString("JODO_PAYSDK_PKGNAME");

			if (this.cpId == null) {
				throw new RuntimeException("initConstants error: JODO_PAYSDK_CPID not found");
			}
			if (this.gameId == null) {
				throw new RuntimeException("initConstants error: JODO_PAYSDK_GAMEID not found");
			}
			if (this.channel == null) {
				throw new RuntimeException("initConstants error: JODO_PAYSDK_CHANNEL not found");
			}
			if (this.exNet == null) {
				this.exNet = Boolean.valueOf(true);
			}
			if ((this.pkgName == null) && (this.testMode)) {
				Log.e("jodo", "pkgname is null");
			}
		} catch (Exception e) {
			e.printStackTrace();

			throw new RuntimeException("initConstants error: " + e.getMessage(), e);
		}
	}

	public final boolean isTestMode() {
		return this.testMode.booleanValue();
	}

	public final String getCpId() {
		return this.cpId;
	}

	public final String getGameId() {
		return this.gameId;
	}

	public final String getChannel() {
		return this.channel;
	}

	public final Boolean getExNet() {
		return this.exNet;
	}

	public final String getPkgName() {
		return this.pkgName;
	}
}
