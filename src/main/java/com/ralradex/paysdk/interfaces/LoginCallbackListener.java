package com.ralradex.paysdk.interfaces;

/**
 * 注册、登陆回调接口
 */
public interface LoginCallbackListener {	
	/**
	 * 注册、登陆回调接口
	 * @param code 错误码
	 * @param extra 额外信息
	 * @param data 登录数据
	 * */
	void onLoginCallback(int code, String extra,String data);
}
