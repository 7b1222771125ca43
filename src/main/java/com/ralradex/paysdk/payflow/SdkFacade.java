/*
 * Public entry points for the host app: lifecycle hooks for Facebook app-event logging, login and
 * role-loaded reporting through the account and callback managers, and the download and unzip
 * calls. The unzip methods answer result 0 at once when a per-version flag shows that an earlier
 * unzip finished. Otherwise they hand off to ResourceUnzipper. Progress and results reach callers
 * as Handler messages with the UNZIP_PROGRESS and UNZIP_RESULT codes defined here, which
 * ResourceUnzipper and UnzipProgressHandler also use.
 */
package com.ralradex.paysdk.payflow;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.facebook.AppEventsLogger;
import com.ralradex.paysdk.RoleLoadedService;
import com.ralradex.paysdk.account.JodoAccount;
import com.ralradex.paysdk.account.JodoAccountManager;
import com.ralradex.paysdk.config.SdkConstants;
import com.ralradex.paysdk.util.LogUtil;
import com.ralradex.paysdk.util.PackageUtils;
import com.ralradex.paysdk.util.PrefsUtil;
import com.ralradex.paysdk.util.TaskRunner;
import com.ralradex.paysdk.interfaces.RoleLoadedCallbackListener;
import com.ralradex.paysdk.interfaces.UnzipCallbackListener;
import com.ralradex.paysdk.manager.JodoCallbackManager;
import com.ralradex.paysdk.model.UnzipInfo;

public class SdkFacade {

	/**
	 * Message what for progress: arg1 holds entries processed and arg2 the total.
	 */
	public static final int UNZIP_PROGRESS = 200;

	/**
	 * Message what for the final outcome, with the code in arg1: 0 success, 1 no archive found, 2
	 * target folder missing, 99 error.
	 */
	public static final int UNZIP_RESULT = 201;

	public static void onCreate(Context context, boolean logFacebookEvents) {
	}

	/**
	 * Facebook app-event logging runs only when logFacebookEvents is true. Any Throwable is printed and
	 * swallowed so a logging failure cannot break the host's onPause.
	 */
	public static void onPause(Context context, boolean logFacebookEvents) {
		if (logFacebookEvents){
			try{
				AppEventsLogger.deactivateApp(context, SdkConstants.facebookPromoAppId);
			}
			catch(Throwable throwable)
			{
				throwable.printStackTrace();
			}
		}
	}

	/**
	 * Mirrors onPause: activateApp is called only when logFacebookEvents is true, and errors are swallowed.
	 */
	public static void onResume(Context context, boolean logFacebookEvents) {
		if (logFacebookEvents) {
			try {
				AppEventsLogger.activateApp(context, SdkConstants.facebookPromoAppId);
			} catch (Throwable throwable) {
				throwable.printStackTrace();
			}
		}
	}

	/**
	 * The result comes from JodoCallbackManager alone; context is not used.
	 */
	public static boolean isLogin(Context context) {
		return JodoCallbackManager.isLoggedIn();
	}

	public static void onRoleLoaded(Context context, String serverId, String serverName, String roleId, int roleLevel,
									RoleLoadedCallbackListener callback) {
		// The callback is registered before the login check, so it stays set even when the call is
		// refused.
		JodoCallbackManager.setRoleLoadedCallback(callback);
		JodoAccount currentAccount = JodoAccountManager.getInstance(context).getCurrentAccount();
		// Both a stored account and a logged-in state are needed; otherwise an error is logged and
		// no service call is made.
		if ( currentAccount != null && JodoCallbackManager.isLoggedIn() ) {
			RoleLoadedService.call(context, currentAccount.getGameUid(), serverId, serverName, roleId, roleLevel);
		} else {
			LogUtil.e("please login first before invoking onRoleLoaded");
		}
	}

	public static void startDownload(Context context, UnzipInfo unzipInfo, Handler handler) {
		ExtFileDownloader.start(context, unzipInfo, handler);
	}

	public static void unzipExtFile2SpecificFolder(Context context, UnzipInfo unzipInfo,
												   UnzipCallbackListener listener) {
		Log.d("jodo unzip", "listener:" + listener);
		// A null listener throws here, while the Handler overloads only log and return.
		if (listener == null) {
			throw new RuntimeException("UnzipCallbackListener listener cannot be null");
		} else {
			// The no-argument Handler constructor binds to the calling thread's Looper, so this
			// must be called on a thread that has one.
			UnzipProgressHandler handler = new UnzipProgressHandler(listener);
			unzipExtResourceFilesToSpecificFolder(context, unzipInfo, handler);
		}
	}

	public static void unzipExtResourceFilesToSpecificFolder(Context context, UnzipInfo unzipInfo, Handler handler) {
		Log.d("jodo unzip", "isMainThread=" + TaskRunner.isMainThread());
		if (handler == null) {
			Log.e("jodo unzip", "handler is null");
		} else {
			int currentVersionCode = PackageUtils.getVersionCode(context);
			// Unzip once per app version: ResourceUnzipper sets the flag when an unzip finishes
			if (!PrefsUtil.getFlag(context, "hasUnizp_" + currentVersionCode)) {
				ResourceUnzipper.startUnzip(context, unzipInfo, handler);
			} else {
				// Reported as success without looking at the files, and with no progress messages.
				handler.sendMessage(handler.obtainMessage(UNZIP_RESULT, 0, 0));
			}
		}
	}

	public static void unzipExtResourceFilesToSpecificFolder(Context context, String storageFolder, boolean enableOverride,
																Handler handler) {
		// useCustomizedActivity defaults to false, so the progress overlay is shown.
		unzipExtResourceFilesToSpecificFolder(context, storageFolder, enableOverride, false, handler);
	}

	/**
	 * Same once-per-version guard as the UnzipInfo overload, and it shares the same "hasUnizp_"
	 * key. A finished unzip from either overload marks this version as done for both.
	 */
	public static void unzipExtResourceFilesToSpecificFolder(Context context, String storageFolder, boolean enableOverride,
																boolean useCustomizedActivity, Handler handler) {
		Log.d("jodo unzip", "isMainThread=" + TaskRunner.isMainThread());
		if (handler == null) {
			Log.e("jodo unzip", "handler is null");
		} else {
			int currentVersionCode = PackageUtils.getVersionCode(context);
			if (!PrefsUtil.getFlag(context, "hasUnizp_" + currentVersionCode)) {
				ResourceUnzipper.startUnzipFromPath(context, storageFolder, enableOverride, useCustomizedActivity, handler);
			} else {
				handler.sendMessage(handler.obtainMessage(UNZIP_RESULT, 0, 0));
			}
		}
	}

}
