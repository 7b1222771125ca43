/*
 * Decides on each call to showRateDialogIfNeeded whether to show a rating prompt, using counters
 * kept in the "apprater" shared preferences. Each call that gets past the dontshowagain check
 * increments launch_count and records the first launch time if none is stored. The dialog appears
 * once both the launch threshold and the day threshold, counted from that time, are met. Its
 * button listeners receive the same editor, and they commit through commitPrefs.
 * setMarketInstaller stores the value that rateInMarket later reads.
 */
package com.ralradex.paysdk.payflow;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.view.WindowManager;

import com.ralradex.paysdk.config.SdkConstants;
import com.ralradex.paysdk.util.ChannelUtils;

/**
 * 启动次数和天数足够后弹出评分对话框
 */

public final class Reporter {	
	
	/**
	 * When true, checkVersionCode and checkVersionName reset the rating counters whenever the
	 * stored version code or name differs from the installed one.
	 */
	private static boolean checkVersionCode = false;
	private static boolean checkVersionName = false;
	/**
	 * useDialogTheme applies a Holo theme on API 11 and later only, and useDarkTheme picks dark
	 * over light.
	 */
	private static boolean useDialogTheme = false;
	private static boolean useDarkTheme = false;
	/**
	 * Decides whether the negative button is added to the dialog.
	 */
	private static boolean showNoThanksButton = true;
	/**
	 * Holds the most recently created rating dialog.
	 */
	private static Dialog dialog;

	// 打开市场评分页
	static void rateInMarket(Context context) {
		try {
			// The installer name comes from the preferences that setMarketInstaller writes, or is
			// null if none is stored.
			ChannelUtils.launchMarket(context, context.getPackageName(),
					context != null
					? context.getSharedPreferences("apprater", Context.MODE_PRIVATE).getString("market_who_install_me", null) : null, true);
		} catch (ActivityNotFoundException e) {
			// Only a missing market activity is caught, and it is logged.
			Log.e(Reporter.class.getSimpleName(), "Market Intent not found");
		}
	}
	
	public static void showRateDialogIfNeeded(Context context, int initDays, int initLaunchNums) {
		final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();

		AppInfo2 appInfo = AppInfo2.loadAppInfo(context);

		//设置版本
		if (checkVersionName && !appInfo.getVersionName().equals(prefs.getString("app_version_name", "none"))) {
			editor.putString("app_version_name", appInfo.getVersionName());
			// resetRateState commits through its own editor, and the version key on this editor is
			// committed right after it.
			resetRateState(context);
			commitEditor(editor);
		}
		if (checkVersionCode && appInfo.getVersionCode() != prefs.getInt("app_version_code", -1)) {
			editor.putInt("app_version_code", appInfo.getVersionCode());
			resetRateState(context);
			commitEditor(editor);
		}
		// Returning here skips the launch counter, so it is not incremented.
		if (prefs.getBoolean("dontshowagain", false)) { return ; }
		int days = initDays;
		int launches = initLaunchNums;
		// After "later" is chosen, the remind thresholds from SdkConstants replace the caller's
		// day and launch numbers.
		if (prefs.getBoolean("remindmelater", false)) {
			days = SdkConstants.ratingRemindDays;
			launches = SdkConstants.ratingRemindLaunches;
		}

		// Example: a stored count of 2 becomes 3, which passes the check when launches is 3.
		long launchCount = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launchCount);

		long firstLaunchTime = prefs.getLong("date_firstlaunch", 0);
		// A value of zero means no first launch has been recorded yet, so this call starts the day
		// window.
		if (firstLaunchTime == 0) {
			firstLaunchTime = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", firstLaunchTime);
		}

