/*
 * Runnable that forwards an order number, a code and extra info to onOrder unchanged. When exNet
 * is set, reportCreateFailure uses it with channelCode as the code.
 */
package com.ralradex.paysdk.wallet;

import com.ralradex.paysdk.manager.JodoCallbackManager;

final class ReportCodeTask implements Runnable {
	
	final PayBaseHelper owner;
	
	final String orderNo;
	
	final int code;
	
	final String extraInfo;
	
	ReportCodeTask(PayBaseHelper owner, String orderNo, int code, String extraInfo) {
		this.owner = owner;
		this.orderNo = orderNo;
		this.code = code; 
		this.extraInfo = extraInfo;
	}
	
    @Override
    public final void run() {
        JodoCallbackManager.onOrder(orderNo, code, extraInfo);
	}
}
