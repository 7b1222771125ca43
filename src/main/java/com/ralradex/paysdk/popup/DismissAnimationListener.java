/*
 * Finishes the dialog's fade-out. When the animation ends, the content is hidden and the dialog is
 * dismissed 50 ms later through DismissRunnable, or at once if there is no content view. Errors
 * here are ignored silently.
 */
package com.ralradex.paysdk.popup;

import android.view.View;
import android.view.animation.Animation;

final class DismissAnimationListener implements Animation.AnimationListener {
	final AutoLoginDialog dialog;

	DismissAnimationListener(AutoLoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		try {
			if (dialog.contentView != null) {
				dialog.contentView.setVisibility(View.GONE);
				DismissRunnable dismissRunnable = new DismissRunnable(
						this);
				dialog.contentView.postDelayed(dismissRunnable,
						50L);
			} else {
				dialog.dismiss();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
