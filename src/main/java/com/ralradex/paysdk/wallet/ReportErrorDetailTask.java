/*
 * Runnable created by reportPayFailure when exNet is not set. It carries the order number, the
 * order index, orderExtraId and a message.
 */
package com.ralradex.paysdk.wallet;

import com.ralradex.paysdk.JodoPlaySDKStatusCode;
import com.ralradex.paysdk.manager.JodoCallbackManager;

/**
 * Reports SINGLE_GAME_ORDER_NEED_RETRY through onSingleGameOrder, with the order index as code and the error detail.
 */
final class ReportErrorDetailTask implements Runnable {
	
	final PayBaseHelper owner;
	
	final String orderNo;
	
	final int code;
	
	final String extraInfo;
	
	final String detail;
	
	/**
	 * reportPayFailure passes orderExtraId as extraInfo and the reopen-the-page message as detail.
	 */
	ReportErrorDetailTask(PayBaseHelper owner, String orderNo,
		int code, String extraInfo, String detail) {
		this.owner = owner;
		this.orderNo = orderNo;
		this.code = code;
		this.extraInfo = extraInfo;
		this.detail = detail;
	}
	
    @Override
    public final void run() {
        JodoCallbackManager.onSingleGameOrder(orderNo, JodoPlaySDKStatusCode.SINGLE_GAME_ORDER_NEED_RETRY, code, extraInfo, detail);
	}
}
