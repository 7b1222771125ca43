// Stand-in for Google Play services' AdvertisingIdClient: one advertising id, made once and kept for the process.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {

	private static String advertisingId;

	public static synchronized Info getAdvertisingIdInfo(Context context) throws IOException {
		if (advertisingId == null) {
			advertisingId = UUID.randomUUID().toString();
		}
		return new Info(advertisingId);
	}

	public static final class Info {

		private final String id;

		Info(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}
}
