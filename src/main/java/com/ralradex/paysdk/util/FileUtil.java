package com.ralradex.paysdk.util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件读写（UTF-8），不关闭传入的流
 */
public final class FileUtil {
	public static void write(FileOutputStream fos, String text) throws IOException {
		// The text is written as UTF-8 bytes and flushed, and the stream stays open.
		fos.write(text.getBytes("UTF-8"));
		fos.flush();
	}

	public static String read(FileInputStream fis) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		// Reads to end of stream, so the whole content is held in memory.
		while ((len = fis.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		// Decoded only once all bytes are in, so a character split across two reads stays whole.
		return out.toString("UTF-8");
	}
}
