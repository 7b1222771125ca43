/*
 * Reacts to Facebook session state changes. Once the session is open, it fetches the user's
 * profile and passes itself along so the next step can reach the activity. If the session is not
 * open and an error came with the change, it reports a pre-login failure with no message.
 */
package com.ralradex.paysdk;

import com.facebook.Session;
import com.facebook.SessionState;
import com.ralradex.paysdk.manager.FacebookSession;

/**
 * Fackbook登录授权回调
 */
final class FacebookSessionCallback implements Session.StatusCallback {
	
	final JodoLoginActivity activity;
  
    FacebookSessionCallback(JodoLoginActivity activity)  {
    	this.activity = activity;
    }
    
	public final void call(Session session, SessionState sessionState, Exception exception) {
		if (session != null && session.isOpened()) {
			FacebookSession.fetchMe(new FacebookUserCallback(this));
			return;
		}

		if (exception != null) {
			activity.oauthPreLoginFailed(null);
		}
	}
}
