/*
 * Posts status-bar notifications that open an intent when tapped. Both show methods fill in a
 * missing id, intent or time. They replace an intent whose data is an http URL with
 * JodoWebviewActivity.getIntent for that URL, then post it with sound and vibration through
 * NotificationManager. The bitmap variant also places its bitmap in the first visible ImageView of
 * the notification's default layout, which it finds by inflating that layout and walking its
 * views.
 */
package com.ralradex.paysdk.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.ralradex.paysdk.JodoWebviewActivity;

import java.util.ArrayList;
import java.util.List;

public final class NotificationHelper {
	/**
	 * Shared by both show methods: each call given an id <= 0 takes the current value and then
	 * advances it. The start is the clock cast to int, so it can be negative.
	 */
	static int nextId = (int) System.currentTimeMillis();

	/**
	 * Walks the tree depth first and appends every ImageView under view in layout order; a null
	 * view adds nothing.
	 */
	private static void collectImageViews(View view, List views) {
		if (view != null) {
			if (view instanceof ImageView) {
				views.add((ImageView) view);
			} else if (view instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) view;
				for (int i = 0, stop = vg.getChildCount(); i < stop; ++i) {
					collectImageViews(vg.getChildAt(i), views);
				}
			}
		}
	}

	/**
	 * Returns the id of the first collected ImageView that is visible and has a positive id, or 0
	 * when none does.
	 */
	public static int findImageViewId(Context context, int layoutId) {
		ViewGroup vg = (ViewGroup) ViewGroup.inflate(context, layoutId, null);
		List<ImageView> imageViews = new ArrayList<ImageView>();
		collectImageViews(vg, imageViews);

		for (ImageView image : imageViews) {
			if (image.getId() > 0 && image.getVisibility() == View.VISIBLE) {
				return image.getId();
			}
		}
		return 0;

	}

	public static int showNotification(Context context, int id, String title,
			String text, long time, Intent intent) {
		// Any id <= 0 means "assign one". The id actually used is returned, so the caller can
		// update or cancel the same notification.
		if (id <= 0)
			id = nextId++;

		if (intent == null)
			intent = new Intent();

		if (time <= 0) {
			time = System.currentTimeMillis();
		}

		final String url = intent.getDataString();
		if (url != null && url.startsWith("http")) {
			intent = JodoWebviewActivity.getIntent(context, url);
		}
		// setFlags replaces any flags the caller's intent had before the exclude-from-recents flag
		// is added.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				intent, 0);

		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification(
				android.R.drawable.stat_sys_download_done, text, time);

		notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;

		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;

		notification.setLatestEventInfo(context, title, text, pendingIntent);

		mNotificationManager.notify(id, notification);

		return id;
	}

	public static int showNotificationWithBitmap(Context context, Bitmap bitmap,
			int id, String title, String text, long time, Intent intent) {

		if (id <= 0)
			id = nextId++;

		if (intent == null)
			intent = new Intent();

		if (time <= 0) {
			time = System.currentTimeMillis();
		}

		final String url = intent.getDataString();
		if (url != null && url.startsWith("http")) {
			intent = JodoWebviewActivity.getIntent(context, url);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				intent, 0);

		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification(
				android.R.drawable.stat_notify_sync, text, time);

		notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;

		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;

		// Must come before the bitmap step, since it fills notification.contentView, whose layout
		// id findImageViewId inflates.
		notification.setLatestEventInfo(context, title, text, pendingIntent);

		// put the bitmap into the first visible image view of the default layout
		int imageViewId = findImageViewId(context,
				notification.contentView.getLayoutId());
		if (imageViewId > 0) {
			RemoteViews remoteView = notification.contentView;
			if (bitmap != null) {
				remoteView.setImageViewBitmap(imageViewId, bitmap);
			}
		}

		mNotificationManager.notify(id, notification);

		return id;
	}
}
