/*
 * Wraps the Facebook SDK's active Session. login opens it for reading, logout closes it and clears
 * its token, and fetchMe asks for the current user's id and name. The initialized flag is set
 * before the first initSession call and never cleared, so later login or logout calls do not
 * repeat that setup. handleActivityResult passes an activity result on to the active session.
 */
package com.ralradex.paysdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.LoggingBehavior;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.Settings;
import com.ralradex.paysdk.config.MetaConfig;
import com.ralradex.paysdk.util.LogUtil;

public final class FacebookSession {

    private static volatile boolean initialized = false;

    public static void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Session.getActiveSession().onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void login(Activity activity, Session.StatusCallback callback) {
        if (!initialized) {
            initialized = true;
            initSession(activity);
        }
        Session session = Session.getActiveSession();
        // A session that is already opened or closed goes through openActiveSession with the login
        // UI allowed. Only a session in neither state gets the explicit OpenRequest below.
        if ((session.isOpened()) || (session.isClosed())) {
            Session.openActiveSession(activity, true, callback);
            return;
        }
        Session.OpenRequest openRequest = new Session.OpenRequest(activity);
        openRequest.setPermissions(new String[]{"public_profile", "email", "user_friends"});
        openRequest.setCallback(callback);
        session.openForRead(openRequest);
    }

    public static void logout(Context context) {
        try {
            Session session = Session.getActiveSession();
            // An existing session is closed at once. Logout reaches initialization only when no
            // active session exists.
            if (session != null) {
                session.closeAndClearTokenInformation();
                return;
            }
            if (!initialized) {
                initialized = true;
                initSession(context);
            }
            Session.getActiveSession().closeAndClearTokenInformation();
        } catch (Exception e) {
            if (MetaConfig.isTestMode()) {
                LogUtil.logException(e);
            }
        }
    }

    private static void initSession(Context context) {
        // Adds access-token logging to the SDK settings, then installs a new Session only when
        // none is active, so an existing one is kept.
        Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
        if (Session.getActiveSession() == null) {
            Session.setActiveSession(new Session(context));
        }
    }

    public static void fetchMe(final FacebookMeListener listener) {
        Session session = Session.getActiveSession();
        // Without an opened session nothing is sent, and the listener is never called.
        if (session != null && session.isOpened()) {
            Request request = Request.newMeRequest(session, new FacebookUserCallback(listener,session));
            Bundle params = new Bundle();
        	// The me request is limited to id and name and runs asynchronously;
        	// FacebookUserCallback hands its result to the listener.
        	params.putString("fields", "id,name");
        	request.setParameters(params);
            Request.executeBatchAsync(request);
        }
    }
}
