/*
 * Holds feature switches and values as mutable static fields with built-in defaults, and other
 * classes read them directly. loadConfig overlays each field from a JSON string, falling back to
 * the "jodoGameConfig" preferences. It then rewrites those preferences with the result, so the
 * next load starts from the last values it resolved. For each field, the JSON value wins, then the
 * saved preference, then the field's current value.
 */
package com.ralradex.paysdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralradex.paysdk.util.JsonUtil;

import org.json.JSONObject;

public final class SdkConstants {
	/**
	 * This is the client SDK version string.
	 */
	public static String version = "2.1.10.3";//客户端sdk版本号

	public static final Integer retryCount = Integer.valueOf(3);

	public static boolean googleWalletBaseEnabled = false;

	public static int googleWalletRoleLevel = 15;

	public static boolean googleWalletSelectorEnabled = true;

	/**
	 * The four rating values travel together as the "ratingConfig" array in JSON, and are saved as
	 * ratingConfig1 to ratingConfig4 in preferences.
	 */
	public static int ratingInitDays = 1;
	public static int ratingInitLaunches = 3;
	public static int ratingRemindDays = 3;
	public static int ratingRemindLaunches = 7;

	public static int innerPayViewMode = 0;

	public static boolean visitorViewEnabled = true;
	/**
	 * When false, JodoAccountManager blanks passwords both when saving accounts and when listing
	 * them.
	 */
	public static boolean rememberPasswordEnabled = true;
	public static boolean autoLoginEnabled = true;
	public static boolean jpointShortcutEnabled = true;
	public static int jpointShortcutWaitTimes = 3;


	public static String gwProductPrefix = "cny_";

	/**
	 * Replaced by "gw_publickey" from the JSON or the saved preferences when either one is
	 * present.
	 */
	public static String gwPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAi1ReCmwszxm3Ig+ZlFEcDl4zzryns9cMNQpObMNU5Gn2JBOgb2ww6SFTlgokzB2qMc1GmMZSnfbKyqgrnZEUNgj6HTfvBBRIeubKQXvUk+5DZ+U8NjJ+vH2wmZSsjKjzmTgly/8j4I8Evr09ldz+yPzhHvCNYY6Y3D8iER6DNSj4CLJqHd4cu/rukQHodVNWOaJUqUZMSjTOB5mnyRDq6MUjdwqP4IObgMXxm4ZbwN18p7PvclLgqzvthbYo9aX21XpgU/Rt0WT628MZUSj6QpbE9U4lLRMz2xoEe6CIlI8xm54DWM/pDY2a4og+p93BdR24Ydp77xBH0lraKMRjdQIDAQAB";

	public static boolean quickLoginEnabled = false;//添加开关按钮是否开启一键登录


	public static int tkCollectMode = 0;
	public static String facebookAccountAppId = "FACEBOOK_ACCOUNT_APP_ID";//添加facebook账号AppId
	public static String facebookPromoAppId = "FACEBOOK_PROMO_APP_ID";//添加facebook推广AppId

	public static String gwItemList = "";//游戏参与计费商品列表

	public static String moneyType = "CNY";

