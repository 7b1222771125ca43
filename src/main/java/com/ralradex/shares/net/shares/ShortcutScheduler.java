package com.ralradex.shares.net.shares;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.ralradex.paysdk.util.PackageIntents;
import com.ralradex.paysdk.util.PrefsUtil;

/**
 * Puts a launcher shortcut to the target activity on the home screen, once per install.
 */
public final class ShortcutScheduler {

	private static final String PREFS_NAME = "sharesdk_pref";

	/**
	 * The shortcut opens targetActivity with the label and icon the launcher activity shows.
	 */
	public static void schedule(Context context, Class<?> launcherActivity, Class<?> targetActivity,
			String label, int iconResId) {
		String key = "shortcut_" + targetActivity.getName();
		// The flag is keyed per target class, so each target gets at most one shortcut request.
		if (PrefsUtil.getBoolean(context, PREFS_NAME, key)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setComponent(new ComponentName(context, targetActivity));
		PackageIntents.installShortcut(context, intent, iconResId, label);
		// Saved once the broadcast is sent, whether or not the launcher added the shortcut.
		PrefsUtil.putBooleanQuiet(context, PREFS_NAME, key, true);
	}
}
