// Stand-in for the Facebook SDK 3.x AppEventsLogger: app activation events are only logged here.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

	private static final String TAG = "AppEventsLogger";

	public static void activateApp(Context context, String applicationId) {
		Log.i(TAG, "activateApp " + context.getPackageName() + " appId=" + applicationId);
	}

	public static void deactivateApp(Context context, String applicationId) {
		Log.i(TAG, "deactivateApp " + context.getPackageName() + " appId=" + applicationId);
	}
}
