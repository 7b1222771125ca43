/*
 * Reacts to DownloadManager completion broadcasts for the download that ExtFileDownloader started,
 * reading the status from index 2 of the helper's progress array. On failure it removes the
 * overlay, sends UNZIP_RESULT with arg1 set to 1 to the event handler, deletes the download, and
 * unregisters this receiver and the observer. On success it unregisters both listeners, removes
 * the overlay and passes the stored unzip info and handler to ResourceUnzipper.
 */
package com.ralradex.paysdk.payflow;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class DownloadReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
		 Log.d("jodo unzip", "receiver");
		int[] progressInfo = ExtFileDownloader.downloadHelper.getProgress(ExtFileDownloader.downloadId);
	    // Paused and pending fall through to the running case, so in those states the receiver
	    // only logs and keeps listening.
	    switch (progressInfo[2]) {
	      case DownloadManager.STATUS_FAILED:
	    	Log.v("jodo unzip", "下载失败");
	        Log.d("jodo unzip", "eventHandler:" + ExtFileDownloader.eventHandler);
	        ExtFileDownloader.windowManager.removeView(ExtFileDownloader.progressLayout);
	        ExtFileDownloader.eventHandler.sendMessage(ExtFileDownloader.eventHandler.obtainMessage(SdkFacade.UNZIP_RESULT, 1, 0));
	        Log.d("jodo unzip", "after hanlder.");
	        
	        // The failed entry is removed from DownloadManager before the listeners are detached.
	        ExtFileDownloader.downloadHelper.remove(new long[] { ExtFileDownloader.downloadId });
	        if (ExtFileDownloader.downloadReceiver != null) {
	          ExtFileDownloader.appContext.unregisterReceiver(ExtFileDownloader.downloadReceiver);
	        }
	        if (ExtFileDownloader.observer != null) {
	          ExtFileDownloader.appContext.getContentResolver().unregisterContentObserver(ExtFileDownloader.observer);
	        }
	        
	        break;
	      case DownloadManager.STATUS_PAUSED:
	    	Log.v("jodo unzip", "STATUS_PAUSED");
	      case DownloadManager.STATUS_PENDING:
	    	Log.v("jodo unzip", "STATUS_PENDING");
	      case DownloadManager.STATUS_RUNNING:
	    	Log.v("jodo unzip", "STATUS_RUNNING"); 
	        break;
	      case DownloadManager.STATUS_SUCCESSFUL:
    	  	Log.v("jodo unzip", "下载完成"); 
    	  	if (ExtFileDownloader.downloadReceiver != null) {
    	  		ExtFileDownloader.appContext.unregisterReceiver(ExtFileDownloader.downloadReceiver);
    	  	}
    	  	if (ExtFileDownloader.observer != null) {
    	  		ExtFileDownloader.appContext.getContentResolver().unregisterContentObserver(ExtFileDownloader.observer);
    	  	}
    	  	ExtFileDownloader.windowManager.removeView(ExtFileDownloader.progressLayout);
    	  	ResourceUnzipper.startUnzip(context, ExtFileDownloader.unzipInfo, ExtFileDownloader.eventHandler);
	    }
	}
}
