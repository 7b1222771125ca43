/*
 * Runnable that shows the pay activity's progress indicator when run.
 */
package com.ralradex.paysdk.wallet;

final class DismissProgressTask implements Runnable {
	
	@Override
	public final void run() {
		GooglePayActivity.showProgress();
	}
}
