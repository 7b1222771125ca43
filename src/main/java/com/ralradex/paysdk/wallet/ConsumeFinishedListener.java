/*
 * Callback for the asynchronous consume started by ConsumeInventoryListener. Whatever the consume
 * result, it hides progress, reports the order creation failure with the parent's saved order
 * fields and closes the pay activity. It always releases the billing helper in the finally block.
 */
package com.ralradex.paysdk.wallet;

import android.util.Log;

import com.android.vending.billing.IabHelper.OnConsumeFinishedListener;
import com.android.vending.billing.IabResult;
import com.android.vending.billing.Purchase;

final class ConsumeFinishedListener implements OnConsumeFinishedListener {
	
	final ConsumeInventoryListener parent;
	
	ConsumeFinishedListener(ConsumeInventoryListener parent) {
		this.parent = parent;
	}
	
    @Override
	public final void onConsumeFinished(Purchase purchase, IabResult result) {
    	try {
			Log.d(GooglePayHelper.logTag, "consumeProductItem:onConsumeFinished" + result.toString());
			
			GooglePayActivity.hideProgress();
			GooglePayHelper.instance.reportCreateFailure(parent.orderNo, parent.payType, parent.notifyUrl,
				parent.channelCode, parent.extraInfo);
	        GooglePayHelper.finishActivity();
		} finally {
			// Cleanup
    		GooglePayHelper.disposeHelper();
		}
		
	}
}
