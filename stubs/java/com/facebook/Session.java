// Stand-in for the Facebook SDK 3.x Session: a sign-in that opens on this device without a login screen.
// Opening makes an access token and an expiry date, and the callback runs on the main thread.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public class Session {

	private static final String TAG = "Session";

	/** A token lasts 60 days, as a long-lived sign-in does. */
	private static final long TOKEN_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;

	/** The one account signed in on this device, for the whole process. */
	static final String DEVICE_USER_ID = String.valueOf(100000000000000L + (new Random().nextLong() >>> 1) % 900000000000000L);

	private static Session activeSession;

	private final Context context;

	private volatile SessionState state = SessionState.CREATED;

	private String accessToken;

	private Date expirationDate;

	private List<String> permissions;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static final class OpenRequest {

		final Activity activity;

		List<String> permissions;

		StatusCallback callback;

		public OpenRequest(Activity activity) {
			this.activity = activity;
		}

		public OpenRequest setPermissions(String... permissions) {
			this.permissions = Arrays.asList(permissions);
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	public Session(Context context) {
		this.context = context;
	}

	public static synchronized Session getActiveSession() {
		return activeSession;
	}

	public static synchronized void setActiveSession(Session session) {
		activeSession = session;
	}

	/**
	 * Makes a new session the active one and opens it.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		setActiveSession(session);
		session.openForRead(new OpenRequest(activity).setCallback(callback));
		return session;
	}

	/**
	 * The session is OPENING until the main thread runs the sign-in, which opens it and then calls
	 * the request's callback.
	 */
	public void openForRead(final OpenRequest request) {
		state = SessionState.OPENING;
		permissions = request.permissions;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				synchronized (Session.this) {
					accessToken = UUID.randomUUID().toString().replace("-", "");
					expirationDate = new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MS);
					state = SessionState.OPENED;
				}
				Log.i(TAG, "opened for " + context.getPackageName() + ", permissions=" + permissions + ", token="
						+ (Settings.isLoggingBehaviorEnabled(LoggingBehavior.INCLUDE_ACCESS_TOKENS) ? accessToken : "<hidden>")
						+ ", expires=" + expirationDate);
				if (request.callback != null) {
					request.callback.call(Session.this, SessionState.OPENED, null);
				}
			}
		});
	}

	/**
	 * No login screen is ever started, so no activity result belongs to this session.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED;
	}

	public synchronized void closeAndClearTokenInformation() {
		accessToken = null;
		expirationDate = null;
		state = SessionState.CLOSED;
	}

	public synchronized String getAccessToken() {
		return accessToken;
	}

	public synchronized Date getExpirationDate() {
		return expirationDate;
	}
}
