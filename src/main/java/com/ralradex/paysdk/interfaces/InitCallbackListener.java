package com.ralradex.paysdk.interfaces;

/**
 * SDK初始化回调接口
 */
public interface InitCallbackListener {
	/**
	 * SDK初始化完成时回调
	 * @param code 错误码
	 * @param extra 额外信息
	 */
	void onSdkInitFinished(int code, String extra);
}
