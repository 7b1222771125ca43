/*
 * Receives the Play purchase result. A failure reports "paid failed" for the current order index,
 * finishes the activity and disposes the helper. A success shows progress and records the purchase
 * through savePayResult, which starts the payment check with the Play order id and token.
 */
package com.ralradex.paysdk.wallet;

import android.util.Log;

import com.android.vending.billing.IabHelper.OnIabPurchaseFinishedListener;
import com.android.vending.billing.IabResult;
import com.android.vending.billing.Purchase;

final class PurchaseFinishedListener implements OnIabPurchaseFinishedListener {
	
    @Override
    public final void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        Log.d(GooglePayHelper.logTag, "Purchase finished: " + result + ", purchase: " + purchase);
        
        // if we were disposed of in the meantime, quit.
        if (GooglePayHelper.instance.iabHelper == null) return;

        if (result.isFailure()) {
	        try {
				// The record deletion inside reportOrderResult happens before the activity is
				// finished and the helper disposed.
				GooglePayHelper.instance.reportOrderResult(GooglePayHelper.merchantOrderId,
					GooglePayHelper.payOrderIndex, GooglePayHelper.orderExtraId, "paid failed");
	            GooglePayHelper.finishActivity();
	        } finally {
	        	// Cleanup
	        	GooglePayHelper.disposeHelper();
	        }
            return;
        }

        Log.d(GooglePayHelper.logTag, "Purchase successful.");
        
        GooglePayActivity.showProgress();
        // The helper is left alive on this path; nothing here disposes it.
        GooglePayHelper.instance.savePayResult(GooglePayHelper.merchantOrderId,
        	GooglePayHelper.payNotifyUrl, GooglePayHelper.productName,
        	GooglePayHelper.productDescription, GooglePayHelper.productPrice,
        	GooglePayHelper.payChannel, GooglePayHelper.payOrderIndex, GooglePayHelper.isSandbox,
        	GooglePayHelper.orderExtraId, GooglePayHelper.userId, GooglePayHelper.goodsId,
        	GooglePayHelper.extraData, purchase.getOrderId(), purchase.getToken());
    }
}
