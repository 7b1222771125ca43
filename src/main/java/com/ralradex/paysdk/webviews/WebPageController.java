/*
 * Builds one page of the web flow: a SafeWebView inside an inflated layout with a centered spinner
 * and an optional bottom bar, and it is the listener SafeWebView reports page events to. Page
 * start, progress, finish and error callbacks drive the loading indicators and flags, then are
 * relayed to optional secondary listeners. loadUrl remembers the requested URL so the reselect
 * button can load it again, and goBack tells the back-key handler whether history remains. A
 * DialogHost receives title updates and close requests.
 */
package com.ralradex.paysdk.webviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ralradex.paysdk.JodoWebviewActivity;
import com.ralradex.paysdk.util.LogUtil;
import com.ralradex.paysdk.util.ResourceUtil;
import com.ralradex.paysdk.util.TaskRunner;
import com.ralradex.paysdk.manager.JodoCallbackManager;
import com.ralradex.paysdk.pair.Pair;
import com.ralradex.paysdk.webviews.listener.DialogHost;
import com.ralradex.paysdk.webviews.listener.WebChromeListener;
import com.ralradex.paysdk.webviews.listener.WebViewClientListener;
import com.ralradex.paysdk.webviews.js.Js_Interface;

public final class WebPageController implements WebChromeListener, WebViewClientListener {

	boolean errorOccurred;
	/**
	 * True from page start, or progress below 100, until finish, error or progress 100.
	 */
	boolean loading;
	SafeWebView webView;
	ProgressBar loadingBar;
	ProgressBar progressBar;
	RelativeLayout rootLayout;
	private RelativeLayout webContainer;
	boolean visible;
	/**
	 * Only gates showing the indicators; updateProgress hides them whatever its value.
	 */
	boolean progressEnabled;
	DialogHost dialogHost;
	Context context;
	private WebChromeListener chromeListener;
	private WebViewClientListener clientListener;
	/**
	 * Last URL passed to loadUrl and reloaded by the reselect button; null until the first
	 * non-null load.
	 */
	String requestedUrl;
	/**
	 * Static, so shared by every controller: the latest page start in any instance is the base for
	 * the cost values logged on finish and error.
	 */
	public static long startTime;
	private int pageType;
	private boolean showBottomBar;

	/**
	 * pageType stays 0 and showBottomBar false here, so inflatePage hides the bottom bar and back
	 * button; the byte marker only selects the private overload.
	 */
	public WebPageController(Context context, Js_Interface jsInterface, int pageFlags, DialogHost dialogHost, String finishScript, String finishInjection) {
		this(context, jsInterface, pageFlags, dialogHost, finishScript, finishInjection, (byte) 0);
	}

	private WebPageController(Context context, Js_Interface jsInterface, int pageFlags, DialogHost dialogHost, String finishScript,
			String finishInjection, byte marker) {
		errorOccurred = false;
		loading = false;
		visible = true;
		progressEnabled = true;
		this.context = context;
		this.dialogHost = dialogHost;
		// This controller is passed as both client and chrome listener, so every SafeWebView event
		// lands in the callbacks below.
		this.webView = new SafeWebView(context, this, this, jsInterface, pageFlags, finishScript, finishInjection);
		this.webView.setBackgroundColor(13947602);
		// Switched on before any load, since SafeWebView reads these flags only when a page
		// finishes.
		this.webView.enableRunner();
		this.webView.enableLoader();
		Pair pageViews = this.inflatePage(context);
		this.rootLayout = (RelativeLayout) pageViews.getFirst();
		this.webContainer = (RelativeLayout) pageViews.getSecond();
		RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		this.webContainer.addView(this.webView, webViewParams);
		this.loadingBar = new ProgressBar(context);
		RelativeLayout.LayoutParams loadingBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		loadingBarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.webContainer.addView(this.loadingBar, loadingBarParams);
		// The WebView was added to the same container first, so this raise makes the spinner draw
		// over it.
		this.loadingBar.bringToFront();
		if(this.progressBar != null) {
			this.progressBar.bringToFront();
		}

		// Indicators start hidden until the first page start.
		this.updateProgress(false, 0);
	}

