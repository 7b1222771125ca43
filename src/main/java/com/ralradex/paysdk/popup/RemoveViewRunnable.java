/*
 * Removes the toast's root view from the window manager after its exit animation ends. A failure,
 * such as the view no longer being attached, is only logged in test mode.
 */
package com.ralradex.paysdk.popup;

import com.ralradex.paysdk.config.MetaConfig;
import com.ralradex.paysdk.util.LogUtil;

final class RemoveViewRunnable implements Runnable {
	final ToastAnimationListener listener;

	RemoveViewRunnable(ToastAnimationListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		try {
			listener.toast.windowManager.removeView(listener.toast.rootView);
		} catch (Throwable e) {
			if (MetaConfig.isTestMode()) {
				LogUtil.logError(e);
			}
		}
	}
}
