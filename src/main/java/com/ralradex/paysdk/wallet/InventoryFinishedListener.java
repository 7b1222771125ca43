/*
 * Handles the inventory query that follows billing setup, using the static order fields in
 * GooglePayHelper. A failed query reports the order result and ends the flow. An owned product is
 * treated as paid and passed to savePayResult with its Play order id and token. Otherwise progress
 * is hidden and the pay service is started for a new purchase.
 */
package com.ralradex.paysdk.wallet;

import android.util.Log;

import com.android.vending.billing.IabHelper.QueryInventoryFinishedListener;
import com.android.vending.billing.IabResult;
import com.android.vending.billing.Inventory;
import com.android.vending.billing.Purchase;

final class InventoryFinishedListener implements QueryInventoryFinishedListener {
	
    @Override
	public final void onQueryInventoryFinished(IabResult result, Inventory inventory) {
    	if (result.isFailure()) {
    		// handle error
    		try {
				GooglePayActivity.hideProgress();
				String detail = "query inventory failed " +
					result.getResponse() + "; " + result.getMessage();
				// payOrderIndex is the stored record key, so a record for that index that has no
				// server id is removed before the failure is reported.
				GooglePayHelper.instance.reportOrderResult(GooglePayHelper.merchantOrderId,
					GooglePayHelper.payOrderIndex, GooglePayHelper.orderExtraId, detail);
	            GooglePayHelper.finishActivity();
			} finally {
	        	// Cleanup
	        	GooglePayHelper.disposeHelper();
			}
    		return;
    	}

		boolean purchased = inventory.hasPurchase(GooglePayHelper.productId);

        Log.d(GooglePayHelper.logTag, "checkAndConsumeProductItemOnInited:onQueryInventoryFinished, purchased=" + purchased);
		if (purchased) {
			Purchase purchase = inventory.getPurchase(GooglePayHelper.productId);
			Log.d(GooglePayHelper.logTag, "purchase: orderId:" + purchase.getOrderId());
			
			// The helper and activity stay up on this path while the stored order is sent to the
			// payment check.
			GooglePayHelper.instance.savePayResult(GooglePayHelper.merchantOrderId,
				GooglePayHelper.payNotifyUrl, GooglePayHelper.productName,
				GooglePayHelper.productDescription, GooglePayHelper.productPrice,
				GooglePayHelper.payChannel, GooglePayHelper.payOrderIndex, GooglePayHelper.isSandbox,
				GooglePayHelper.orderExtraId, GooglePayHelper.userId, GooglePayHelper.goodsId,
				GooglePayHelper.extraData, purchase.getOrderId(), purchase.getToken());
		} else {
			GooglePayActivity.hideProgress();
			Log.d(GooglePayHelper.logTag, "checkAndConsumeProductItemOnInited:doPurchase");
			// The helper is kept alive so that startPurchaseFlow can use it later to launch the
			// purchase.
			GooglePayHelper.instance.startGooglePayService(GooglePayHelper.merchantOrderId,
				GooglePayHelper.payNotifyUrl, GooglePayHelper.productName,
				GooglePayHelper.productDescription, GooglePayHelper.productPrice,
				GooglePayHelper.payChannel, GooglePayHelper.payOrderIndex, purchased,
				GooglePayHelper.orderExtraId, GooglePayHelper.userId, GooglePayHelper.goodsId,
				GooglePayHelper.extraData);
		}
	}
}
