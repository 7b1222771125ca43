package com.ralradex.paysdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 账号密码：登录/注册时发送的密码摘要，以及登录成功后保存账号
 */
public final class CredentialUtil {
	private static final String PREFS_NAME = "credentials";
	private static CredentialUtil instance;
	private final Context context;

	private CredentialUtil(Context context) {
		// The application context is kept, so the singleton never holds an activity.
		this.context = context.getApplicationContext();
	}

	/**
	 * Only the first caller's context is used, and later ones are ignored.
	 */
	public static synchronized CredentialUtil getInstance(Context context) {
		if (instance == null) {
			instance = new CredentialUtil(context);
		}
		return instance;
	}

	/** 密码的MD5摘要，同一密码结果相同 */
	public static String encrypt(String psw) {
		return HashUtil.md5(psw);
	}

	public void saveCredentials(String name, String psw) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("name", name);
		// The digest is stored, never the text. A null password removes the key.
		editor.putString("psw", psw == null ? null : encrypt(psw));
		// commit writes synchronously on the calling thread.
		editor.commit();
	}
}
