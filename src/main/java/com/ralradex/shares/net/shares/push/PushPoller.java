/*
 * Schedules a repeating wake-up broadcast through AlarmManager, gated by the time since the last
 * run stored in shared preferences. create must be called first; it stores a singleton holding the
 * application context. startPolling compares the elapsed time with an interval from online config.
 * When due, or when the "awakeByOther" param is "true", it re-registers the alarm, sends the
 * broadcast at once and records the current time.
 */
package com.ralradex.shares.net.shares.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ralradex.paysdk.util.LogUtil;
import com.ralradex.paysdk.util.PrefsUtil;
import com.ralradex.shares.net.shares.OnlineConfigHelper;

public final class PushPoller
{
	/**
	 * Each create call replaces this with a new poller.
	 */
	static PushPoller instance = null;

	private PushPoller(Context context)
	{
		this.context = context;
	}

	public static PushPoller create(Context context)
	{
		// The application context is kept so the static singleton does not hold an Activity.
		context = context.getApplicationContext();
		instance = new PushPoller(context);
		return instance;
	}

	Context context;

	private long getPushInterval()
	{
		// The default is one hour. The config value is in seconds, so "7200" gives 7 200 000 ms. A
		// null or non-numeric value keeps the default.
		long interval = 60 * 60 * 1000;
		String intervalSeconds = OnlineConfigHelper.getOnlineParam(context, "getPushInterval");
		try
		{
			interval = Long.valueOf(intervalSeconds) * 1000;
		} catch (Exception e)
		{
		}
		return interval;
	}

	public void startPolling()
	{
		LogUtil.d("startPolling");
		long interval = getPushInterval();
		String prefs_name = "sharesdk_pref";
		String prefs_key = "ajlkadmdfmdf";
		long lastPushTime = PrefsUtil.getLong(context, prefs_name, prefs_key);
		long now = System.currentTimeMillis();
		long sinceLastPush = now - lastPushTime;
		LogUtil.d("now=" + now + ", lastPushTime=" + lastPushTime + ", interval=" + sinceLastPush + ", setting_interval=" + interval + ", diff=" + (sinceLastPush - interval));
		String awake = OnlineConfigHelper.getOnlineParam(context, "awakeByOther");

		// Example: with interval 3 600 000 and the last run 4 000 000 ms ago, the alarm is
		// rescheduled.
		if ("true".equalsIgnoreCase(awake) || sinceLastPush >= interval)
		{
			final Intent broadcastMsg = new Intent("com.ralradex.sharesdk.alarm_Action");
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			final long firstDelay = 3 * 1000;
			LogUtil.d("ReceiverAction :" + broadcastMsg.toString() + " \n interval:10800000");
			// The repeat is fixed at three hours; the configured interval only decides whether to
			// reschedule.
			long repeatInterval = 3 * 60 * 60 * 1000;
			PendingIntent pending = PendingIntent.getBroadcast(context, 0, broadcastMsg, 0);
			// Cancelling first clears any alarm registered with an equal intent before it is set
			// again.
			am.cancel(pending);
			if (repeatInterval > 0)
			{
				am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + firstDelay, repeatInterval, pending);
			} else
			{
				am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + firstDelay, pending);
			}
			context.sendBroadcast(broadcastMsg);
			// The time is re-read after scheduling and stored, so the next startPolling measures
			// from this run.
			now = System.currentTimeMillis();
			PrefsUtil.putLongQuiet(context, prefs_name, prefs_key, now);
		}
	}

}
