/*
 * Opens the free J-point task list in a webview and, after enough calls, installs a home-screen
 * shortcut to JPoint_Splash. launchJPoint needs a non-empty gameuid and sessiontoken. addShortcut
 * counts its calls in the jpointconfig preferences and acts only once the count reaches the
 * configured wait.
 */
package com.ralradex.paysdk.payflow;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralradex.jpoint.JPoint_Splash;
import com.ralradex.paysdk.JodoJPointActivity;
import com.ralradex.paysdk.api.ServerUrls;
import com.ralradex.paysdk.config.SdkConstants;
import com.ralradex.paysdk.util.LogUtil;
import com.ralradex.paysdk.util.PackageIntents;
import com.ralradex.paysdk.util.PrefsUtil;
import com.ralradex.paysdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public final class JPointLauncher {

	public static void launchJPoint(Context context, String gameuid, String sessiontoken, boolean isSingle, String origin) {
		if (TextUtils.isEmpty(gameuid) || TextUtils.isEmpty(sessiontoken)) {
			LogUtil.e("gameuid或者sessiontoken为空，无法进入免费J点");
			return;
		}
		String url = ServerUrls.getTaskListUrl(context);
		
		// Requests the first page (pn 0) with ten items per page.
		List params = new ArrayList();
		params.add(new BasicNameValuePair("action", "list"));
		params.add(new BasicNameValuePair("pn", "0"));
		params.add(new BasicNameValuePair("psize", "10"));
		params.add(new BasicNameValuePair("gameuid", gameuid));
		params.add(new BasicNameValuePair("sessiontoken", sessiontoken));
		params.add(new BasicNameValuePair("origin", origin));
		
		// The listener finishes JPoint_Splash as soon as the webview opens.
		JodoJPointActivity.loadUrl(context, url, params, 3993, isSingle, new JPointWebviewListener());
	}

	public static void addShortcut(Context c, boolean isSingle) {
		if (!PrefsUtil.getBoolean(c, "jpointconfig", "hasShortCut")) {
			// The counter defaults to 1 when absent. With a wait of 3, the first two calls only
			// raise it to 2 and then 3, and the third call sees 3 and goes on to install.
			int currTimes = PrefsUtil.getInt(c, "jpointconfig", "shortcutWaitingTimes", 1);
			if (currTimes < SdkConstants.jpointShortcutWaitTimes) {
				PrefsUtil.putIntQuiet(c, "jpointconfig", "shortcutWaitingTimes", currTimes + 1);
				return;
			} else {
				PrefsUtil.putIntQuiet(c, "jpointconfig", "shortcutWaitingTimes", currTimes + 1);
				// The counter still advances when shortcuts are disabled, and hasShortCut is set
				// only after installing, so while they are disabled every call repeats this check.
				if (SdkConstants.jpointShortcutEnabled) {
					String shortName = c.getString(ResourceUtil.getResId(c, "string", "jodoplay_free_jpoint"));
					Intent intent = new Intent("android.intent.action.Launch");
					intent.setComponent(new ComponentName(c, JPoint_Splash.class));
					intent.putExtra("origin", "shortcut1");
					intent.putExtra("isSingleGame", isSingle);
					PackageIntents.installShortcut(c, intent, ResourceUtil.getResId(c, "drawable", "jodoplay_icon_jpoint"), shortName);
					PrefsUtil.putBooleanQuiet(c, "jpointconfig", "hasShortCut", true);
				}
			}
		}
	}

}
