/*
 * Reports a successful auto login with the dialog's current account. onLoginSuccess runs it on a
 * new thread when the four-second minimum has already passed.
 */
package com.ralradex.paysdk.popup;

import com.ralradex.paysdk.manager.JodoCallbackManager;

final class AutoLoginRunnable implements Runnable {
	final AutoLoginDialog dialog;

	AutoLoginRunnable(AutoLoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		JodoCallbackManager.onLoginSuccess(dialog.context, dialog.account, true);
	}
}
