package com.ralradex.paysdk.wallet;

import com.ralradex.paysdk.JodoPlaySDKStatusCode;
import com.ralradex.paysdk.manager.JodoCallbackManager;

/**
 * Reports ORDER_NEED_RETRY through onOrder, used when the user is told to reopen the payment page.
 */
final class ReportCancelTask implements Runnable {
	
	final PayBaseHelper owner;
	
	final String orderNo;
	
	final String message;
	
	ReportCancelTask(PayBaseHelper owner, String orderNo, String message) {
		this.owner = owner;
		this.orderNo = orderNo;
		this.message = message;
	}
	
    @Override
    public final void run() {
        JodoCallbackManager.onOrder(orderNo, JodoPlaySDKStatusCode.ORDER_NEED_RETRY, message);
	}
}