	public WebPageController(Context context, Js_Interface jsInterface, int pageFlags, DialogHost dialogHost, String finishScript, String finishInjection, int pageType, boolean showBottomBar) {
		this(context, jsInterface, pageFlags, dialogHost, finishScript, finishInjection, pageType, showBottomBar, (byte) 0);
	}

	private WebPageController(Context context, Js_Interface jsInterface, int pageFlags, DialogHost dialogHost, String finishScript,
			String finishInjection, int pageType, boolean showBottomBar, byte marker) {
		errorOccurred = false;
		loading = false;
		visible = true;
		progressEnabled = true;
		// Assigned before inflatePage, which reads both to decide button visibility.
		this.pageType = pageType;
		this.showBottomBar = showBottomBar;
		this.context = context;
		this.dialogHost = dialogHost;
		this.webView = new SafeWebView(context, this, this, jsInterface, pageFlags, finishScript, finishInjection);
		this.webView.setBackgroundColor(13947602);
		this.webView.enableRunner();
		this.webView.enableLoader();

		Pair pageViews = this.inflatePage(context);

		this.rootLayout = (RelativeLayout) pageViews.getFirst();
		this.webContainer = (RelativeLayout) pageViews.getSecond();
		RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		this.webContainer.addView(this.webView, webViewParams);
		this.loadingBar = new ProgressBar(context);
		RelativeLayout.LayoutParams loadingBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		loadingBarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.webContainer.addView(this.loadingBar, loadingBarParams);
		this.loadingBar.bringToFront();
		if(this.progressBar != null) {
			this.progressBar.bringToFront();
		}

		this.updateProgress(false, 0);
	}

	/**
	 * IDs are looked up by name through ResourceUtil, so the layout and these IDs must exist in
	 * the app's resources; a missing button would make setOnClickListener throw. Returns the whole
	 * page first and the web container second.
	 */
	private Pair inflatePage(Context context) {
		RelativeLayout pageLayout = (RelativeLayout) LayoutInflater.from(context)
				.inflate(ResourceUtil.getResId(context, "layout", "jodoplay_layout_webviewpage"), null);
		RelativeLayout webLayout = (RelativeLayout) pageLayout.findViewById(ResourceUtil.getResId(context, "id", "webview_layout"));
		RelativeLayout bottomLayout = (RelativeLayout) pageLayout.findViewById(ResourceUtil.getResId(context, "id", "bottom_layout"));
		LinearLayout backBtn = (LinearLayout) pageLayout.findViewById(ResourceUtil.getResId(context, "id", "jd_btn_back_to_game"));
		LinearLayout reselectPayBtn = (LinearLayout) pageLayout.findViewById(ResourceUtil.getResId(context, "id", "jd_btn_reselect_pay"));
		View vLine = pageLayout.findViewById(ResourceUtil.getResId(context, "id", "v_line"));
		backBtn.setOnClickListener(new BackClickListener(this));
		reselectPayBtn.setOnClickListener(new ReselectClickListener(this));
				
		// Without the bottom bar the back button becomes INVISIBLE and the bar GONE, which also
		// drops it from layout.
		if(!showBottomBar) {
			backBtn.setVisibility(View.INVISIBLE);
			bottomLayout.setVisibility(View.GONE);
		}
		
		// The separator and reselect button are only revealed for the pay page type; other types
		// keep the layout's own visibility.
		if(pageType == JodoWebviewActivity.TYPE_PAY) {
			vLine.setVisibility(View.VISIBLE);
			reselectPayBtn.setVisibility(View.VISIBLE);
		}
		
		return new Pair(pageLayout, webLayout);
	}

	public final View getView() {
		return this.rootLayout;
	}

