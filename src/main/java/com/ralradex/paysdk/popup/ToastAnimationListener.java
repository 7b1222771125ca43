/*
 * Ends a WindowToast's exit animation by hiding the content and posting RemoveViewRunnable 50 ms
 * later.
 */
package com.ralradex.paysdk.popup;

import android.view.View;
import android.view.animation.Animation;

final class ToastAnimationListener implements Animation.AnimationListener {
	final WindowToast toast;

	ToastAnimationListener(WindowToast toast) {
		this.toast = toast;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		if (toast.contentView != null) {
			// Posted through the content view, which is still attached, so the removal runs after
			// the hide. With no content view the window is left in place.
			toast.contentView.postDelayed(new RemoveViewRunnable(this), 50L);
			toast.contentView.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
