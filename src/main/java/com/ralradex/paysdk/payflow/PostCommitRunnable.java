package com.ralradex.paysdk.payflow;

import android.os.Handler;

/**
 * Runs ResourceUnzipper.unzipEntries with the handler given at construction.
 */
final class PostCommitRunnable implements Runnable {
	
 final Handler handler;

 PostCommitRunnable(Handler handler) {
    this.handler = handler;
 }

 @Override
 public final void run() {
	 ResourceUnzipper.unzipEntries(handler);
 }
}
