package com.ralradex.paysdk.payflow;

import android.os.Handler;
import android.os.Message;

final class DownloadProgressHandler extends Handler{	
    @Override
    public final void handleMessage(Message msg) {
        // For UNZIP_PROGRESS, arg1 holds the entries done and arg2 the total. For example, 512 of 2048
        // shows 25%.
        if(msg.what==SdkFacade.UNZIP_PROGRESS){
        	int downloadSize = msg.arg1;
        	int fileSize = msg.arg2;
        	int percent = downloadSize*100/fileSize;
        	ResourceUnzipper.progressBar.setProgress(percent);
        	ResourceUnzipper.belowText.setText("Loading... "+percent+"%");
            // The floating layout is removed only when done equals the total exactly.
            if(downloadSize==fileSize){
            	ResourceUnzipper.windowManager.removeView(ResourceUnzipper.floatLayout);
            }
        }
        // For UNZIP_RESULT, extra files are fetched only when arg1 is 1 and autoDownloadExtFiles is
        // set. Errors are printed and dropped.
        if(msg.what==SdkFacade.UNZIP_RESULT&&msg.arg1==1&&ResourceUnzipper.autoDownloadExtFiles) {
        	//下载其它文件
        	try {
				ExtFileDownloader.start(ResourceUnzipper.appContext, ResourceUnzipper.unzipInfo, ResourceUnzipper.unzipHandler);
			} catch (Throwable e) { 
				e.printStackTrace();
			}
        }
    }
}