		if (launchCount >= launches) {
			// days is multiplied as a long so it does not overflow; for example, 3 days adds
			// 259,200,000 ms to the first launch time.
			if (System.currentTimeMillis() >= firstLaunchTime + (days * 24L * 60 * 60 * 1000)) {
				
				//测试默认中文(规则：国内中文，国外英文）
				Log.i("草，给我出来啊", java.util.Locale.getDefault().getLanguage());
				// Texts follow the default locale: zh with CN gets simplified Chinese, other zh
				// regions get traditional Chinese, and every other language gets English.
				LocalizedTexts t = new LocalizedTexts(java.util.Locale.getDefault().getLanguage(), java.util.Locale.getDefault().getCountry());
				
				//如果使用语言是中文 ，默认使用中文
				if(t.language.equals("zh")) {
					if(t.country.equals("CN")) {
						//大陆中文
						t.texts.put("dialog_title", "支持 %s");
						t.texts.put("rate_message", "如果您觉得我们游戏不错，请花片刻时间到市场给我们一个5星好评！感谢您的支持！");
						t.texts.put("rate", "5星好评");
						t.texts.put("later", "稍后提醒我");
						t.texts.put("no_thanks", "不够好用");
					} else {
						//非大陆中文
						t.texts.put("dialog_title", "支持 %s");
						t.texts.put("rate_message", "如果您覺得我們App不錯，請花片刻時間到市場給我們一個5星好評！感謝你的支持！");
						t.texts.put("rate", "5星好評");
						t.texts.put("later", "稍後提醒我");
						t.texts.put("no_thanks", "不夠好用");
					}
				} else {
					//其它语言
					t.texts.put("dialog_title", "Rate %s");
					t.texts.put("rate_message", "If you enjoy using this app, please take a moment to rate it. Thanks for your support!");
					t.texts.put("rate", "Rate Now");
					t.texts.put("later", "Later");
					t.texts.put("no_thanks", "thanks");
				}
				AlertDialog.Builder builder;
				// The themed Builder constructor is only called on API 11 and later.
				if(Build.VERSION.SDK_INT >= 11 && useDialogTheme) {
					builder = new AlertDialog.Builder(context, (useDarkTheme ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT));
				} else {
					builder = new AlertDialog.Builder(context);
				}
				
				AppInfo2 appInfo2 = AppInfo2.loadAppInfo(context);
				
				// The title's %s is filled with the app label; the messages have no placeholder,
				// so format returns them unchanged.
				builder.setTitle(String.format(t.texts.get("dialog_title"),appInfo2.getAppName()));
				builder.setMessage(String.format(t.texts.get("rate_message"),appInfo2.getAppName()));

				// 提星评分
				builder.setPositiveButton(t.texts.get("rate"), new PositiveClickListener(context , editor));

				// 稍后提醒我
				builder.setNeutralButton(t.texts.get("later"), new NeutralClickListener(editor));

				// 不够好用
				if (showNoThanksButton) {
					builder.setNegativeButton(t.texts.get("no_thanks"), new NegativeClickListener(editor));
				}
				
				// The window type is set after create, because the window exists only from then,
				// and before show.
				dialog = builder.create();
				
				//设置窗口类型
				dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				dialog.show();
			}
		}
		// Commits the new launch count and first-launch time whether or not the dialog was shown.
		commitEditor(editor);
	}
	

	/**
	 * Stores the installer name that rateInMarket passes to ChannelUtils.launchMarket.
	 */
	public static void setMarketInstaller( Context context, String marketInstaller ){
		final SharedPreferences prefs = context.getSharedPreferences( "apprater", Context.MODE_PRIVATE );
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString( "market_who_install_me", marketInstaller );
		commitEditor( editor );
	}

	/**
	 * Package-level entry so that the dialog listeners commit through the same version-dependent
	 * path.
	 */
	static void commitPrefs(SharedPreferences.Editor editor) {
		commitEditor(editor);
	}
	
	private static void resetRateState( Context context ) {
		final SharedPreferences.Editor editor = context.getSharedPreferences("apprater", Context.MODE_PRIVATE).edit();
		editor.putBoolean("dontshowagain", false);
		editor.putBoolean("remindmelater", false);
		editor.putLong("launch_count", 0);
		// Restarts the day window at the current time rather than zero, so the days are counted
		// from the reset.
		editor.putLong("date_firstlaunch", System.currentTimeMillis());
		commitEditor( editor );
	}

	private static void commitEditor(final SharedPreferences.Editor editor) {
		// apply writes asynchronously and is used on API 9 and later; older versions fall back to
		// the synchronous commit.
		if(android.os.Build.VERSION.SDK_INT > 8){
			editor.apply();
		}else{
			editor.commit();
		}
	}
}
