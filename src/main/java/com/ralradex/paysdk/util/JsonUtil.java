package com.ralradex.paysdk.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON取值工具：键不存在或值为null时返回默认值
 */
public final class JsonUtil {
	public static String getString(JSONObject json, String key, String defval) {
		return getValue(json, key, defval);
	}

	public static int getInt(JSONObject json, String key, int defval) {
		return getValue(json, key, Integer.valueOf(defval)).intValue();
	}

	public static long getLong(JSONObject json, String key, long defval) {
		return getValue(json, key, Long.valueOf(defval)).longValue();
	}

	public static boolean getBoolean(JSONObject json, String key, boolean defval) {
		return getValue(json, key, Boolean.valueOf(defval)).booleanValue();
	}

	/**
	 * 按默认值的类型转换：Integer、Long、Boolean、String、int[]（来自JSON数组）。
	 * 默认值为null时按字符串返回。值无法转换时返回默认值。
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getValue(JSONObject json, String key, T defval) {
		// A key that is absent or holds JSON null gives the default, so no null value reaches the
		// conversions below.
		if (json == null || key == null || json.isNull(key)) {
			return defval;
		}
		Object value = json.opt(key);
		try {
			if (defval == null || defval instanceof String) {
				return (T) value.toString();
			} else if (defval instanceof Integer) {
				// Numbers are truncated, not rounded: 3.9 gives 3. Text is trimmed first, so " 42
				// " gives 42, while "4.2" fails to parse and falls back to the default.
				return (T) Integer.valueOf(value instanceof Number ? ((Number) value)
						.intValue() : Integer.parseInt(value.toString().trim()));
			} else if (defval instanceof Long) {
				return (T) Long.valueOf(value instanceof Number ? ((Number) value)
						.longValue() : Long.parseLong(value.toString().trim()));
			} else if (defval instanceof Boolean) {
				if (value instanceof Boolean) {
					return (T) value;
				}
				String s = value.toString().trim();
				// Only the words true and false, in any case, count; "1" or "yes" gives the
				// default rather than false.
				if ("true".equalsIgnoreCase(s) || "false".equalsIgnoreCase(s)) {
					return (T) Boolean.valueOf(s);
				}
				return defval;
			} else if (defval instanceof int[]) {
				// A string value is parsed as a JSON array, so "[1,2]" becomes {1, 2}. Any element
				// that is not a number makes the whole result the default.
				JSONArray array = value instanceof JSONArray ? (JSONArray) value
						: new JSONArray(value.toString());
				int[] result = new int[array.length()];
				for (int i = 0; i < result.length; i++) {
					result[i] = array.getInt(i);
				}
				return (T) result;
			} else if (defval.getClass().isInstance(value)) {
				return (T) value;
			}
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		return defval;
	}
}
