package com.ralradex.paysdk.util;

import android.os.Handler;
import android.util.Log;

import com.ralradex.paysdk.payflow.SdkFacade;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ZipUtils {
	public static int unzip(File sourceFile, String targetDir,
			boolean overwrite, Handler handler) throws IOException {

		ZipFile zipFile = new ZipFile(sourceFile);

		int zipCount = zipFile.size();

		Enumeration<? extends ZipEntry> entries = zipFile.entries();
		int counter = 0;
		final int BUFFER = 1024;

		byte data[] = new byte[BUFFER];

		while (entries.hasMoreElements()) {
			ZipEntry ze = entries.nextElement();
			if (ze.isDirectory()) {
				Log.d("upZipFile", "dir ze.getName() = " + ze.getName());
				String dir = new File(targetDir, ze.getName()).getPath();
				File file = new File(dir);
				ensureInside(targetDir, file, ze.getName());
				file.mkdir();
			} else {
				Log.d("upZipFile", "file ze.getName() = " + ze.getName());
				ensureInside(targetDir, new File(targetDir, ze.getName()),
						ze.getName());
				File entryFile = getEntryFile(targetDir, ze.getName());
				// 已存在且不覆盖时不解压
				if (!entryFile.exists() || overwrite) {
					BufferedOutputStream dest = null;
					int count;

					dest = new BufferedOutputStream(new FileOutputStream(
							getEntryFile(targetDir, ze.getName()), false));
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
			handler.sendMessage(handler.obtainMessage(SdkFacade.UNZIP_PROGRESS, counter, zipCount));
		}
		zipFile.close();
		Log.d("upZipFile", "finish");
		return 0;
	}

	private static void ensureInside(String targetDir, File target,
			String entryName) throws IOException {
		String base = new File(targetDir).getCanonicalPath();
		String path = target.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base
				+ File.separator;
		if (!path.equals(base) && !path.startsWith(prefix)) {
			throw new IOException("Zip entry outside target directory: "
					+ entryName);
		}
	}

	public static File getEntryFile(String targetDir, String filename) {
		String str[] = filename.split("/");
		File ret = new File(targetDir);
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
