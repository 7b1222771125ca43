/*
 * Turns unzip Handler messages into UnzipCallbackListener calls on the thread of its Looper.
 * UNZIP_PROGRESS passes arg1 and arg2 as progress and total, and UNZIP_RESULT passes known result
 * codes on.
 */
package com.ralradex.paysdk.payflow;

import android.os.Handler;
import android.os.Message;

import com.ralradex.paysdk.interfaces.UnzipCallbackListener;

final class UnzipProgressHandler extends Handler {
    /**
     * SdkFacade rejects a null listener before building this handler.
     */
    final UnzipCallbackListener listener;

    UnzipProgressHandler(UnzipCallbackListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == SdkFacade.UNZIP_PROGRESS) {
            int progress = msg.arg1;
            int totalProgress = msg.arg2;
            listener.onProgressCallback(progress, totalProgress);
        }

        if (msg.what == SdkFacade.UNZIP_RESULT) {
            // Only codes 0, 1, 2 and 99 reach the listener; any other arg1 is dropped silently.
            switch(msg.arg1) {
                case 0:
                    listener.onResultCallback(0);
                    break;
                case 1:
                    listener.onResultCallback(1);
                    break;
                case 2:
                    listener.onResultCallback(2);
                    break;
                case 99:
                    listener.onResultCallback(99);
                    break;
            }
        }

    }
}
