package com.ralradex.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.SharedPreferences;

import com.ralradex.paysdk.config.SdkConstants;
import com.ralradex.shares.net.shares.OnlineConfigHelper;
import com.ralradex.shares.net.shares.SdkInitializer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;
import testutil.Device;

/** Lifecycle events, the online config and the push polling that SDK init starts. */
@RunWith(RobolectricTestRunner.class)
public class SdkServicesJobsTest {

	/**
	 * The action of both the repeating alarm and the immediate poll broadcast.
	 */
	private static final String ALARM_ACTION = "com.ralradex.sharesdk.alarm_Action";
	private final Application app = RuntimeEnvironment.getApplication();

	private long lastPush() {
		// The time of the last poll, kept in sharesdk_pref under this key. 0 means never polled.
		return app.getSharedPreferences("sharesdk_pref", 0).getLong("ajlkadmdfmdf", 0);
	}

	/** Starts the push poller as SDK init does; whether it sent the alarm broadcast (and kept the time). */
	private boolean poll(long lastPush) {
		// commit(), not apply(), so the value is written before init reads it.
		app.getSharedPreferences("sharesdk_pref", 0).edit().putLong("ajlkadmdfmdf", lastPush).commit();
		long before = System.currentTimeMillis();
		SdkInitializer.init(app);
		SdkInitializer.startRemoteAction(app, app.getPackageName());
		boolean sent = shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> ALARM_ACTION.equals(i.getAction()));
		// Cleared so the next poll() call sees only its own broadcasts.
		shadowOf(app).clearBroadcastIntents();
		// The stored time is updated exactly when the broadcast went out.
		assertEquals(sent, lastPush() >= before);
		return sent;
	}

	@Test
	public void lifecycleActivatesFacebookEventsOnlyWhenAsked() {
		JodoPlaySDKManager.onResume(app, false);
		JodoPlaySDKManager.onPause(app, false);
		// Facebook events are logged only when the second argument is true.
		assertTrue(ShadowLog.getLogsForTag("AppEventsLogger").isEmpty());
		JodoPlaySDKManager.onResume(app, true);
		JodoPlaySDKManager.onPause(app, true);
		assertTrue(Device.logged("AppEventsLogger", "activateApp com.veldavia.lxtx.jd appId=" + SdkConstants.facebookPromoAppId));
		assertTrue(Device.logged("AppEventsLogger", "deactivateApp com.veldavia.lxtx.jd appId=" + SdkConstants.facebookPromoAppId));
	}

	@Test
	public void initFetchesOnlineParamsAndStartsPolling() throws Exception {
		StubServer server = Device.useServer();
		try {
			server.onlineParams.put("getPushInterval", "7200");
			server.onlineParams.put("awakeByOther", "false");
			List<Integer> init = new ArrayList<>();
			JodoPlaySDKManager.initSDK(app, (code, msg) -> init.add(code));
			Device.runUntil(() -> init.contains(0) && OnlineConfigHelper.getOnlineParam(app, "awakeByOther") != null);
			assertEquals("7200", OnlineConfigHelper.getOnlineParam(app, "getPushInterval"));
			assertEquals("false", OnlineConfigHelper.getOnlineParam(app, "awakeByOther"));
			assertNull(OnlineConfigHelper.getOnlineParam(app, "unknown"));
			// Init fetches the online params with a GET to gamestat/onlineconfig. Unknown keys
			// read as null.
			assertTrue(server.requestLog.contains("GET gamestat/onlineconfig"));

			// Never polled before: the repeating alarm and the broadcast, and the time kept.
			ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
			assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
			// 3 hours = 10,800,000 ms, regardless of the getPushInterval of 7200 given above.
			assertEquals(3 * 60 * 60 * 1000L, alarm.getIntervalMs());
			assertEquals(ALARM_ACTION, shadowOf(alarm.operation).getSavedIntent().getAction());
			assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> ALARM_ACTION.equals(i.getAction())));
			assertTrue(lastPush() > 0);
		} finally {
			server.stop();
		}
	}

	@Test
	public void pollingWaitsForTheIntervalUnlessAwakenedByOther() {
		SharedPreferences online = app.getSharedPreferences("sharesdk_online", 0);
		long now = System.currentTimeMillis();
		online.edit().putString("getPushInterval", "60").commit();
		// getPushInterval is read in seconds. With 60, a poll 30 s ago waits and one 61 s ago is
		// due.
		assertFalse(poll(now - 30_000));
		assertTrue(poll(now - 61_000));

		// awakeByOther is matched without regard to case, so "TRUE" sends even 1 ms after the last
		// poll.
		online.edit().putString("awakeByOther", "TRUE").commit();
		assertTrue(poll(now - 1));

		// Not a number: the one-hour default.
		online.edit().remove("awakeByOther").putString("getPushInterval", "soon").commit();
		// "soon" is not a number, so the default of one hour applies: 30 min waits, 61 min is due.
		assertFalse(poll(now - 30 * 60_000));
		assertTrue(poll(now - 61 * 60_000));
	}
}
