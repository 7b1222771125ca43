/*
 * Handles a tap in the Facebook privacy dialog on the login screen. Depending on the item, it
 * continues with a stored Facebook identity, restarts Facebook login, or opens the privacy policy
 * page in the SDK webview. The open id, token and expiry captured at construction are used only by
 * the continue option outside single-game mode.
 */
package com.ralradex.paysdk;

import android.content.DialogInterface;

import com.ralradex.paysdk.account.JodoAccount;
import com.ralradex.paysdk.config.MetaConfig;
import com.ralradex.paysdk.manager.FacebookSession;
import com.ralradex.paysdk.manager.JodoCallbackManager;
import com.ralradex.paysdk.util.LogUtil;

/**
 * Facebook隐私声明对话框选项点击事件
 */
final class FacebookPrivacyDialogListener implements DialogInterface.OnClickListener {

	/**
	 * Must match the dialog's items: true means a three-item list, false a two-item list.
	 */
	final boolean hasStoredAccount;
	final JodoLoginActivity activity;
	final String openId;
	final String token;
	/**
	 * Boxed, so it can be null when passed on to oauthLogin.
	 */
	final Integer expires;
	
	FacebookPrivacyDialogListener(JodoLoginActivity activity, boolean hasStoredAccount, 
			String openId, String token, Integer expires) {
        this.activity = activity;
        this.hasStoredAccount = hasStoredAccount;
        this.openId = openId;
        this.token = token;
        this.expires = expires;
	}

	/**
	 * With a stored account the items are 0 for continue, 1 to switch account and 2 for the privacy
	 * policy. Otherwise the items are 0 to switch and 1 for the policy. Any other index does
	 * nothing.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
        try {
              if (hasStoredAccount) {
                    switch (which) {
                          // Listed first but still only taken for indices other than 0, 1 and 2.
                          default:
                                return;
                          case 0:
                        	  // In single-game mode the stored token is not reused; a fresh login
                        	  // starts, and its result goes to the activity's Facebook callback.
                        	  if (JodoCallbackManager.isSingleGameMode()) {
                                    FacebookSession.logout(activity);
                                    FacebookSession.login(activity, activity.mFacebookAuthCallBack);
                                    break;
                              }
                              // Passes the stored open id, token and expiry on to the OAuth login.
                              activity.oauthLogin(JodoAccount.TYPE_FACEBOOK, openId, token, expires);
                              break;
                          case 1:
                              // Logout comes before login so the new login does not start from the
                              // current session.
                              FacebookSession.logout(activity);
                              FacebookSession.login(activity, activity.mFacebookAuthCallBack);
                              break;
                          case 2:
                              // Both modes open the same policy page as TYPE_OTHERS. Only the
                              // listener is different.
                              JodoWebviewActivity.loadUrl(
                            		  activity, 
                            		  "http://sdk.example/feedback/facebook_privacy_policy.html", 
                            		  JodoWebviewActivity.TYPE_OTHERS,
                            		  true,
                            		  new PrivacyWebviewListener(this));
                    }
              } else {
                      switch (which) {
                            case 0:
                                FacebookSession.logout(activity);
                                FacebookSession.login(activity, activity.mFacebookAuthCallBack);
                                break;
                            case 1:
                                JodoWebviewActivity.loadUrl(activity, 
                                		"http://sdk.example/feedback/facebook_privacy_policy.html", 
                                		JodoWebviewActivity.TYPE_OTHERS, 
                                		true, 
                                		new PolicyWebviewListener(this));
                        }
              }
        } catch (Throwable e) {
              // Any error from the Facebook, login or webview calls is swallowed and logged only
              // in test mode.
              if (MetaConfig.instance.isTestMode())
                    LogUtil.logError(e);
        }
	}
}
