/*
 * Dismisses the listener's dialog after the short post delay and ignores any error.
 */
package com.ralradex.paysdk.popup;

final class DismissRunnable implements Runnable {
	final DismissAnimationListener listener;

	DismissRunnable(DismissAnimationListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		try {
			listener.dialog.dismiss();
		} catch (Throwable e) {
		}
	}
}
