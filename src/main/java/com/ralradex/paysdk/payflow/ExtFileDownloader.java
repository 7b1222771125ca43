/*
 * Starts the download of extra resource files and shows a full-screen progress overlay while it
 * runs. start stores the context, handler, unzip info and DownloadHelper in static fields that
 * DownloadObserver, DownloadReceiver and ProgressHandler read later, so it must run before any of
 * them fire. It builds a signed request URL, registers the completion receiver and a content
 * observer, and adds the overlay. It enqueues the download only when the unzip info asks for
 * automatic download.
 */
package com.ralradex.paysdk.payflow;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.ViewManager;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralradex.paysdk.config.MetaConfig;
import com.ralradex.paysdk.model.AppInfo;
import com.ralradex.paysdk.model.FingerInfo;
import com.ralradex.paysdk.model.UnzipInfo;
import com.ralradex.paysdk.net.util.Md5Util;
import com.ralradex.paysdk.util.AppInfoUtil;
import com.ralradex.paysdk.util.PackageUtils;
import com.ralradex.paysdk.util.ResourceUtil;
import com.ralradex.shares.net.shares.DownloadHelper;

public final class ExtFileDownloader {
	static Context appContext;
	static Handler eventHandler;
	static ViewManager windowManager;
	static RelativeLayout progressLayout;
	static ProgressBar progressBar;
	static TextView progressText;
	static DownloadHelper downloadHelper;
	static DownloadObserver observer;
	/**
	 * Stays -1 when autoDownloadExtFiles is false, because nothing is enqueued; the receiver and
	 * observer then query progress for that id.
	 */
	static long downloadId;
	static UnzipInfo unzipInfo;
	private static boolean autoDownloadExtFiles = false;
	private static String downloadUrl = "http://sdkhost.example/resource/down?";

	/**
	 * Created when the class initializes, and the no-argument Handler constructor binds it to the
	 * Looper of the thread that first loads the class, so the progress UI updates run on that
	 * thread.
	 */
	static Handler progressHandler = new ProgressHandler();
	/**
	 * One shared instance, so the unregister calls in DownloadReceiver remove the same object that
	 * start registered.
	 */
	static BroadcastReceiver downloadReceiver = new DownloadReceiver();

	/**
	 * Registered with descendants enabled, so a change to any row under this downloads URI
	 * triggers DownloadObserver.
	 */
	private static final Uri DOWNLOADS_URI = Uri.parse("content://downloads/my_downloads");

	public static void start(Context context, UnzipInfo unzipInfo, Handler eventHandler) {
		appContext = context;

		MetaConfig.loadMetaData(appContext);
		String cpid = MetaConfig.getCpId();
		String gameId = MetaConfig.getGameId();
		String channel = MetaConfig.getChannel();
		String gameVcode = String.valueOf(PackageUtils.getVersionCode(appContext));
		String gamePkg = appContext.getPackageName();
		String uid = FingerInfo.getFinger(appContext).getUid();

		// psw is the MD5 of cpid, gameId, channel, package name, version code and uid joined in
		// exactly this order with no separators; any reordering changes the hash sent to the
		// server.
		StringBuilder pswStr = new StringBuilder();
		pswStr.append(cpid);
		pswStr.append(gameId);
		pswStr.append(channel);
		pswStr.append(gamePkg);
		pswStr.append(gameVcode);
		pswStr.append(uid);

		String url = downloadUrl + "channel=" + channel + "&cpid=" + cpid + "&gameid=" + gameId + "&push_uid=" + uid + "&gameVc=" + gameVcode + "&gamePkg="
				+ gamePkg + "&psw=" + Md5Util.md5(pswStr.toString());
		ExtFileDownloader.unzipInfo = unzipInfo;
		autoDownloadExtFiles = unzipInfo.isAutoDownloadExtFiles();
		ExtFileDownloader.eventHandler = eventHandler;
		downloadHelper = new DownloadHelper(appContext, false);

		appContext.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);

		final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		// TYPE_SYSTEM_ALERT with NOT_FOCUSABLE and NOT_TOUCH_MODAL draws the overlay above the app
		// without taking key focus; adding this window type needs the system alert window
		// permission.
		layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

		LayoutInflater li = LayoutInflater.from(appContext);
		// The orientation at call time picks the landscape or portrait layout and the matching bar
		// and text ids; the overlay is inflated only here, once per start.
		if (appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			int rid = ResourceUtil.getResId(appContext, "layout", "jodoplay_download_landscape");
			progressLayout = (RelativeLayout) li.inflate(rid, null);
			int pid = ResourceUtil.getResId(appContext, "id", "download_progress_landscape");
			progressBar = (ProgressBar) progressLayout.findViewById(pid);
			int tid = ResourceUtil.getResId(appContext, "id", "download_below_landscape");
			progressText = (TextView) progressLayout.findViewById(tid);

		} else {
			int rid = ResourceUtil.getResId(appContext, "layout", "jodoplay_download_portrait");
			progressLayout = (RelativeLayout) li.inflate(rid, null);
			int pid = ResourceUtil.getResId(appContext, "id", "download_progress_portrait");
			progressBar = (ProgressBar) progressLayout.findViewById(pid);
			int tid = ResourceUtil.getResId(appContext, "id", "download_below_portrait");
			progressText = (TextView) progressLayout.findViewById(tid);
		}
		if (progressLayout.getParent() == null) {
			windowManager.addView(progressLayout, layoutParams);
		} else {
			windowManager.removeView(progressLayout);
		}

		observer = new DownloadObserver();
		appContext.getContentResolver().registerContentObserver(DOWNLOADS_URI, true, observer);

		long enqueueId = -1l;
		if (autoDownloadExtFiles) {
			Uri uri = Uri.parse(url);
			DownloadManager.Request request = new DownloadManager.Request(uri);

			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
			request.setAllowedOverRoaming(false);

			MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
			String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
			request.setMimeType(mimeString);
			request.setShowRunningNotification(true);
			request.setVisibleInDownloadsUi(true);

			AppInfo appInfo = AppInfoUtil.getAppInfo(appContext, appContext.getPackageName());
			request.setTitle(appInfo.getName());
			String saveDir = "/JODO_PAYSDK_TEST/" + appContext.getPackageName() + "/";
			String saveName = appInfo.getName();

			Time t = new Time();
			t.setToNow();
			// The month is shifted from 0-based to 1-based and the fields are joined without zero
			// padding, so month 1, day 5, hour 9, minute 7 contribute the digits 1597 after the
			// year.
			String time = "" + t.year + (t.month + 1) + t.monthDay + t.hour + t.minute;

			// The file is saved as the app name plus the time stamp with a .zip suffix, under a
			// folder named after the package in public external storage.
			request.setDestinationInExternalPublicDir(saveDir, saveName + "-" + time + ".zip");
			enqueueId = downloadHelper.enqueue(request);
		}
		downloadId = enqueueId;
	}

}
