/*
 * Serializable settings for resource download and unzip: target folder path, whether to overwrite,
 * whether to use a custom activity, and whether to download extra files automatically.
 */
package com.ralradex.paysdk.model;

import java.io.Serializable;

public class UnzipInfo  implements Serializable {
	/**
	 * Fixed so that serialized instances keep matching this class after field changes that stay
	 * compatible.
	 */
	private static final long serialVersionUID = 3200994949219473533L;
	private boolean enableOverride;
	private String storageFolderAbsolutePath;
	private boolean useCustomizedActivtiy = false;
	/**
	 * Defaults: enableOverride false, custom activity false, auto-download true, path null.
	 */
	private boolean autoDownloadExtFiles = true;

	public String getStorageFolderAbsolutePath() {
		return storageFolderAbsolutePath;
	}

	public boolean isAutoDownloadExtFiles() {
		return autoDownloadExtFiles;
	}

	public boolean isEnableOverride() {
		return enableOverride;
	}

	public boolean isUseCustomizedActivity() {
		return useCustomizedActivtiy;
	}

	public void setAutoDownloadExtFiles(boolean autoDownloadExtFiles) {
		this.autoDownloadExtFiles = autoDownloadExtFiles;
	}

	public void setEnableOverride(boolean enableOverride) {
		this.enableOverride = enableOverride;
	}

	public void setStorageFolderAbsolutePath(String path) {
		this.storageFolderAbsolutePath = path;
	}

	public void setUseCustomizedActivity(boolean useCustomizedActivity) {
		this.useCustomizedActivtiy = useCustomizedActivity;
	}
	
}
