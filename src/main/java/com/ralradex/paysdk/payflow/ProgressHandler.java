/*
 * Turns DOWNLOAD_PROGRESS messages into a percentage shown on the overlay's bar and text; messages
 * with other codes are ignored.
 */
package com.ralradex.paysdk.payflow;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralradex.paysdk.JodoPlaySDKStatusCode;

final class ProgressHandler extends Handler {
	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == JodoPlaySDKStatusCode.DOWNLOAD_PROGRESS) {
			long download_cursize = msg.arg1;
			long download_total_size = msg.arg2;
			Log.d("jodo unzip", "download_cursize:" + download_cursize + ",download_total_size:" + download_total_size);
			// The sizes are already longs when multiplied, so 5,000,000 of 20,000,000 bytes gives
			// 500,000,000 / 20,000,000 = 25 without int overflow.
			int progress = (int) (download_cursize * 100 / download_total_size);
			Log.d("jodo unzip", "progress:" + progress);
			ExtFileDownloader.progressBar.setProgress(progress);
			ExtFileDownloader.progressText.setText("Download... " + progress + "%");
		}
	}
}
