/*
 * Closes a WindowToast when message 1 arrives on the main thread. With an exit animation, the
 * listener removes the view once the animation finishes; with none, the root view is removed at
 * once. If show failed before the window manager was set, nothing happens.
 */
package com.ralradex.paysdk.popup;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ralradex.paysdk.config.MetaConfig;
import com.ralradex.paysdk.util.LogUtil;

final class WindowToastHandler extends Handler {
	final WindowToast toast;

	WindowToastHandler(WindowToast toast, Looper looper) {
		super(looper);
		this.toast = toast;
	}

	@Override
	public final void handleMessage(Message message) {
		try {
			if (message.what == 1) {
				try {
					if (toast.windowManager != null && toast.exitAnimation > 0) {
						Animation animationOut = AnimationUtils.loadAnimation(toast.context, toast.exitAnimation);
						animationOut.setAnimationListener(new ToastAnimationListener(toast));
						// Animates contentView rather than rootView, so the window stays attached
						// until RemoveViewRunnable removes it.
						toast.contentView.startAnimation(animationOut);
					} else if (toast.windowManager != null) {
						toast.windowManager.removeView(toast.rootView);
					}
				} catch (Throwable e) {
					if (MetaConfig.isTestMode()) {
						LogUtil.logError(e);
					}
				}
			}
		} catch (Throwable e) {
			if (MetaConfig.isTestMode()) {
				LogUtil.logError(e);
			}
		}
	}
}
