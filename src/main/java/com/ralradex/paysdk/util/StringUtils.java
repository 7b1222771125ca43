package com.ralradex.paysdk.util;

public final class StringUtils {
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isBlank(String str) {

		return str == null || str.trim().length() == 0;
	}

	public static boolean isEmail(String str) {
		return str != null
				&& str.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}
}
