package com.ralradex.shares.net.shares;

import android.content.Context;

import com.ralradex.shares.net.shares.push.PushPoller;

/**
 * Starts the shares module: init creates the push poller, startRemoteAction starts its alarm.
 */
public final class SdkInitializer {

	private static PushPoller poller = null;

	public static void init(Context context) {
		// Each call replaces the poller with a new one.
		poller = PushPoller.create(context);
	}

	/**
	 * The poller works for the app it was created with, so packageName is not read.
	 */
	public static void startRemoteAction(Context context, String packageName) {
		// Starting without init creates the poller first.
		if (poller == null) {
			init(context);
		}
		poller.startPolling();
	}
}
