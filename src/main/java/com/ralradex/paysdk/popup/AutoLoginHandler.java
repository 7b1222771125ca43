/*
 * Carries out the auto-login dialog's delayed steps on the main thread. Message 1 reports success,
 * swaps the cancel button for the account button, shows a welcome title and schedules message 2
 * two seconds later. Message 2 fades the dialog out and clears both pending messages.
 */
package com.ralradex.paysdk.popup;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.ralradex.paysdk.config.MetaConfig;
import com.ralradex.paysdk.manager.JodoCallbackManager;
import com.ralradex.paysdk.util.LogUtil;

final class AutoLoginHandler extends Handler {
	final AutoLoginDialog dialog;

	AutoLoginHandler(AutoLoginDialog dialog,
			Looper looper) {
		super(looper);
		this.dialog = dialog;
	}

	@Override
	public final void handleMessage(Message message) {
		try {
			if (message.what == 1) {
				JodoCallbackManager.onLoginSuccess(dialog.context, dialog.account,
						true);
				// Scheduled before the view changes, so the dialog still closes if updating them
				// throws.
				dialog.handler.sendEmptyMessageDelayed(2, 2000L);
				try {
					dialog.cancelButton.setVisibility(View.GONE);
					dialog.accountButton.setOnClickListener(dialog);
					dialog.accountButton.setVisibility(View.VISIBLE);
					String displayName = JodoCallbackManager.buildDisplayName(
							dialog.context, dialog.account);
					dialog.titleView.setText(AutoLoginDialog.getStringRes(dialog.context,
							"jodoplay_welcome")
							+ displayName);
				} catch (Throwable e) {
					if (MetaConfig.isTestMode()) {
						LogUtil.logError(e);
					}
				}
				// Drops any other queued message 1, so a second success within the wait is not
				// reported again.
				dialog.handler.removeMessages(1);
			} else if (message.what == 2) {
				dialog.startDismissAnimation();
				dialog.handler.removeMessages(1);
				dialog.handler.removeMessages(2);
			}
		} catch (Throwable e) {
			if (MetaConfig.isTestMode()) {
				LogUtil.logError(e);
			}
		}
	}
}
