package com.ralradex.paysdk.interfaces;

/**
 * 单机游戏支付结果接口
 */
public interface SingleGameOrderCallbackListener {
	/**
	 * 单机游戏支付回调
	 * 
	 * @param cpOrderId 商户定单号
	 * @param transid 计费类型
	 * @param code 返回状态
	 * @param extra 额外信息
	 * @param xml 支付结果的xml内容
	 */
	void onSingleGameOrderCallback(String cpOrderId, int transid, int code, String extra, String xml);
}
