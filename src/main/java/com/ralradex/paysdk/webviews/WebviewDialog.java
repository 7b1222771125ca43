/*
 * Shows a web page in a floating window added directly through WindowManager instead of an
 * Activity, and serves as the DialogHost the page controller reports to. show and dismiss post
 * tasks to the main thread; the show task builds fresh content through buildContent and attaches
 * it, while close removes that container from the window. The container and window manager are
 * only set by the show task, so close does nothing before the first show.
 */
package com.ralradex.paysdk.webviews;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralradex.paysdk.util.DisplayUtil;
import com.ralradex.paysdk.util.TaskRunner;
import com.ralradex.paysdk.webviews.listener.DialogHost;
import com.ralradex.paysdk.webviews.js.Base_Webview_Js_Interface;

public final class WebviewDialog implements View.OnClickListener, DialogHost {

	boolean cancelable = true;
	Context context;
	ViewGroup container;
	ImageView closeButton;
	WindowManager windowManager;
	WebPageController webPage;
	String url = null;

	public WebviewDialog(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	public final void dismiss() {
		TaskRunner.runOnMainThread(new DismissDialogTask(this));
	}

	public final void show() {
		TaskRunner.runOnMainThread(new ShowDialogTask(this));
	}

	final ViewGroup buildContent() {
		float density = DisplayUtil.getDensity(this.context);
		LinearLayout root = new BackKeyLayout(this, this.context);
		LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundResource(android.R.drawable.alert_dark_frame);
		// 20 dp margins: at density 3.0 that is 60 px per side. The padding below is always 0,
		// since it multiplies 0.0.
		int margin = (int) (20 * density);
		rootParams.setMargins(margin, margin, margin, margin);
		root.setLayoutParams(rootParams);
		RelativeLayout webHolder = new RelativeLayout(this.context);
		RelativeLayout.LayoutParams holderParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		int padding = (int) (0.0F * density);
		webHolder.setPadding(padding, padding, padding, padding);
		root.addView(webHolder, holderParams);
		webHolder.setBackgroundColor(Color.WHITE);
		// 初始化webview
		Base_Webview_Js_Interface jsInterface = new Base_Webview_Js_Interface(this.context, this);
		// Flags 5 enable the JavaScript bridge (value 1) and leave zoom off (value 2 unset);
		// showBottomBar false hides the bottom bar and back button.
		this.webPage = new WebPageController(this.context, jsInterface, 5, this, "", "", 0, false);
		RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		webHolder.addView(this.webPage.getView(), webParams);
		// 加载网页
		this.getWebPage().loadUrl(this.url);
		return root;
	}

	@Override
	public final WebPageController getWebPage() {
		return this.webPage;
	}

	@Override
	public final boolean isCancelable() {
		return this.cancelable;
	}

	@Override
	public final void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		try {
			if(this.cancelable) {
				this.closeButton.setVisibility(View.VISIBLE);
			}else{
				this.closeButton.setVisibility(View.GONE);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void setWebTitle(String title) {
		
	}

	@Override
	public final void close() {
		// Removing a view that is not attached throws, so the exception is swallowed and a
		// repeated close changes nothing.
		if(this.container != null && this.windowManager != null) {
			try {
				this.windowManager.removeView(this.container);
			}catch (Exception e) {
			}
		}
	}

	@Override
	public final void onClick(View v) {
		// Only the close button closes the window; clicks from any other view are ignored.
		if(!v.equals(this.closeButton)) {
			return;
		}
		this.close();
	}
}
