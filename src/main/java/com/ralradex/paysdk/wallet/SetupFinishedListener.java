package com.ralradex.paysdk.wallet;

import android.util.Log;

import com.android.vending.billing.IabHelper.OnIabSetupFinishedListener;
import com.android.vending.billing.IabResult;

/**
 * Continues the pay flow once the billing service connection is ready.
 */
final class SetupFinishedListener implements OnIabSetupFinishedListener {
	
	@Override
	public final void onIabSetupFinished(IabResult result) {
        Log.d(GooglePayHelper.logTag, "Setup finished.");
        if (result.isFailure()) {
        	// Oh noes, there was a problem.
        	GooglePayHelper.instance.showErrorDialog("Problem setting up in-app billing: " + result);
        	return;
        }
        // Have we been disposed of in the meantime? If so, quit.
        if (GooglePayHelper.instance.iabHelper == null) return;
        // IAB is fully set up
        GooglePayHelper.restartPayFlow();
  }
}
