/*
 * Handles the inventory query started by GooglePayHelper.queryAndConsumeProduct and carries that
 * call's order fields rather than the static ones. A failed query reports the order result.
 * Otherwise an owned product is consumed asynchronously and ConsumeFinishedListener completes the
 * work, while a missing product leads straight to the same create-failure report. Each branch
 * ends, here or in ConsumeFinishedListener, by finishing the activity and disposing the billing
 * helper.
 */
package com.ralradex.paysdk.wallet;

import android.util.Log;

import com.android.vending.billing.IabHelper.QueryInventoryFinishedListener;
import com.android.vending.billing.IabResult;
import com.android.vending.billing.Inventory;
import com.android.vending.billing.Purchase;

final class ConsumeInventoryListener implements QueryInventoryFinishedListener {
	
    final String orderNo;
	
	final int payType;
	
	final String notifyUrl;
	
	final int channelCode;
	
	final String extraInfo;
	
	ConsumeInventoryListener(String orderNo, int payType,
		String notifyUrl, int channelCode, String extraInfo) {
		this.orderNo = orderNo;
		this.payType = payType; 
		this.notifyUrl = notifyUrl; 
		this.channelCode = channelCode;
		this.extraInfo = extraInfo;
	}
	
    @Override
	public final void onQueryInventoryFinished(IabResult result,
    	Inventory inventory) {
    	if (result.isFailure()) {
    		// handle error
    		try {
				GooglePayActivity.hideProgress();
				String detail = "query inventory failed " +
					result.getResponse() + "; " + result.getMessage();
				// payType is passed in as the order index, so a stored record for that index that
				// has no server id is deleted before the report is sent.
				GooglePayHelper.instance.reportOrderResult(orderNo, payType, notifyUrl, detail);
	            GooglePayHelper.finishActivity();
			} finally {
				// Cleanup
				GooglePayHelper.disposeHelper();
			}
    		return;
    	}

		boolean purchased = inventory.hasPurchase(GooglePayHelper.productId);

        Log.d(GooglePayHelper.logTag, "consumeProductItem:onQueryInventoryFinished, purchased=" + purchased);
		if (purchased) {
			Purchase purchase = inventory.getPurchase(GooglePayHelper.productId);
			// There is no cleanup on this branch: the billing helper must stay alive until the
			// consume callback runs, and that callback disposes it.
			GooglePayHelper.instance.iabHelper.consumeAsync(purchase, new ConsumeFinishedListener(this));
		} else {
			try {
				GooglePayActivity.hideProgress();
	            GooglePayHelper.instance.reportCreateFailure(orderNo, payType, notifyUrl, channelCode, extraInfo);
	            GooglePayHelper.finishActivity();
			} finally {
				// Cleanup
				GooglePayHelper.disposeHelper();
			}
		}
	}
}
