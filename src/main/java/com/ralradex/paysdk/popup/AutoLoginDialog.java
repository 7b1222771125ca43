/*
 * Shows a non-cancelable dialog that signs the saved account in again without user input, and
 * falls back to the login screen when it cannot. launchAutoLogin checks the stored account and
 * either opens the login activity or builds the dialog and calls show. show animates the content
 * in and starts a password or OAuth login task with the dialog as listener. Success is held until
 * the dialog has been visible four seconds, after which AutoLoginHandler reports it and later
 * fades the dialog out. Failure or the cancel button dismisses the dialog and opens the login
 * activity.
 */
package com.ralradex.paysdk.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralradex.paysdk.JodoLoginActivity;
import com.ralradex.paysdk.JodoPlaySDKManager;
import com.ralradex.paysdk.account.JodoAccount;
import com.ralradex.paysdk.account.JodoAccountManager;
import com.ralradex.paysdk.config.MetaConfig;
import com.ralradex.paysdk.api.LoginListener;
import com.ralradex.paysdk.api.LoginTask;
import com.ralradex.paysdk.api.OauthLoginTask;
import com.ralradex.paysdk.util.AppIconUtil;
import com.ralradex.paysdk.util.LogUtil;
import com.ralradex.paysdk.util.ResourceUtil;
import com.ralradex.paysdk.util.StringUtils;
import com.ralradex.paysdk.util.TaskRunner;

