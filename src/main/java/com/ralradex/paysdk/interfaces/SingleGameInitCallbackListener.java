package com.ralradex.paysdk.interfaces;

import java.util.List;

/**
 * 单机游戏初始化回调结果接口
 */
public interface SingleGameInitCallbackListener {

	/**
	 * 返回SDK初始化的结果
	 * 
	 * @param code 返回状态码
	 * @param extra 返回额外信息
	 */
	public void onSdkInitFinished(int code, String extra);

	/**
	 * 处理尚未发放的定单
	 * @param list 未发放的定单列表
	 */
	public void onHandleUndeliveriedOrders(List list);

}
