package com.ralradex.paysdk.manager;

import com.facebook.Session;
import com.facebook.model.GraphUser;

/**
 * Receives the result of FacebookSession.fetchMe.
 */
public abstract interface FacebookMeListener {
    public abstract void onUserLoaded(GraphUser paramGraphUser, Session paramSession);
}
