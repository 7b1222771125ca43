/*
 * Receives the user loaded by FacebookSession.fetchMe, along with the session that made the
 * request.
 */
package com.ralradex.paysdk.manager;

import com.facebook.Session;
import com.facebook.model.GraphUser;

public interface FacebookMeListener {
    public void onUserLoaded(GraphUser user, Session session);
}
