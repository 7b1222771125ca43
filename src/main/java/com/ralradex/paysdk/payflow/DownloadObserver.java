/*
 * Receives change notifications for the download table and forwards them to the progress handler.
 * On each change it reads the current download's progress array and posts its first two entries as
 * a DOWNLOAD_PROGRESS message, which ProgressHandler treats as downloaded bytes and total bytes.
 */
package com.ralradex.paysdk.payflow;

import android.database.ContentObserver;
import android.util.Log;

import com.ralradex.paysdk.JodoPlaySDKStatusCode;

final class DownloadObserver extends ContentObserver {
	public DownloadObserver() {
		super(null);
	}

	@Override
	public final void onChange(boolean selfChange) {
		Log.d("jodo unzip", "downloading...");
		int[] bytesAndStatus = ExtFileDownloader.downloadHelper.getProgress(ExtFileDownloader.downloadId);
		ExtFileDownloader.progressHandler.sendMessage(ExtFileDownloader.progressHandler.obtainMessage(JodoPlaySDKStatusCode.DOWNLOAD_PROGRESS, bytesAndStatus[0], bytesAndStatus[1]));
	}
}
