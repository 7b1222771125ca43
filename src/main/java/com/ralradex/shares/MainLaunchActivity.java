/*
 * Launcher entry that shows an empty layout and saves the installer channel when one is found. It
 * starts LauncherService, which opens the splash screen, and schedules a shortcut with the app's
 * launch label and icon. It then finishes before onCreate returns.
 */
package com.ralradex.shares;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.ralradex.jpoint.JPoint_Splash;
import com.ralradex.paysdk.util.AppIconUtil;
import com.ralradex.paysdk.util.ChannelUtils;
import com.ralradex.paysdk.util.StringUtils;
import com.ralradex.paysdk.model.PayResult;
import com.ralradex.paysdk.payflow.Reporter;
import com.ralradex.shares.net.shares.ShortcutScheduler;

public class MainLaunchActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutParams lp=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setContentView(new RelativeLayout(this),lp);
		
		String channel = ChannelUtils.getInstallerChannel(getApplicationContext());
		// An empty channel is neither reported nor saved.
		if (!StringUtils.isEmpty(channel)) {
			Reporter.setMarketInstaller(getApplicationContext(), channel);
			ChannelUtils.saveChannel(this, channel, null);
		} 
		startService(new Intent(this, LauncherService.class));
		
		// launchInfo is used without a null check, so findLaunchInfo must return an object here.
		PayResult launchInfo = AppIconUtil.findLaunchInfo(this, getPackageName());
		ShortcutScheduler.schedule(getApplicationContext(),
				MainLaunchActivity.class, JPoint_Splash.class,
				launchInfo.getMessage(), launchInfo.getIconRes());
		
		finish();
	}
}
