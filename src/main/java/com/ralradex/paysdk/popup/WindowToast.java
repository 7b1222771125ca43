/*
 * Shows a brief message in a floating overlay window added directly to the WindowManager, so it
 * needs no Activity. show inflates the layout, sets the title and app icon, adds the view, plays
 * the enter animation and asks WindowToastHandler to close it after 2000 ms. Tapping the content
 * or the account button opens the URL in the SDK webview, if one is set, and moves the close to
 * 500 ms after the tap. The handler, the animation listener and RemoveViewRunnable read the window
 * manager, the views and the exit animation fields directly.
 */
package com.ralradex.paysdk.popup;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralradex.paysdk.JodoWebviewActivity;
import com.ralradex.paysdk.config.MetaConfig;
import com.ralradex.paysdk.util.AppIconUtil;
import com.ralradex.paysdk.util.LogUtil;
import com.ralradex.paysdk.util.ResourceUtil;
import com.ralradex.paysdk.util.StringUtils;

public final class WindowToast implements View.OnClickListener {
	Context context;
	WindowManager windowManager;
	ViewGroup rootView;
	ViewGroup contentView;
	TextView titleView;
	View accountButton;
	String message;
	String url;
	/**
	 * Animation resource ids. Zero or less means none, so the view is added or removed without
	 * animating.
	 */
	int enterAnimation;
	int exitAnimation;
	/**
	 * Always 1, so each show schedules the automatic close and each tap reschedules it.
	 */
	private final int kind = 1;
	private ToastCallback callback;

	/**
	 * Null when the toast is created with a null context. In that case show throws at its first
	 * use of context, and the catch takes the error.
	 */
	private Handler handler = null;

	private WindowToast(Context context, String message, String url) {
		this.context = context;
		this.message = message;
		this.url = url;
		if (context != null) {
			handler = new WindowToastHandler(this, context.getMainLooper());
		}
	}

	public final static WindowToast create(Context context, String message,
			String url) {
		return new WindowToast(context, message, url);
	}

	public final void show(int enterAnimation, int exitAnimation) {
		this.enterAnimation = enterAnimation;
		this.exitAnimation = exitAnimation;
		WindowManager.LayoutParams layoutParams;
		try {
			windowManager = (WindowManager) context.getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE);
			rootView = (ViewGroup) ViewGroup.inflate(context,
					ResourceUtil.getResId(context, "layout",
							"jodoplay_wmtoast_layout"), null);
			contentView = (ViewGroup) rootView.findViewById(ResourceUtil
					.getResId(context, "id", "jodoplay_wmtoast_content"));
			titleView = (TextView) rootView.findViewById(ResourceUtil.getResId(
					context, "id", "jodoplay_wmtoast_title"));
			accountButton = rootView.findViewById(ResourceUtil.getResId(
					context, "id", "jodoplay_account_btn"));
			ImageView iconView = (ImageView) rootView.findViewById(ResourceUtil
					.getResId(context, "id", "jodoplay_game_icon"));
			iconView.setImageResource(AppIconUtil.findLaunchInfo(context,
					context.getPackageName()).getIconRes());
			titleView.setText(message);
			if (contentView != null) {
				contentView.setOnClickListener(this);
			}
			if (accountButton != null) {
				accountButton.setOnClickListener(this);
			}
			layoutParams = new WindowManager.LayoutParams();
			// TYPE_PHONE is an overlay window type and needs the overlay permission. Without it
			// addView throws and the toast simply does not appear.
			layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
			layoutParams.format = PixelFormat.TRANSLUCENT;
			// Keys and touches outside the toast still reach whatever is below it.
			layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			layoutParams.gravity = Gravity.CENTER;
			layoutParams.x = 0;
			layoutParams.y = 0;
			layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			if (rootView.getParent() == null) {
				windowManager.addView(rootView, layoutParams);
				if (enterAnimation > 0) {
					contentView.startAnimation(AnimationUtils.loadAnimation(
							context, enterAnimation));
				}
			}
			if (kind == 1) {
				// The timer starts after addView, so the 2000 ms include the enter animation.
				handler.sendEmptyMessageDelayed(1, 2000);
			}
		} catch (Throwable e) {
			if (MetaConfig.isTestMode()) {
				LogUtil.logError(e);
			}
		}
	}

	/**
	 * Example: a tap 300 ms after show cancels the pending 2000 ms close, and the toast starts
	 * closing at about 800 ms.
	 */
	@Override
	public final void onClick(View view) {
		if (view.equals(contentView) || view.equals(accountButton)) {
			try {
				if (StringUtils.isEmpty(url) == false) {
					try {
						// Opened as an ordinary page, not a payment page.
						JodoWebviewActivity.loadUrl(context, url, null,
								JodoWebviewActivity.TYPE_OTHERS, true,
								new WebviewCallbackAdapter());
					} catch (Throwable e) {
						if (MetaConfig.isTestMode()) {
							LogUtil.logError(e);
						}
					}
				} else if (callback != null) {
				}
				// a click closes the toast sooner
				if (kind == 1 && handler != null) {
					handler.removeMessages(1);
					handler.sendEmptyMessageDelayed(1, 500);
				}
			} catch (Throwable e) {
				if (MetaConfig.isTestMode()) {
					LogUtil.logError(e);
				}
			}
		}
	}
}