	@Override
	public final void onProgressChanged(WebView webView, int newProgress) {
		try {
			LogUtil.d("onWebProgressChanged:" + String.format("%d", newProgress));
			// Example: progress 40 shows the indicators at 40 and sets loading; 100 hides them and
			// clears loading.
			if(newProgress < 100) {
				this.updateProgress(true, newProgress);
				this.loading = true;
			} else {
				this.updateProgress(false, newProgress);
				this.loading = false;
			}

			if(this.chromeListener != null) {
				this.chromeListener.onProgressChanged(webView, newProgress);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	@Override
	public final void onReceivedTitle(WebView webView, String title) {
		// refresh webview title
		if(this.dialogHost != null) {
			this.dialogHost.setWebTitle(title);
		}

		if(this.chromeListener != null) {
			this.chromeListener.onReceivedTitle(webView, title);
		}
	}

	@Override
	public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
		try {
			// Logs milliseconds since the static startTime, then hides the indicators;
			// errorOccurred stays set until the next loadUrl.
			LogUtil.d("onWebReceivedError => errorCode:"+String.format("%d,%s,%s,cost:%d", errorCode, description, failingUrl, System.currentTimeMillis() - startTime));
			this.updateProgress(false, 0);
			this.loading = false;
			this.errorOccurred = true;
			if(this.clientListener != null) {
				this.clientListener.onReceivedError(webView, errorCode, description, failingUrl);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}

	}

	@Override
	public final void onPageFinished(WebView webView, String url) {
		try {
			LogUtil.d("onWebPageFinished,cost:"+String.format("%d", System.currentTimeMillis() - startTime));
			this.updateProgress(false, 0);
			this.loading = false;
			if(this.clientListener != null) {
				this.clientListener.onPageFinished(webView, url);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}

	}

	@Override
	public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
		try {
			// Runs on every page start, so each new navigation fires the open callback again, not
			// only the first load.
			JodoCallbackManager.openWebview();
			startTime = System.currentTimeMillis();
			LogUtil.d("onWebPageStarted");
			this.updateProgress(true, 0);
			this.loading = true;
			if(this.clientListener != null) {
				this.clientListener.onPageStarted(webView, url, favicon);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}

	}

	public final void loadUrl(String url) {
		try {
			// A null URL or missing WebView is ignored and requestedUrl is kept; the flags reset
			// before loading so an earlier error does not carry over.
			if(url != null && this.webView != null) {
				this.loading = false;
				this.errorOccurred = false;

				this.requestedUrl = url;
				this.webView.loadUrl(url);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}

	}

	public final void setProgressEnabled(boolean enable) {
		this.progressEnabled = enable;
		// The flag changes at once, but visibility changes on the main thread: enabling shows the
		// spinner at progress 0, disabling hides it.
		TaskRunner.runOnMainThread(new LoadingVisibilityTask(this, enable));
	}

	/**
	 * Touches views, so it must run on the UI thread; the visibility checks skip redundant calls.
	 * The spinner goes GONE while the progress bar goes INVISIBLE and keeps its layout space.
	 */
	public final void updateProgress(boolean loading, int progress) {
		if(this.loadingBar != null) {
			if(loading) {
				if(this.loadingBar.getVisibility() != View.VISIBLE && this.progressEnabled) {
					this.loadingBar.setVisibility(View.VISIBLE);
				}
			} else if(this.loadingBar.getVisibility() != View.GONE) {
				this.loadingBar.setVisibility(View.GONE);
			}
		}

		if(this.progressBar != null) {
			if(loading) {
				if(this.progressBar.getVisibility() != View.VISIBLE && this.progressEnabled) {
					this.progressBar.setVisibility(View.VISIBLE);
				}

				this.progressBar.setProgress(progress);
			} else if(this.progressBar.getVisibility() != View.INVISIBLE) {
				this.progressBar.setVisibility(View.INVISIBLE);
			}
		}

	}

	@Override
	public final Context getContext() {
		return this.context;
	}

	public final SafeWebView getWebView() {
		return this.webView;
	}

	/**
	 * Null without a WebView; otherwise the URL from the last page start, which can differ from
	 * requestedUrl after redirects.
	 */
	public final String getCurrentUrl() {
		return this.webView == null ? null : this.webView.currentUrl;
	}

	/**
	 * True only when history had an earlier entry and going back was started; BackKeyLayout closes
	 * the window on false.
	 */
	public final boolean goBack() {
		boolean success = false;
		try {
			if(this.webView != null && this.webView.canGoBack()) {
				this.webView.goBack();
				success = true;
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}

		return success;
	}

	public final void reload() {
		try {
			if(this.webView != null) {
				this.webView.reload();
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