public final class AutoLoginDialog extends Dialog
		implements
			View.OnClickListener, LoginListener {
	/**
	 * Runs on the main looper, so AutoLoginHandler's work happens on the UI thread. Message 1
	 * reports a delayed success and message 2 starts the fade-out.
	 */
	Handler handler;
	/**
	 * Set by the cancel button. After that, a success is ignored and a failure does not open the
	 * login screen a second time.
	 */
	boolean cancelledByUser;
	Context context;
	TextView titleView;
	TextView tipView;
	ViewGroup contentView;
	Button cancelButton;
	/**
	 * Gets its click listener only when AutoLoginHandler shows the welcome text, so it opens
	 * account management only after a delayed success.
	 */
	View accountButton;
	ImageView iconView;
	/**
	 * Starts as the stored account used for the request. It is replaced by the account passed to
	 * onLoginSuccess, which the handler and AutoLoginRunnable then report.
	 */
	JodoAccount account = null;

	/**
	 * Set in show() right before the login task is started; the minimum display time is measured
	 * from here.
	 */
	long startTime;

	/**
	 * Only launchAutoLogin creates the dialog, and only after checking the credentials. The
	 * no-title feature is requested before setContentView because Android rejects feature requests
	 * once content is added. setCancelable(false) leaves the cancel button as the only way for the
	 * user to close the dialog.
	 */
	private AutoLoginDialog(Context context, JodoAccount account) {
		super(
				context,
				ResourceUtil
						.getResId(context, "style", "jodoplay_dialog_theme"));
		this.account = account;
		this.context = context;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		cancelledByUser = false;

		handler = new AutoLoginHandler(this, this.context.getMainLooper());

		setCancelable(false);
		setContentView(ResourceUtil.getResId(context, "layout",
				"jodoplay_autologin_layout"));
		contentView = (ViewGroup) findViewById(ResourceUtil.getResId(context,
				"id", "jodoplay_autologin_content"));
		cancelButton = (Button) findViewById(ResourceUtil.getResId(context,
				"id", "jodoplay_autologin_cancel"));
		titleView = (TextView) findViewById(ResourceUtil.getResId(context,
				"id", "jodoplay_autologin_title"));
		tipView = (TextView) findViewById(ResourceUtil.getResId(context, "id",
				"jodoplay_autologin_tip"));
		accountButton = findViewById(ResourceUtil.getResId(context,
				"id", "jodoplay_account_btn"));
		iconView = (ImageView) findViewById(ResourceUtil.getResId(context, "id",
				"jodoplay_game_icon"));
		iconView.setImageResource(AppIconUtil.findLaunchInfo(context,
				context.getPackageName()).getIconRes());
		cancelButton.setOnClickListener(this);
	}

	/**
	 * Looks up a string resource by name at runtime through ResourceUtil. AutoLoginHandler uses it
	 * too.
	 */
	final static String getStringRes(Context context, String resName) {
		return context.getString(ResourceUtil.getResId(context, "string",
				resName));
	}

	/**
	 * DismissAnimationListener hides the content and dismisses the dialog when this fade-out ends.
	 * If loading the animation throws, the error is only logged in test mode and the dialog stays
	 * as it is.
	 */
	final void startDismissAnimation() {
		try {
			Animation animationOut = AnimationUtils.loadAnimation(context,
					ResourceUtil.getResId(context, "anim",
							"jodoplay_wmtoast_out"));
			animationOut.setAnimationListener(new DismissAnimationListener(
					this));
			contentView.startAnimation(animationOut);
		} catch (Throwable e) {
			if (MetaConfig.isTestMode()) {
				LogUtil.logError(e);
			}
		}
	}

	/**
	 * Opens JodoLoginActivity when there is no current account, or when the account's type lacks
	 * the credentials it needs. Otherwise it shows the dialog. FLAG_ACTIVITY_NEW_TASK is set
	 * because the context may not be an Activity, and Android requires that flag for starts from
	 * other contexts. Exceptions are swallowed.
	 */
	public static void launchAutoLogin(Context context) {
		try {
			JodoAccount account = JodoAccountManager.getInstance(context)
					.getCurrentAccount();
			if (account == null) {
				Intent loginIntent = new Intent(context,
						JodoLoginActivity.class);
				loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(loginIntent);
			} else {
				// normal, visitor and Facebook accounts need complete saved credentials for auto login
				if ((account.getOauthType() == JodoAccount.TYPE_NORMAL
						&& StringUtils.isEmpty(account.getLoginName()) == false && StringUtils
						.isEmpty(account.getLoginPassword()) == false)
						|| (account.getOauthType() == JodoAccount.TYPE_VISITOR && StringUtils
								.isEmpty(account.getOauthID()) == false && StringUtils
								.isEmpty(account.getOauthToken()) == false)
						|| (account.getOauthType() == JodoAccount.TYPE_FACEBOOK
								&& StringUtils.isEmpty(account.getOauthID()) == false && StringUtils
								.isEmpty(account.getOauthToken()) == false)) {
					new AutoLoginDialog(context, account).show();
				} else {
					Intent loginIntent = new Intent(context,
							JodoLoginActivity.class);
					loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(loginIntent);
				}
			}
		} catch (Throwable e) {
			if (MetaConfig.isTestMode()) {
				LogUtil.logError(e);
			}
		}
	}

	/**
	 * Only meaningful after show has set startTime.
	 */
	private long getElapsedTime() {
		return System.currentTimeMillis() - startTime;
	}

	/**
	 * Cancel dismisses at once and drops a pending delayed success (message 1). It sets
	 * cancelledByUser so any later result is ignored, then opens the login screen itself.
	 */
	@Override
	public final void onClick(View view) {
		if (view.equals(cancelButton)) {
			this.dismiss();
			handler.removeMessages(1);
			cancelledByUser = true;
			Toast.makeText(context,
					getStringRes(context, "jodoplay_cancel_auto_login"),
					Toast.LENGTH_SHORT).show();
			Intent loginIntent = new Intent(context, JodoLoginActivity.class);
			loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(loginIntent);
		} else if (view.equals(accountButton)) {
			JodoPlaySDKManager.showAccountManageView(context);
		}
	}

	/**
	 * Maps the error code to a string resource by name. Codes 464 and 459 share one message, and
	 * any unlisted code shows a fixed English text. The login screen opens only if the user has
	 * not already cancelled, since cancel opens it itself.
	 */
	@Override
	public final void onLoginFailed(int statusCode, int errorCode, String msg) {
		try {
			this.dismiss();
			switch (errorCode) {
				case 458 :
					Toast.makeText(
							context,
							getStringRes(context,
									"jodoplay_facebook_account_appNotInstalled"),
							Toast.LENGTH_LONG).show();
					break;
				case 467 :
					Toast.makeText(
							context,
							getStringRes(context,
									"jodoplay_facebook_account_invalidAccessToken"),
							Toast.LENGTH_LONG).show();
					break;
				case 460 :
					Toast.makeText(
							context,
							getStringRes(context,
									"jodoplay_facebook_account_pswchanged"),
							Toast.LENGTH_LONG).show();
					break;
				case 463 :
					Toast.makeText(
							context,
							getStringRes(context,
									"jodoplay_facebook_account_expired"),
							Toast.LENGTH_LONG).show();
					break;
				case 464 :
					Toast.makeText(
							context,
							getStringRes(context,
									"jodoplay_facebook_account_userUncheckpointed"),
							Toast.LENGTH_LONG).show();
					break;
				case 459 :
					Toast.makeText(
							context,
							getStringRes(context,
									"jodoplay_facebook_account_userUncheckpointed"),
							Toast.LENGTH_LONG).show();
					break;
				default :
					Toast.makeText(context, "unknow error", Toast.LENGTH_LONG)
							.show();
					break;
			}
			if (cancelledByUser == false) {
				Intent loginIntent = new Intent(context,
						JodoLoginActivity.class);
				loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(loginIntent);
			}
		} catch (Throwable e) {
			if (MetaConfig.isTestMode()) {
				LogUtil.logError(e);
			}
		}
	}

	/**
	 * Shows the server message centered as given. It follows the same dismiss and reopen rules as
	 * the coded variant.
	 */
	@Override
	public final void onLoginFailed(int statusCode, String msg) {
		try {
			this.dismiss();
			Toast toast = Toast.makeText(getContext(), msg, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			if (cancelledByUser == false) {
				Intent loginIntent = new Intent(context,
						JodoLoginActivity.class);
				loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(loginIntent);
			}
		} catch (Throwable e) {
			if (MetaConfig.isTestMode()) {
				LogUtil.logError(e);
			}
		}
	}

	/**
	 * After more than 4000 ms, the dialog fades out at once and the success callback runs on a new
	 * thread, with no welcome text. Otherwise message 1 waits out the rest of the four seconds.
	 * For example, a success 1500 ms after show posts message 1 with a 2500 ms delay.
	 */
	@Override
	public final void onLoginSuccess(JodoAccount account) {
		try {
			if (cancelledByUser == false) {
				this.account = account;
				// keep the dialog visible for at least 4 seconds
				if (getElapsedTime() > 4000L) {
					startDismissAnimation();
					TaskRunner.runInNewThread(new AutoLoginRunnable(this));
				} else {
					handler.sendEmptyMessageDelayed(1,
							4000 - getElapsedTime());
				}
			}

		} catch (Throwable e) {
			if (MetaConfig.isTestMode()) {
				LogUtil.logError(e);
			}
		}

	}

	@Override
	public final void show() {
		try {
			startTime = System.currentTimeMillis();
			Window window = getWindow();
			WindowManager.LayoutParams layoutParams = window
					.getAttributes();
			layoutParams.format = PixelFormat.TRANSLUCENT;
			layoutParams.gravity = Gravity.CENTER;
			window.setAttributes(layoutParams);
			// The in-animation is started before the window is shown, so it plays as the dialog
			// appears.
			contentView.startAnimation(AnimationUtils.loadAnimation(context,
					ResourceUtil.getResId(context, "anim",
							"jodoplay_wmtoast_in")));
			// Any exception before this line leaves the dialog hidden and the login not started,
			// with no error shown outside test mode.
			super.show();
			// A normal account uses name and password; every other type goes through the OAuth task.
			if (account.getOauthType() == JodoAccount.TYPE_NORMAL) {
				// Login starts once the dialog is visible, so a fast failure can dismiss it.
				new LoginTask(context, account.getLoginName(),
						account.getLoginPassword(), this).login();
			} else {
				// Visitor, Facebook and any other non-normal type send the stored id, token and
				// expiry.
				new OauthLoginTask(context, account.getOauthType(),
						account.getOauthID(), account.getOauthToken(),
						account.getOauthExpire(), this).login();
			}
		} catch (Throwable e) {
			if (MetaConfig.isTestMode()) {
				LogUtil.logError(e);
			}
		}
	}
}
