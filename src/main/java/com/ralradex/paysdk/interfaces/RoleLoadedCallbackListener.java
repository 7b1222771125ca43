package com.ralradex.paysdk.interfaces;

/**
 * 加载游戏角色回调接口
 */
public interface RoleLoadedCallbackListener {
	/**
	 * 游戏角色加载完成后被调用
	 * @param code 错误码
	 * @param extra 额外信息
	 */
	void onRoleLoadedFinished(int code, String extra);
}
