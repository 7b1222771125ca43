package com.ralradex.paysdk.util;

import android.os.Handler;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ZipUtils {
	public static int unzip(File sourceFile, String goalFile,
			boolean isCoverState, Handler handler) throws IOException {

		ZipFile zipFile = new ZipFile(sourceFile);

		int zipCount = zipFile.size();

		Enumeration<? extends ZipEntry> entries = zipFile.entries();
		int counter = 0;
		final int BUFFER = 1024;

		byte data[] = new byte[BUFFER];

		while (entries.hasMoreElements()) {
			ZipEntry ze = (ZipEntry) entries.nextElement();
			if (ze.isDirectory()) {
				Log.d("upZipFile", "dir ze.getName() = " + ze.getName());
				String dir = new File(goalFile, ze.getName()).getPath();
				File file = new File(dir);
				ensureInside(goalFile, file, ze.getName());
				file.mkdir();
			} else {
				Log.d("upZipFile", "file ze.getName() = " + ze.getName());
				ensureInside(goalFile, new File(goalFile, ze.getName()),
						ze.getName());
				File exitFile = getEntryFile(goalFile, ze.getName());
				// 已存在且不覆盖时不解压
				if (!exitFile.exists() || isCoverState) {
					BufferedOutputStream dest = null;
					int count;

					dest = new BufferedOutputStream(new FileOutputStream(
							getEntryFile(goalFile, ze.getName()), false));
					BufferedInputStream is = new BufferedInputStream(
							zipFile.getInputStream(ze));

					while ((count = is.read(data, 0, BUFFER)) != -1) {

						dest.write(data, 0, count);
					}
					is.close();
					dest.close();
				}
			}

			counter++;
			handler.sendMessage(handler.obtainMessage(200, counter, zipCount));
		}
		zipFile.close();
		Log.d("upZipFile", "finish");
		return 0;
	}

	private static void ensureInside(String goalFile, File target,
			String entryName) throws IOException {
		String base = new File(goalFile).getCanonicalPath();
		String path = target.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base
				+ File.separator;
		if (!path.equals(base) && !path.startsWith(prefix)) {
			throw new IOException("Zip entry outside target directory: "
					+ entryName);
		}
	}

	public static File getEntryFile(String goalFile, String filename) {
		String str[] = filename.split("/");
		File ret = new File(goalFile);
		if (str.length > 0) {
			for (int i = 0; i < str.length - 1; i++) {
				String name = str[i];
				ret = new File(ret, name);
			}
			Log.d("upZipFile", "1ret = " + ret);
			if (!ret.exists()) {
				ret.mkdirs();
			}
			ret = new File(ret, str[str.length - 1]);
			Log.d("upZipFile", "2ret = " + ret);
		}
		return ret;
	}
}
