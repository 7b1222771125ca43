package com.ralradex.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralradex.paysdk.config.MetaConfig;
import com.ralradex.paysdk.interfaces.UnzipCallbackListener;
import com.ralradex.paysdk.model.FingerInfo;
import com.ralradex.paysdk.model.UnzipInfo;
import com.ralradex.paysdk.net.util.Md5Util;
import com.ralradex.paysdk.util.PrefsUtil;
import com.ralradex.paysdk.util.ZipUtils;
import com.veldavia.lxtx.jd.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import testutil.Device;

/** The extension archive: unzip (listener and Handler forms), download, and the folder checks. */
@RunWith(RobolectricTestRunner.class)
public class ExtResourceJobsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<String> events = new ArrayList<>();
	/**
	 * Each message is logged as "what:arg1". A one-entry archive gives "200:1" for progress, then
	 * "201:0" for the result.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			events.add(msg.what + ":" + msg.arg1);
		}
	};

	/**
	 * The folder is created here because a missing folder answers 2 instead of unzipping, as the
	 * "none" folder below shows.
	 */
	private File folder() {
		File f = new File(app.getFilesDir(), "externResPath");
		f.mkdirs();
		return f;
	}

	/**
	 * Override is on in every case. autoDownload decides whether a missing archive starts a
	 * download or answers 1.
	 */
	private UnzipInfo info(File folder, boolean autoDownload) {
		UnzipInfo info = new UnzipInfo();
		info.setEnableOverride(true);
		info.setStorageFolderAbsolutePath(folder.getAbsolutePath());
		info.setAutoDownloadExtFiles(autoDownload);
		return info;
	}

	/**
	 * Each entry holds its own name as bytes. A name ending in "/" is written as a directory
	 * entry.
	 */
	private static File zip(File file, String... names) throws IOException {
		file.getParentFile().mkdirs();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			for (String name : names) {
				zip.putNextEntry(new ZipEntry(name));
				zip.write(name.getBytes());
			}
		}
		return file;
	}

	/**
	 * This is the archive the SDK looks for. The "1" in its name is the same version sent as
	 * gameVc=1 in the download URL.
	 */
	private File obb() {
		return new File(Environment.getExternalStorageDirectory(), "Android/obb/com.veldavia.lxtx.jd/main.1.com.veldavia.lxtx.jd.obb");
	}

	/** The once-per-version flag of the next app version is not set yet. */
	private void nextVersion() {
		app.getSharedPreferences(PrefsUtil.PREFS_NAME, 0).edit().clear().commit();
	}

	private final UnzipCallbackListener listener = new UnzipCallbackListener() {
		@Override
		public void onResultCallback(int opResult) {
			events.add("result " + opResult);
		}

		@Override
		public void onProgressCallback(int done, int total) {
			events.add(done + "/" + total);
		}
	};

	/**
	 * Waits only for the result entry. Any progress entries are logged before it.
	 */
	private void unzip(UnzipInfo info) throws Exception {
		events.clear();
		JodoPlaySDKManager.unzipExtFile2SpecificFolder(app, info, listener);
		Device.runUntil(() -> events.stream().anyMatch(e -> e.startsWith("result")));
	}

	@Test
	public void unzipExtractsOncePerVersion() throws Exception {
		zip(obb(), "res/a.txt", "b.txt");
		File folder = folder();
		unzip(info(folder, true));
		// Two entries give two "done/total" progress steps, then result 0.
		assertEquals("[1/2, 2/2, result 0]", events.toString());
		assertTrue(new File(folder, "res/a.txt").isFile());
		assertTrue(new File(folder, "b.txt").isFile());

		// The same version again answers 0 at once with no progress, so nothing is extracted
		// twice.
		unzip(info(folder, true));
		assertEquals("[result 0]", events.toString());
	}

	@Test
	public void unzipAnswersMissingArchiveAndMissingFolder() throws Exception {
		unzip(info(folder(), false));
		assertEquals("[result 1]", events.toString());

		nextVersion();
		UnzipInfo custom = info(folder(), false);
		custom.setUseCustomizedActivity(true);
		unzip(custom);
		assertEquals("[result 1]", events.toString());

		nextVersion();
		zip(obb(), "b.txt");
		// The archive exists but the target folder does not, so the result is 2 and no progress
		// overlay is left on screen.
		unzip(info(new File(app.getFilesDir(), "none"), false));
		assertEquals("[result 2]", events.toString());
		assertFalse(overlayShown(R.id.unzip_progress_portrait));
	}

	@Test
	public void unzipAnswersNinetyNineForABrokenArchive() throws Exception {
		// A file that is not a zip answers 99 and removes the overlay.
		obb().getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(obb())) {
			out.write("not a zip".getBytes());
		}
		unzip(info(folder(), false));
		assertEquals("[result 99]", events.toString());
		assertFalse(overlayShown(R.id.unzip_progress_portrait));

		// A failed unzip marks nothing as done: the path form runs again, then a good archive is unzipped.
		events.clear();
		// The boolean path form reports through the Handler as what 201 with arg1 99.
		JodoPlaySDKManager.unzipExtResourceFilesToSpecificFolder(app, folder().getPath(), true, handler);
		Device.runUntil(() -> !events.isEmpty());
		assertEquals("[201:99]", events.toString());
		zip(obb(), "b.txt");
		// There is no nextVersion here: the failures above left the flag unset, so this run
		// extracts.
		unzip(info(folder(), false));
		assertEquals("[1/1, result 0]", events.toString());
	}

	@Test
	public void missingArchiveStartsTheDownloadWhenAutoDownloadIsOn() throws Exception {
		// The unzip() helper is not used here. With auto download on, the listener hears nothing
		// while the request is queued.
		JodoPlaySDKManager.unzipExtFile2SpecificFolder(app, info(folder(), true), listener);
		Device.runUntil(() -> shadowOf(app.getSystemService(DownloadManager.class)).getRequestCount() == 1);
		assertTrue(events.isEmpty());
	}

	@Test
	public void handlerOverloadsSendProgressAndResult() throws Exception {
		zip(obb(), "b.txt");
		File folder = folder();
		JodoPlaySDKManager.unzipExtResourceFilesToSpecificFolder(app, info(folder, false), handler);
		Device.runUntil(() -> events.contains("201:0"));
		// Clearing the flag between calls is what makes each overload do real work. All three
		// answer 200:1, then 201:0.
		nextVersion();
		JodoPlaySDKManager.unzipExtResourceFilesToSpecificFolder(app, folder.getPath(), true, true, handler);
		Device.runUntil(() -> events.size() == 4);
		nextVersion();
		JodoPlaySDKManager.unzipExtResourceFilesToSpecificFolder(app, folder.getPath(), true, handler);
		Device.runUntil(() -> events.size() == 6);
		assertEquals("[200:1, 201:0, 200:1, 201:0, 200:1, 201:0]", events.toString());
	}

	@Test
	public void unzipSkipsEntriesOutsideTheFolder() throws Exception {
		// The "../" entry still counts in the progress total but is not written above the folder.
		zip(obb(), "../evil.txt", "b.txt");
		File folder = folder();
		unzip(info(folder, false));
		assertEquals("[1/2, 2/2, result 0]", events.toString());
		assertTrue(new File(folder, "b.txt").isFile());
		assertFalse(new File(folder.getParentFile(), "evil.txt").exists());

		File archive = zip(new File(app.getCacheDir(), "slip.zip"), "../evil.txt");
		try {
			// Called directly with the trailing "/" form of the path, ZipUtils.unzip throws
			// IOException on such an entry instead of skipping it.
			ZipUtils.unzip(archive, folder.getPath() + "/", true, handler);
			fail("an entry outside the folder was written");
		} catch (IOException expected) {
		}
		assertFalse(new File(folder.getParentFile(), "evil.txt").exists());
	}

	@Test
	public void zipUtilsTakesAFolderNamedWithoutSeparator() throws Exception {
		File folder = folder();
		// A path without a trailing separator still puts the entries inside the folder. 0 is the
		// success code.
		assertEquals(0, ZipUtils.unzip(zip(new File(app.getCacheDir(), "dirs.zip"), "res/", "res/a.txt"), folder.getPath(), true, handler));
		assertTrue(new File(folder, "res/a.txt").isFile());
	}

	/**
	 * Checks that exactly one request was queued and the download overlay is up, then returns that
	 * request.
	 */
	private DownloadManager.Request startDownload() {
		JodoPlaySDKManager.startDownload(app, info(folder(), true), handler);
		ShadowDownloadManager downloads = shadowOf(app.getSystemService(DownloadManager.class));
		assertEquals(1, downloads.getRequestCount());
		assertTrue(overlayShown(R.id.download_progress_portrait));
		return downloads.getRequest(0);
	}

	private boolean overlayShown(int progressId) {
		// The progress overlays are views added to the window manager, not to an activity.
		ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		return windows.getViews().stream().anyMatch(v -> v.findViewById(progressId) != null);
	}

	/** The device's part of a finished download: the status, then ACTION_DOWNLOAD_COMPLETE. */
	private void complete(DownloadManager.Request request, int status) {
		// The status is set first so it is in place when the broadcast is handled.
		shadowOf(request).setStatus(status);
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	@Test
	public void downloadedArchiveIsUnzipped() throws Exception {
		DownloadManager.Request request = startDownload();
		String uid = FingerInfo.getFinger(app).getUid();
		// psw is the MD5 of cpid, gameid, channel, package, version and uid, joined with no
		// separator.
		String psw = Md5Util.md5(MetaConfig.getCpId() + MetaConfig.getGameId() + MetaConfig.getChannel()
				+ "com.veldavia.lxtx.jd" + "1" + uid);
		assertEquals("http://sdkhost.example/resource/down?channel=" + MetaConfig.getChannel() + "&cpid="
				+ MetaConfig.getCpId() + "&gameid=" + MetaConfig.getGameId() + "&push_uid=" + uid
				+ "&gameVc=1&gamePkg=com.veldavia.lxtx.jd&psw=" + psw, shadowOf(request).getUri().toString());
		File target = new File(shadowOf(request).getDestination().getPath());
		assertTrue(target.getPath(), target.getParent().endsWith("/JODO_PAYSDK_TEST/com.veldavia.lxtx.jd"));

		// The shadow download manager fetches nothing, so the archive is written at the
		// destination by hand.
		zip(target, "res/a.txt");
		complete(request, DownloadManager.STATUS_SUCCESSFUL);
		Device.runUntil(() -> events.contains("201:0"));
		assertTrue(new File(folder(), "res/a.txt").isFile());
		assertFalse(overlayShown(R.id.download_progress_portrait));
	}

	@Test
	public void failedDownloadAnswersOne() throws Exception {
		complete(startDownload(), DownloadManager.STATUS_FAILED);
		Device.runUntil(() -> events.contains("201:1"));
		// A failed download leaves no request behind and hides the overlay. The result is 201 with
		// arg1 1.
		assertEquals(0, shadowOf(app.getSystemService(DownloadManager.class)).getRequestCount());
		assertFalse(overlayShown(R.id.download_progress_portrait));
	}
}
