/*
 * Opens a URL requested by a web page: in a full webview activity when withActivity is 1, or in a
 * dialog for any other value. It then replies as "newWindows", echoing the URL and flag. The
 * status is 0, or 1 with the exception text if opening threw.
 */
package com.ralradex.paysdk.webviews.js;

import com.ralradex.paysdk.JodoWebviewActivity;
import com.ralradex.paysdk.webviews.WebviewDialog;

import org.json.JSONObject;

final class NewWindowTask implements Runnable
{
	final Base_Webview_Js_Interface bridge;
	final String url;
	final int withActivity;
	NewWindowTask(Base_Webview_Js_Interface bridge,
			String url, int withActivity) {
		this.bridge = bridge;
		this.url = url;
		this.withActivity = withActivity;
	}
	@Override
	public final void run()
	{
		JSONObject data = new JSONObject();
		try {
			data.put("url", url);
			data.put("withActivity", withActivity);
			
			if (withActivity == 1)
			{
				JodoWebviewActivity.loadUrl(bridge.mAppContext, url, JodoWebviewActivity.TYPE_OTHERS, true, null);
				bridge.callbackOverrideEnterAnim();
			}
			else
			{
				new WebviewDialog(bridge.mAppContext, url).show();
			}
			
			bridge.mStatus = 0;
			bridge.mMessage = "";
		} catch (Exception e) {
			
			bridge.mStatus = 1;
			bridge.mMessage = e.toString();
		}
		
		bridge.returnJs("newWindows", bridge.toResult(data));
	}
}
