package com.ralradex.jpoint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralradex.paysdk.JodoLoginActivity;
import com.ralradex.paysdk.account.JodoAccount;
import com.ralradex.paysdk.account.JodoAccountManager;
import com.ralradex.paysdk.manager.JodoCallbackManager;
import com.ralradex.paysdk.payflow.JPointLauncher;

/**
 * Entry of the free J-point page (launcher shortcut or MainLaunchActivity). A logged-in user goes
 * straight to the task page; otherwise the login screen opens. Either one finishes this activity
 * once it is up.
 */
public class JPoint_Splash extends Activity {

	/**
	 * The splash on screen, null when there is none.
	 */
	public static Activity current = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before either page starts, so the page that opens can find this splash through
		// current.
		current = this;
		// Both extras are absent when LauncherService starts the splash; the task page URL needs a
		// value for origin.
		String origin = getIntent().getStringExtra("origin");
		if (origin == null) {
			origin = "";
		}
		boolean isSingleGame = getIntent().getBooleanExtra("isSingleGame", false);
		JodoAccount account = JodoAccountManager.getInstance(this).getCurrentAccount();
		// Both checks are needed: a stored account without a logged-in state still goes to the
		// login screen.
		if (account != null && JodoCallbackManager.isLoggedIn()) {
			JPointLauncher.launchJPoint(this, account.getGameUid(), account.getSessionToken(), isSingleGame, origin);
		} else {
			startActivity(new Intent(this, JodoLoginActivity.class));
		}
	}

	@Override
	protected void onDestroy() {
		// A newer splash may already hold current, so only clear it while it still points here.
		if (current == this) {
			current = null;
		}
		super.onDestroy();
	}
}
