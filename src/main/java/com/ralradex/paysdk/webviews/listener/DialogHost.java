package com.ralradex.paysdk.webviews.listener;

import com.ralradex.paysdk.webviews.WebPageController;

/**
 * 承载网页的窗口（浮窗或Activity），供网页控制器和js接口调用
 */
public interface DialogHost {
	/**
	 * The js interface reaches the web view through this page to deliver callbacks.
	 */
	public WebPageController getWebPage();
	public boolean isCancelable();
	public void setCancelable(boolean cancelable);
	public void setWebTitle(String title);
	public void close();
}
