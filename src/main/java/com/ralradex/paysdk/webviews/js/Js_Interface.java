package com.ralradex.paysdk.webviews.js;

/**
 * 网页中js对象的类型
 */
public interface Js_Interface {
	/**
	 * 启动新页面后调用，替换进入动画
	 */
	public void callbackOverrideEnterAnim();
}