	/**
	 * Unparsable JSON becomes an empty object, so every field then comes from the preferences or
	 * its current value. For example, if the JSON has no "enabledAutoLogin" and the saved
	 * preference is false, autoLoginEnabled becomes false even though its default is true.
	 */
	public static void loadConfig(Context context, String jsonConfig) {
		SharedPreferences pref = context.getSharedPreferences("jodoGameConfig", 0);
		JSONObject job = null;
		try {
			job = new JSONObject(jsonConfig);
		} catch (Exception ex) {
			job = new JSONObject();
		}

		googleWalletBaseEnabled = JsonUtil.<Boolean>getValue(job, "enableGoogleWalletBase", Boolean.valueOf(pref.getBoolean("enableGoogleWalletBase", googleWalletBaseEnabled)));
		googleWalletRoleLevel = JsonUtil.<Integer>getValue(job, "enableGoogleWalletRoleLevel", Integer.valueOf(pref.getInt("enableGoogleWalletRoleLevel", googleWalletRoleLevel)));
		googleWalletSelectorEnabled = JsonUtil.<Boolean>getValue(job, "enableGoogleWalletSelector", Boolean.valueOf(pref.getBoolean("enableGoogleWalletSelector", googleWalletSelectorEnabled)));

		// The defaults are the saved preferences, or the current fields. Whatever array comes back
		// must have at least four entries, or the indexing below throws.
		int[] defaultRatings = { pref.getInt("ratingConfig1", ratingInitDays), pref.getInt("ratingConfig2", ratingInitLaunches), pref.getInt("ratingConfig3", ratingRemindDays), pref.getInt("ratingConfig4", ratingRemindLaunches) };
		int[] rs = JsonUtil.<int[]>getValue(job, "ratingConfig", defaultRatings);
		ratingInitDays = rs[0];
		ratingInitLaunches = rs[1];
		ratingRemindDays = rs[2];
		ratingRemindLaunches = rs[3];

		innerPayViewMode = JsonUtil.<Integer>getValue(job, "innerPayview", Integer.valueOf(pref.getInt("innerPayview", innerPayViewMode)));

		visitorViewEnabled = JsonUtil.<Boolean>getValue(job, "enabledVisitorView", Boolean.valueOf(pref.getBoolean("enabledVisitorView", visitorViewEnabled)));
		rememberPasswordEnabled = JsonUtil.<Boolean>getValue(job, "enabledRememberPsw", Boolean.valueOf(pref.getBoolean("enabledRememberPsw", rememberPasswordEnabled)));
		autoLoginEnabled = JsonUtil.<Boolean>getValue(job, "enabledAutoLogin", Boolean.valueOf(pref.getBoolean("enabledAutoLogin", autoLoginEnabled)));
		jpointShortcutEnabled = JsonUtil.<Boolean>getValue(job, "enabledJpointShortcut", Boolean.valueOf(pref.getBoolean("enabledJpointShortcut", jpointShortcutEnabled)));
		jpointShortcutWaitTimes = JsonUtil.<Integer>getValue(job, "jpointShortcutWaitingTimes", Integer.valueOf(pref.getInt("jpointShortcutWaitingTimes", jpointShortcutWaitTimes)));

		gwProductPrefix = JsonUtil.<String>getValue(job, "gw_product_prefix", pref.getString("gw_product_prefix", gwProductPrefix));
		gwPublicKey = JsonUtil.<String>getValue(job, "gw_publickey", pref.getString("gw_publickey", gwPublicKey));

		quickLoginEnabled = JsonUtil.<Boolean>getValue(job, "enabledQuickLogin", Boolean.valueOf(pref.getBoolean("enabledQuickLogin", quickLoginEnabled)));
		tkCollectMode = JsonUtil.<Integer>getValue(job, "collectTk", Integer.valueOf(pref.getInt("collectTk", tkCollectMode)));
		facebookAccountAppId = JsonUtil.<String>getValue(job, "facebookAccountAppid", pref.getString("facebookAccountAppid", facebookAccountAppId));
		facebookPromoAppId = JsonUtil.<String>getValue(job, "facebookPromoAppid", pref.getString("facebookPromoAppid", facebookPromoAppId));

		gwItemList = JsonUtil.<String>getValue(job, "gw_item_list", pref.getString("gw_item_list", gwItemList));//游戏参与计费商品列表
		moneyType = JsonUtil.<String>getValue(job, "moneyType", pref.getString("moneyType", moneyType));

		// Clearing before writing drops any key this method does not write. commit writes
		// synchronously before returning.
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.putBoolean("enableGoogleWalletBase", googleWalletBaseEnabled);
		editor.putInt("enableGoogleWalletRoleLevel", googleWalletRoleLevel);
		editor.putBoolean("enableGoogleWalletSelector", googleWalletSelectorEnabled);
		editor.putInt("ratingConfig1", ratingInitDays);
		editor.putInt("ratingConfig2", ratingInitLaunches);
		editor.putInt("ratingConfig3", ratingRemindDays);
		editor.putInt("ratingConfig4", ratingRemindLaunches);

		editor.putInt("innerPayview", innerPayViewMode);

		editor.putBoolean("enabledVisitorView", visitorViewEnabled);
		editor.putBoolean("enabledRememberPsw", rememberPasswordEnabled);
		editor.putBoolean("enabledAutoLogin", autoLoginEnabled);
		editor.putBoolean("enabledJpointShortcut", jpointShortcutEnabled);
		editor.putInt("jpointShortcutWaitingTimes", jpointShortcutWaitTimes);

		editor.putString("gw_product_prefix", gwProductPrefix);
		editor.putString("gw_publickey", gwPublicKey);


		editor.putBoolean("enabledQuickLogin", quickLoginEnabled);

		editor.putInt("collectTk", tkCollectMode);
		editor.putString("facebookAccountAppid", facebookAccountAppId);
		editor.putString("facebookPromoAppid", facebookPromoAppId);
		editor.putString("gw_item_list", gwItemList);
		editor.putString("moneyType", moneyType);

		editor.commit();
	}
}
