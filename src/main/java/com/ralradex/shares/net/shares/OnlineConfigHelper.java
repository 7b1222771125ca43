package com.ralradex.shares.net.shares;

import android.content.Context;

import com.ralradex.paysdk.api.ApiResponse;
import com.ralradex.paysdk.api.ServerUrls;
import com.ralradex.paysdk.net.util.HttpRequest;
import com.ralradex.paysdk.util.HeaderCache;
import com.ralradex.paysdk.util.LogUtil;
import com.ralradex.paysdk.util.PrefsUtil;
import com.ralradex.paysdk.util.TaskRunner;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Online parameters (key/value strings such as "getPushInterval" or "awakeByOther") fetched from
 * the server and kept in preferences, so a read never waits for the network.
 */
public final class OnlineConfigHelper {

	private static final String PREFS_NAME = "sharesdk_online";

	/**
	 * Fetches the parameters on a new thread. The reply's data object holds them, e.g.
	 * {"state":{"code":0,"msg":""},"data":{"getPushInterval":"10800"}}; each one is stored, and a
	 * failed request keeps the stored values.
	 */
	public static void fetchOnlineConfig(final Context context) {
		TaskRunner.runInNewThread(new Runnable() {
			@Override
			public void run() {
				fetch(context);
			}
		});
	}

	/**
	 * Returns the stored value, or null when the parameter was never fetched.
	 */
	public static String getOnlineParam(Context context, String key) {
		// Values are always stored as strings and the caller converts them, e.g. "10800" for
		// getPushInterval.
		return PrefsUtil.getString(context, PREFS_NAME, key, null);
	}

	private static void fetch(Context context) {
		// A GET with no parameters, sending the headers saved under "sharesdk".
		String body = HttpRequest.newRequest(context, ServerUrls.getOnlineConfigUrl(context), new ArrayList(),
				HeaderCache.load(context, "sharesdk")).setEncrypted(false).setGzip(false).get();
		if (body == null) {
			LogUtil.e("fetchOnlineConfig: no reply");
			return;
		}
		try {
			ApiResponse response = ApiResponse.parse(body);
			// A non-zero code leaves all stored values untouched.
			if (response.getState().getCode() != 0) {
				LogUtil.e("fetchOnlineConfig: " + body);
				return;
			}
			JSONObject data = response.getData();
			Iterator keys = data.keys();
			while (keys.hasNext()) {
				// Each key is saved as it is read. Keys missing from the reply keep their old
				// values, and an error midway keeps the keys already saved.
				String key = (String) keys.next();
				PrefsUtil.putStringQuiet(context, PREFS_NAME, key, data.getString(key));
			}
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}
}
