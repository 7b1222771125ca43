/*
 * Runnable used by reportOrderResult when exNet is not set, run on a new thread.
 */
package com.ralradex.paysdk.wallet;

import com.ralradex.paysdk.JodoPlaySDKStatusCode;
import com.ralradex.paysdk.manager.JodoCallbackManager;

/**
 * Reports SINGLE_GAME_ORDER_FAILED through onSingleGameOrder. code is the order index passed by the caller.
 */
final class ReportStatusTask implements Runnable {
	
	final PayBaseHelper owner;
	
	final String orderNo;
	
	final int code;
	
	final String extraInfo;
	
	final String message;
	
	/**
	 * reportOrderResult passes its order index as code and its callbackUrl argument as extraInfo.
	 * Callers put orderExtraId or notifyUrl in that argument.
	 */
	ReportStatusTask(PayBaseHelper owner, String orderNo, int code,
		String extraInfo, String message) {
		this.owner = owner;
		this.orderNo = orderNo;
		this.code = code;
		this.extraInfo = extraInfo;
		this.message = message;
	}
	
    @Override
    public final void run() {
        JodoCallbackManager.onSingleGameOrder(orderNo, JodoPlaySDKStatusCode.SINGLE_GAME_ORDER_FAILED, code, extraInfo, message);
    }
}
