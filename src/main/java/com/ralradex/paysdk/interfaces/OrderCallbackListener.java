package com.ralradex.paysdk.interfaces;

/**
 * 支付结果接口
 */
public interface OrderCallbackListener {
	/**
	 * 支付结果回调接口
	 * 
	 * @param cpOrderId 商户定单号
	 * @param code 支付结果
	 * @param extra 额外信息
	 */
	void onOrderCallback(String cpOrderId, int code, String extra);	
}
