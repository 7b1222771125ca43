/*
 * Adapts a Graph me-request callback to FacebookMeListener. It passes on the loaded user with the
 * session captured when fetchMe built the request, and it drops the Response argument.
 */
package com.ralradex.paysdk.manager;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

final class FacebookUserCallback implements Request.GraphUserCallback {

    final FacebookMeListener listener;
    final Session session;

    FacebookUserCallback(FacebookMeListener listener, Session session) {
        this.listener = listener;
        this.session = session;
    }

    @Override
    public final void onCompleted(GraphUser user, Response response) {
        listener.onUserLoaded(user, session);
    }
}
