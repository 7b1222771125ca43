/*
 * Waits 100 ms on the service's worker thread, then starts the splash activity in a new task,
 * printing any failure.
 */
package com.ralradex.shares;

import android.app.IntentService;
import android.content.Intent;

import com.ralradex.jpoint.JPoint_Splash;

public class LauncherService extends IntentService {

	public LauncherService()
	{
		// The name labels the worker thread.
		super("LauncherService");
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		
		try {
			Thread.sleep(100);
			Intent splashIntent = new Intent(this,JPoint_Splash.class);
			splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(splashIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		stopSelf();
	}


}
