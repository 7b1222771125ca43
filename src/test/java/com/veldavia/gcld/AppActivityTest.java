package com.veldavia.gcld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;
import testutil.Device;

/** The start: the game's activity comes up, the SDK initialises and the extension unzip answers. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

	private StubServer server;

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void startInitialisesSdkAndUnzips() throws Exception {
		server = Device.useServer();
		// The obb goes under Android/obb/<package> as main.1.<package>.obb; its entries are
		// expected to be extracted into files/externResPath.
		File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.veldavia.lxtx.jd/main.1.com.veldavia.lxtx.jd.obb");
		obb.getParentFile().mkdirs();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
			zip.putNextEntry(new ZipEntry("res/level1.txt"));
			zip.write("level".getBytes());
		}
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		// The two log lines may come in either order; both must be present.
		Device.runUntil(() -> Device.logged("ChannelManager", "@@@ SDK初始化成功")
				&& Device.logged("ChannelManager", "@@@  解压成功"));
		ShadowLog.getLogsForTag("ChannelManager").forEach(l -> System.out.println("game hears: " + l.msg));
		// Exactly one launch report: starting the activity must not report twice.
		assertEquals(1, server.launchReports.size());
		assertTrue(new File(activity.getFilesDir(), "externResPath/res/level1.txt").exists());
	}
}
