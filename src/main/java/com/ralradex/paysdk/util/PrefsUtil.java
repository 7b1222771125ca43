/*
 * Thin wrappers over SharedPreferences opened in MODE_PRIVATE. Methods without a prefsName
 * argument use the PREFS_NAME file, and methods with one use the named file. In those named-file
 * methods, getters log exceptions and return their default, and the Quiet setters return false on
 * an exception. Every write uses commit, which writes synchronously.
 */
package com.ralradex.paysdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsUtil {
	/**
	 * File used by every method without a prefsName argument, including the "true" marks that
	 * ChannelUtils and MarketIntentComparator read.
	 */
	public static String PREFS_NAME = "Android_Common_prefs";

	public static int getInt(Context context, String prefsName, String key,
			int defval) {
		int ret = defval;
		try {
			SharedPreferences prefs = context.getSharedPreferences(prefsName,
					Context.MODE_PRIVATE);
			ret = prefs.getInt(key, defval);
		} catch (Exception e) {
			LogUtil.logError(e.getMessage());
		}
		return ret;
	}

	/**
	 * Returns null when the key is absent.
	 */
	public static String getString(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		return prefs.getString(key, null);
	}

	public static String getString(Context context, String prefsName,
			String key, String defval) {
		String ret = defval;
		try {
			SharedPreferences prefs = context.getSharedPreferences(prefsName,
					Context.MODE_PRIVATE);
			ret = prefs.getString(key, defval);
		} catch (Exception e) {
			LogUtil.logError(e.getMessage());
		}
		return ret;
	}

	public static boolean putInt(Context context, String key, int value) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, value);
		// Returns commit's result, which is false when the write to disk failed.
		return editor.commit();
	}

	public static boolean putLong(Context context, String key, long value) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(key, value);
		return editor.commit();
	}

	public static boolean getBoolean(Context context, String prefsName,
			String key) {
		boolean flag = false;
		try {
			SharedPreferences prefs = context.getSharedPreferences(prefsName,
					Context.MODE_PRIVATE);
			flag = prefs.getBoolean(key, false);
		} catch (Exception e) {
			LogUtil.logError(e.getMessage());
		}
		return flag;
	}

	/**
	 * Returns true whenever nothing throws, whatever commit returns.
	 */
	public static boolean putLongQuiet(Context context, String prefsName,
			String key, long value) {
		try {
			SharedPreferences prefs = context.getSharedPreferences(prefsName,
					Context.MODE_PRIVATE);
			prefs.edit().putLong(key, value).commit();
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * value is unboxed for putBoolean, so a null value throws inside the try and the method
	 * returns false.
	 */
	public static boolean putBooleanQuiet(Context context, String prefsName,
			String key, Boolean value) {
		try {
			SharedPreferences prefs = context.getSharedPreferences(prefsName,
					Context.MODE_PRIVATE);
			prefs.edit().putBoolean(key, value).commit();
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public static int getDefaultInt(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		// An absent key reads as 1 here, not 0.
		return prefs.getInt(key, 1);
	}

	public static long getLong(Context context, String prefsName, String key) {
		long ret = 0;
		try {
			SharedPreferences prefs = context.getSharedPreferences(prefsName,
					Context.MODE_PRIVATE);
			ret = prefs.getLong(key, 0);
		} catch (Exception e) {
			LogUtil.logError(e.getMessage());
		}
		return ret;
	}

	public static boolean putIntQuiet(Context context, String prefsName,
			String key, int value) {
		try {
			SharedPreferences prefs = context.getSharedPreferences(prefsName,
					Context.MODE_PRIVATE);
			prefs.edit().putInt(key, value).commit();
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public static boolean putStringQuiet(Context context, String prefsName,
			String key, String value) {
		try {
			SharedPreferences prefs = context.getSharedPreferences(prefsName,
					Context.MODE_PRIVATE);
			prefs.edit().putString(key, value).commit();
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public static long getDefaultLong(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		return prefs.getLong(key, 0L);
	}

	public static boolean putString(Context context, String key, String value) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		return editor.commit();
	}

	/**
	 * Stores a real boolean, while markTrue stores strings. A key must be read with the getter for
	 * its type, because reading a stored value as the other type throws ClassCastException.
	 */
	public static boolean setFlagTrue(Context context, String flag) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(flag, true);
		return editor.commit();
	}

	public static boolean getFlag(Context context, String flag) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		return prefs.getBoolean(flag, false);
	}

	public static void markTrue(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Stored as the string "true" so isMarkedTrue can compare it; marking a key that is
		// already marked rewrites the same value.
		editor.putString(key, "true");
		editor.commit();
	}

	public static boolean isMarkedTrue(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		// An absent key reads as "", so unmarked keys give false; any stored string other than
		// "true" also gives false.
		return prefs.getString(key, "").equals("true");
	}

}
