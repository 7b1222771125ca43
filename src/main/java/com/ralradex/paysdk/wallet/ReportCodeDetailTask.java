/*
 * Runnable that forwards an order number, a code, a second code and two text values to
 * onSingleGameOrder unchanged.
 */
package com.ralradex.paysdk.wallet;

import com.ralradex.paysdk.manager.JodoCallbackManager;

final class ReportCodeDetailTask implements Runnable {
	
	final PayBaseHelper owner;
	
	final String orderNo;
	
	final int code;
	
	final int subCode;
	
	final String detail;
	
	final String extraDetail;
	
	/**
	 * reportCreateFailure passes channelCode as code, payType as flag, notifyUrl as detail and
	 * extraInfo as extraDetail.
	 */
	ReportCodeDetailTask(PayBaseHelper owner, String orderNo, int code, int flag,
			String detail, String extraDetail) {
		this.owner = owner;
		this.orderNo = orderNo;
		this.code = code; 
		this.subCode = flag;
		this.detail = detail;
		this.extraDetail = extraDetail;
	}
	
    @Override
    public final void run() {
        JodoCallbackManager.onSingleGameOrder(orderNo, code, subCode, detail, extraDetail);
	}
		
}
