package com.ralradex.paysdk.interfaces;

/**
 * 注册、登陆回调接口
 */
public interface LoginCallbackListener {	
	/**
	 * 注册、登陆回调接口
	 * @param code 错误码
	 * @param gameUid 游戏用户ID
	 * @param sessionToken 会话令牌
	 * */
	void onLoginCallback(int code, String gameUid, String sessionToken);
}
