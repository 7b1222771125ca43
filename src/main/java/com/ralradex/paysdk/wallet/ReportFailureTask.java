/*
 * Runnable used by reportOrderResult when exNet is set. It sends the failure detail for the order
 * to onOrder on a new thread.
 */
package com.ralradex.paysdk.wallet;

import com.ralradex.paysdk.JodoPlaySDKStatusCode;
import com.ralradex.paysdk.manager.JodoCallbackManager;

/**
 * Reports ORDER_FAILED through onOrder with the given message.
 */
final class ReportFailureTask implements Runnable {
	
	final PayBaseHelper owner;
	
	final String orderNo;
	
	final String message;
	
	/**
	 * message is the errorDetail text, for example "paid failed" from PurchaseFinishedListener.
	 */
	ReportFailureTask(PayBaseHelper owner, String orderNo, String message) {
		this.owner = owner;
		this.orderNo = orderNo;
		this.message = message;
	}
	
    @Override
    public final void run() {
        JodoCallbackManager.onOrder(orderNo, JodoPlaySDKStatusCode.ORDER_FAILED, message);
    }
}
