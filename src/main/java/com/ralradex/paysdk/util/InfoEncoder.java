package com.ralradex.paysdk.util;

import java.io.UnsupportedEncodingException;

import android.util.Base64;

/**
 * 信息编码：Base64（单行，无换行），可逆
 */
public final class InfoEncoder {
	public static String encode(String text, String charset)
			throws UnsupportedEncodingException {
		return encode(text.getBytes(charset));
	}

	public static String encode(byte[] data) {
		// NO_WRAP gives one line with no newlines. For example, "hi" encodes to "aGk=".
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static String decode(String text, String charset)
			throws UnsupportedEncodingException {
		// Bad Base64 makes Base64.decode throw IllegalArgumentException.
		return new String(Base64.decode(text, Base64.NO_WRAP), charset);
	}
}
