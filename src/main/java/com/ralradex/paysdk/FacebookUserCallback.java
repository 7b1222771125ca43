/*
 * Finishes a Facebook login once the user's profile arrives. It passes the user id, access token
 * and expiry to the activity's OAuth login, or reports a named failure message if either the id or
 * the token is empty.
 */
package com.ralradex.paysdk;

import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.ralradex.paysdk.account.JodoAccount;
import com.ralradex.paysdk.manager.FacebookMeListener;
import com.ralradex.paysdk.util.StringUtils;

final class FacebookUserCallback implements FacebookMeListener {
	
	final FacebookSessionCallback parent;
  
    FacebookUserCallback(FacebookSessionCallback parent) {
      this.parent = parent;
    }

    public final void onUserLoaded(GraphUser user, Session session) {
    	String id = user.getId();
    	String accessToken = session.getAccessToken();
    	// Converts milliseconds to whole seconds; for example, 12345678 ms becomes 12345.
    	int expires =  (int) (session.getExpirationDate().getTime() / 1000L);
    	
    	if (!StringUtils.isEmpty(accessToken) && !StringUtils.isEmpty(id)) {
    		parent.activity.oauthLogin(JodoAccount.TYPE_FACEBOOK, id, accessToken, expires);
    		return;
    	}
    	
    	String failureMessage = parent.activity.getStringByName("jodoplay_get_fackbook_account_message_failed");
    	parent.activity.oauthPreLoginFailed(failureMessage);
    }
}
