package com.ralradex.paysdk.wallet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Transparent activity that hosts one Google Play purchase. The billing helper needs an activity
 * for the purchase flow and gets its result through onActivityResult.
 */
public class GooglePayActivity extends Activity {

	/**
	 * The activity now shown; showProgress attaches its dialog to it. onDestroy clears it only
	 * while it still points at that activity.
	 */
	private static GooglePayActivity instance = null;

	/**
	 * At most one dialog at a time; null means none is showing.
	 */
	private static ProgressDialog progressDialog = null;

	/**
	 * Starts the activity with the order's values. The field meanings follow GooglePayHelper.startPay.
	 */
	public static void startPay(Context context, String cporderid, String uid, String serverId,
			String serverName, String roleName, int roleLevel, int price, boolean priceFixed,
			String ext, String productName, String itemId, String token) {
		Intent intent = new Intent(context, GooglePayActivity.class);
		intent.putExtras(orderExtras(cporderid, uid, serverId, serverName, roleName, roleLevel, price,
				priceFixed, ext, productName, itemId, token));
		// A service or the application context has no task to start into.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * The order's values as the extras that onCreate and GooglePayService read.
	 */
	static Bundle orderExtras(String cporderid, String uid, String serverId, String serverName,
			String roleName, int roleLevel, int price, boolean priceFixed, String ext,
			String productName, String itemId, String token) {
		Bundle b = new Bundle();
		b.putString("cporderid", cporderid);
		b.putString("uid", uid);
		b.putString("serverid", serverId);
		b.putString("servername", serverName);
		b.putString("rolename", roleName);
		b.putInt("rolelevel", roleLevel);
		b.putInt("price", price);
		b.putBoolean("priceFixed", priceFixed);
		b.putString("ext", ext);
		b.putString("productName", productName);
		b.putString("itemid", itemId);
		b.putString("token", token);
		return b;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the purchase starts, so progress calls made during startPay find this
		// activity.
		instance = this;
		Intent i = getIntent();
		// Missing extras arrive as null, and rolelevel and price as 0.
		GooglePayHelper.startPay(this, i.getStringExtra("cporderid"), i.getStringExtra("uid"),
				i.getStringExtra("serverid"), i.getStringExtra("servername"),
				i.getStringExtra("rolename"), i.getIntExtra("rolelevel", 0),
				i.getIntExtra("price", 0), i.getBooleanExtra("priceFixed", false),
				i.getStringExtra("ext"), i.getStringExtra("productName"),
				i.getStringExtra("itemid"), i.getStringExtra("token"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results the billing helper does not claim go to the normal handling.
		if (!GooglePayHelper.onActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissed here so the dialog does not outlive its window.
		hideProgress();
		// A newer instance may already have replaced this one; only the matching reference is
		// cleared.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * Shows one progress indicator on the current activity; does nothing when there is none or one
	 * is already up.
	 */
	public static void showProgress() {
		if (instance == null || instance.isFinishing() || progressDialog != null) {
			return;
		}
		progressDialog = new ProgressDialog(instance);
		// Back cannot dismiss it; only hideProgress removes it.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public static void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Reset so the next showProgress can create a new dialog.
			progressDialog = null;
		}
	}
}
