/*
 * Extracts a resource archive shipped beside the app into a caller-chosen folder, and reports
 * progress and a result code through Android Handler messages. A start method copies its settings
 * into static fields, may put up a full-screen progress overlay, and then calls runUnzipTask.
 * runUnzipTask finds the archive with findZipFile, checks the target folder and starts a
 * PostCommitRunnable thread with the caller's handler. unzipEntries walks the archive, sends
 * UNZIP_PROGRESS after each entry, marks the app version as unzipped and sends UNZIP_RESULT. All
 * state is static, so a second start overwrites the settings of the first.
 */
package com.ralradex.paysdk.payflow;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralradex.paysdk.util.PackageUtils;
import com.ralradex.paysdk.util.PrefsUtil;
import com.ralradex.paysdk.util.ResourceUtil;
import com.ralradex.paysdk.util.TaskRunner;
import com.ralradex.paysdk.util.ZipUtils;
import com.ralradex.paysdk.model.UnzipInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ResourceUnzipper {

	/**
	 * Overlay views built by showProgressFloat and used again by removeProgressFloat; they are not
	 * set when useCustomActivity is true.
	 */
	static WindowManager windowManager;
	static RelativeLayout floatLayout;
	static ProgressBar progressBar;
	static TextView belowText;
	/**
	 * totalEntries is the archive's entry count and unzippedCount rises by one per entry, skipped
	 * entries included, so a finished run ends with both equal, e.g. 10 of 10.
	 */
	static int totalEntries;
	static int unzippedCount;
	/**
	 * runUnzipTask adds a trailing separator because entry names are appended to this by plain
	 * string concatenation.
	 */
	static String storageFolder;
	static String zipFilePath;
	static Context appContext;
	static Handler unzipHandler;
	static boolean enableOverride;
	static boolean useCustomActivity;
	/**
	 * Only startUnzip sets this; startUnzipFromPath keeps the value from any earlier call, which
	 * is false by default.
	 */
	static boolean autoDownloadExtFiles;
	static UnzipInfo unzipInfo;
	private static final String obbPathSuffix;
	private static final String testPathSuffix;
	static Handler uiHandler;

	static {
		// The package name is appended to this suffix under external storage in findZipFile.
		obbPathSuffix = File.separator + "Android" + File.separator + "obb" + File.separator;
		testPathSuffix = File.separator + "JODO_PAYSDK_TEST" + File.separator;
		uiHandler = new DownloadProgressHandler();
	}

	// Looks for the main OBB file first, then for a zip in the test folder
	private static String findZipFile(Context context) {
		// The main expansion file is looked for first, in <external storage>/Android/obb/<package
		// name>.
		String path = Environment.getExternalStorageDirectory().toString() +
				obbPathSuffix + context.getPackageName();
		File extFilesDir = new File(path);
		File file;
		List<File> obbFiles;
		Iterator<File> iterator;
		if (extFilesDir.isDirectory() && extFilesDir.exists()) {
			FileNameComparator byName = new FileNameComparator();
			obbFiles = new ArrayList<File>();
			File[] files = extFilesDir.listFiles();
			int count = files.length;

			for (int index = 0; index < count; ++index) {
				File f = files[index];
				obbFiles.add(f);
			}

			// The first match in FileNameComparator order wins, so the pick does not depend on the
			// order listFiles returns.
			Collections.sort(obbFiles, byName);
			iterator = obbFiles.iterator();

			while (iterator.hasNext()) {
				file = iterator.next();
				// Example: for package com.example.game, main.3.com.example.game.obb matches, but
				// patch.3.com.example.game.obb does not.
				if (file.getName().startsWith("main.") &&
						file.getName().contains("." + context.getPackageName() + ".obb")) {
					return file.getAbsolutePath();
				}
			}
		}

		// Fallback folder <external storage>/JODO_PAYSDK_TEST/<package name>, searched only when
		// no matching OBB was found.
		path = Environment.getExternalStorageDirectory().toString() +
				testPathSuffix + context.getPackageName();
		extFilesDir = new File(path);
		if (extFilesDir.isDirectory() && extFilesDir.exists()) {
			FileModifiedComparator byModified = new FileModifiedComparator();
			obbFiles = new ArrayList<File>();
			File[] files = extFilesDir.listFiles();
			int count = files.length;

			for (int index = 0; index < count; ++index) {
				file = files[index];
				obbFiles.add(file);
			}

			// After sorting by FileModifiedComparator, the first name ending in .zip is returned
			// and other files are ignored.
			Collections.sort(obbFiles, byModified);
			iterator = obbFiles.iterator();

			while (iterator.hasNext()) {
				file = iterator.next();
				if (file.getName().endsWith(".zip")) {
					return file.getAbsolutePath();
				}
			}
		}

		// null tells runUnzipTask that neither folder held an archive, and it reports that as
		// result 1.
		return null;
	}

	/**
	 * Copies the UnzipInfo settings into static fields and shows the overlay unless a customized
	 * activity is used. It then runs runUnzipTask on the calling thread. With a null handler it
	 * only logs.
	 */
	public static void startUnzip(Context context, UnzipInfo unzipInfo, Handler handler) {
		Log.d("jodo unzip", "currentUnzip isMainThread=" + TaskRunner.isMainThread());
		if (handler == null) {
			Log.e("jodo unzip", "handler is null");
		} else {
			appContext = context;
			ResourceUnzipper.unzipInfo = unzipInfo;
			unzipHandler = handler;
			storageFolder = unzipInfo.getStorageFolderAbsolutePath();
			enableOverride = unzipInfo.isEnableOverride();
			useCustomActivity = unzipInfo.isUseCustomizedActivity();
			autoDownloadExtFiles = unzipInfo.isAutoDownloadExtFiles();
			if (!useCustomActivity) {
				showProgressFloat();
			}

			runUnzipTask(handler);
		}
	}

	/**
	 * Works like startUnzip but takes its settings as arguments; unzipInfo and
	 * autoDownloadExtFiles are left as they were.
	 */
	public static void startUnzipFromPath(Context context, String storageFolder, boolean enableOverride, boolean useCustomizedActivity,
										  Handler handler) {
		Log.d("jodo unzip", "currentUnzip isMainThread=" + TaskRunner.isMainThread());
		if (handler == null) {
			Log.e("jodo unzip", "handler is null");
		} else {
			appContext = context;
			ResourceUnzipper.storageFolder = storageFolder;
			ResourceUnzipper.enableOverride = enableOverride;
			ResourceUnzipper.useCustomActivity = useCustomizedActivity;
			if (!useCustomizedActivity) {
				showProgressFloat();
			}

			runUnzipTask(handler);
		}
	}

	// Extracts every entry of the zip file into the storage folder, reporting progress
	static void unzipEntries(Handler handler) {
		try {
			Log.d("jodo unzip", "before unzip");
			// Reads zipFilePath, which runUnzipTask sets, so runUnzipTask must run first; any I/O
			// error from here on lands in the catch and gives result 99.
			ZipFile zipFile = new ZipFile(zipFilePath);
			totalEntries = zipFile.size();
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			byte[] buffer = new byte[1024];
			unzippedCount = 0;
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				// An entry whose canonical target falls outside storageFolder is skipped; with
				// folder /sdcard/res/, the name ../x resolves to /sdcard/x and is not written.
				if (!isInsideStorageFolder(entry.getName())) {
					Log.d("upZipFile", "skip ze.getName() = " + entry.getName());
				} else if (entry.isDirectory()) {
					Log.d("upZipFile", "dir ze.getName() = " + entry.getName());
					String dirPath = storageFolder + entry.getName();
					// mkdir creates only the last level of the path.
					new File(dirPath).mkdir();
				} else {
					Log.d("upZipFile", "file ze.getName() = " + entry.getName());
					// An existing file is kept unless enableOverride is true. When a file is
					// written, the stream opens with append false, so old contents are replaced,
					// not extended.
					if (!ZipUtils.getEntryFile(storageFolder, entry.getName()).exists() || enableOverride) {
						OutputStream out = new BufferedOutputStream(new FileOutputStream(
								ZipUtils.getEntryFile(storageFolder, entry.getName()), false));
						InputStream in = new BufferedInputStream(zipFile.getInputStream(entry));
						while (true) {
							int read = in.read(buffer, 0, 1024);
							if (read == -1) {
								break;
							}
							out.write(buffer, 0, read);
						}
						in.close();
						out.close();
					}
				}
				// Every entry counts, written or skipped, so the progress total can be reached.
				unzippedCount++;
				if (!useCustomActivity) {
					// arg1 is entries done and arg2 the total, e.g. 4 and 10 after the fourth
					// entry; the overlay handler gets this only when the overlay is shown.
					uiHandler.sendMessage(uiHandler.obtainMessage(SdkFacade.UNZIP_PROGRESS, unzippedCount, totalEntries));
				}
				handler.sendMessage(handler.obtainMessage(SdkFacade.UNZIP_PROGRESS, unzippedCount, totalEntries));
			}
			zipFile.close();
			Log.d("jodo unzip", "finish");
			Log.d("jodo unzip", "after unzip");
			// The key carries the version code, e.g. hasUnizp_12; SdkFacade checks it to skip
			// later unzips for the same version.
			PrefsUtil.setFlagTrue(appContext, "hasUnizp_" + PackageUtils.getVersionCode(appContext));
			// Result 0 means success and comes after the last progress message.
			handler.sendMessage(handler.obtainMessage(SdkFacade.UNZIP_RESULT, 0, 0));
			Log.d("jodo unzip", "return result:0");
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("jodo unzip", "unzip error");
			// unzipEntries runs on its own thread: the overlay is taken down on the UI thread
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					removeProgressFloat();
				}
			});
			// Result 99 marks a failure during extraction.
			handler.sendMessage(handler.obtainMessage(SdkFacade.UNZIP_RESULT, 99, 0));
		}
	}

	/**
	 * Compares canonical paths, so . and .. segments and symbolic links are resolved first; a name
	 * that resolves to the folder itself also passes. The separator suffix keeps /sdcard/res2 from
	 * matching /sdcard/res.
	 */
	private static boolean isInsideStorageFolder(String entryName) throws IOException {
		String basePath = new File(storageFolder).getCanonicalPath();
		String targetPath = new File(storageFolder, entryName).getCanonicalPath();
		return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
	}

	private static void runUnzipTask(Handler currentUnzipHandler) {
		try {
			Log.d("jodo unzip", "enter");
			// Example: /sdcard/res becomes /sdcard/res/, so storageFolder plus entry name a.png
			// gives /sdcard/res/a.png.
			if (!storageFolder.endsWith(File.separator)) {
				storageFolder = storageFolder + File.separator;
			}

			zipFilePath = findZipFile(appContext);
			Log.d("jodo unzip", "zipFile: " + zipFilePath);
			if (zipFilePath == null) {
				removeProgressFloat();
				// The overlay handler always gets result 1 here. The caller's handler gets it only
				// when autoDownloadExtFiles is false, so with auto-download on, the caller
				// receives no result from this branch.
				uiHandler.sendMessage(uiHandler.obtainMessage(SdkFacade.UNZIP_RESULT, 1, 0));
				Log.d("jodo unzip", "资源包不存在,autoDownloadExtFiles:" + autoDownloadExtFiles);
				if (!autoDownloadExtFiles) {
					currentUnzipHandler.sendMessage(currentUnzipHandler.obtainMessage(SdkFacade.UNZIP_RESULT, 1, 0));
				}

				Log.d("jodo unzip", "return result: 1");
			} else {
				File unzipDestFile = new File(storageFolder);
				// The target folder must already exist, because nothing creates it here; a missing
				// folder gives result 2.
				if (unzipDestFile.exists() && unzipDestFile.isDirectory()) {
					Log.d("jodo unzip", "before run");
					(new Thread(new PostCommitRunnable(currentUnzipHandler))).start();
					Log.d("jodo unzip", "after run");
				} else {
					removeProgressFloat();
					currentUnzipHandler.sendMessage(currentUnzipHandler.obtainMessage(SdkFacade.UNZIP_RESULT, 2, 0));
					Log.d("jodo unzip", "return result: 2");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("jodo unzip", "outer error");
			// Result 99 also covers errors before extraction starts, such as a null storageFolder
			// failing at endsWith.
			currentUnzipHandler.sendMessage(currentUnzipHandler.obtainMessage(SdkFacade.UNZIP_RESULT, 99, 0));
		}

	}

	/**
	 * Inflates the landscape or portrait overlay layout for the current orientation and looks up
	 * its progress bar and text view by resource name.
	 */
	private static void showProgressFloat() {
		windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// A full-screen system overlay that takes no key focus.
		params.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
		params.format = PixelFormat.RGBA_8888;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		LayoutInflater inflater = LayoutInflater.from(appContext);
		if (appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			floatLayout = (RelativeLayout) inflater.inflate(ResourceUtil.getResId(appContext, "layout", "jodoplay_float_landscape"), null);
			progressBar = (ProgressBar) floatLayout.findViewById(ResourceUtil.getResId(appContext, "id", "unzip_progress_landscape"));
			belowText = (TextView) floatLayout.findViewById(ResourceUtil.getResId(appContext, "id", "unzip_below_landscape"));
		} else {
			floatLayout = (RelativeLayout) inflater.inflate(ResourceUtil.getResId(appContext, "layout", "jodoplay_float_portrait"), null);
			progressBar = (ProgressBar) floatLayout.findViewById(ResourceUtil.getResId(appContext, "id", "unzip_progress_portrait"));
			belowText = (TextView) floatLayout.findViewById(ResourceUtil.getResId(appContext, "id", "unzip_below_portrait"));
		}

		// A layout inflated with a null root has no parent, so the addView branch is the one taken
		// here.
		if (floatLayout.getParent() == null) {
			windowManager.addView(floatLayout, params);
		} else {
			windowManager.removeView(floatLayout);
		}

	}

	// Takes down the overlay that showProgressFloat put up; none is shown for a custom activity
	private static void removeProgressFloat() {
		if (!useCustomActivity) {
			windowManager.removeView(floatLayout);
		}
	}

}
