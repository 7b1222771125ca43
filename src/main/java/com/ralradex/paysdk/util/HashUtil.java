package com.ralradex.paysdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

import com.ralradex.paysdk.net.util.Md5Util;

/**
 * 摘要工具，结果均为32位小写十六进制MD5
 */
public final class HashUtil {
	public static String md5(String text) {
		return Md5Util.md5(text);
	}

	/** 缓存键等稳定的散列 */
	public static String hash(String text) {
		// Same as md5, so hash, digest and md5 give identical output for the same text.
		return md5(text);
	}

	public static String digest(String text) {
		return md5(text);
	}

	/** 文件内容的MD5，读取失败返回null */
	public static String computeFileHash(File file) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			int len;
			while ((len = fis.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
			StringBuilder buff = new StringBuilder();
			for (byte b : digest.digest()) {
				// b & 0xff maps each byte to 0-255 so %02x gives two digits. For example, byte -1
				// gives "ff".
				buff.append(String.format("%02x", b & 0xff));
			}
			return buff.toString();
		} catch (Exception e) {
			LogUtil.logError(e);
			// A read error partway through gives null and never a partial hash.
			return null;
		} finally {
			if (fis != null) {
				try {
					// A close failure is ignored, because the result is already decided.
					fis.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
