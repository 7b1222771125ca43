/*
 * WebView that sets up its settings, download handling, clients and JavaScript bridge in the
 * constructor, then relays client and chrome events to the listeners given at construction. It
 * implements those listener interfaces itself and hands itself to WebViewHelper's client
 * factories, so page events pass through its overrides before reaching the listeners. When a page
 * finishes it runs optional script steps in a fixed order, each in its own try block. Its loadUrl
 * overrides attach per-URL headers from a HeaderWebViewClient when one is installed.
 */
package com.ralradex.paysdk.webviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralradex.paysdk.webviews.listener.WebChromeListener;
import com.ralradex.paysdk.webviews.listener.WebViewClientListener;
import com.ralradex.paysdk.webviews.script.ScriptInjector;
import com.ralradex.paysdk.webviews.script.ScriptLoader;
import com.ralradex.paysdk.webviews.script.ScriptRunner;
import com.ralradex.paysdk.webviews.js.Js_Interface;

import java.util.Map;

public final class SafeWebView extends WebView implements WebChromeListener, WebViewClientListener {

	private String startInjection;
	private String finishInjection;
	private String startScript;
	private String finishScript;
	private WebViewClient viewClient;
	private WebChromeClient chromeClient;
	private WebChromeListener chromeListener;
	private WebViewClientListener clientListener;
	Context context;
	/**
	 * Set at each page start before any listener runs; WebPageController.getCurrentUrl reads it.
	 */
	String currentUrl;
	/**
	 * Also read by DownloadHandler for its post-launch hook; may be null.
	 */
	Js_Interface jsInterface;
	/**
	 * Both start false; enableRunner and enableLoader switch on the ScriptRunner and
	 * ScriptInjector steps of onPageFinished.
	 */
	private boolean runnerOnFinish;
	private boolean loaderOnFinish;

	public SafeWebView(Context context, WebViewClientListener clientListener, WebChromeListener chromeListener, Js_Interface jsInterface,
			int pageFlags, String finishScript, String finishInjection) {
		super(context);
		this.runnerOnFinish = false;
		this.loaderOnFinish = false;
		this.startScript = null;
		this.startInjection = null;

		// Each setup group sits in its own try block so one failing call does not skip the rest,
		// and the outer block keeps the constructor from throwing, leaving a partly configured
		// view instead.
		try {
			this.context = context;
			this.startScript = null;
			this.startInjection = null;
			this.finishScript = finishScript;
			this.finishInjection = finishInjection;
			this.chromeListener = chromeListener;
			this.clientListener = clientListener;
			this.jsInterface = jsInterface;

			this.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

			try {
				WebSettings settings = this.getSettings();
				settings.setCacheMode(WebSettings.LOAD_DEFAULT);
				settings.setAllowFileAccess(true);
				settings.setJavaScriptEnabled(true);
				settings.setJavaScriptCanOpenWindowsAutomatically(true);
				// Bit value 2 of pageFlags turns on zoom and its built-in controls; WebviewDialog
				// passes 5, where 5 & 2 is 0, so zoom stays off.
				boolean hasZoomControls = (pageFlags & 2) != 0;
				settings.setSupportZoom(hasZoomControls);
				settings.setBuiltInZoomControls(hasZoomControls);
				settings.setSavePassword(true);
				settings.setSaveFormData(true);
				int sdkVersion = WebViewHelper.getSdkVersion();
				// The ECLAIR and, below, ECLAIR_MR1 checks keep older platforms from calling
				// setters they lack; the storage paths come from the app's database directory.
				if(sdkVersion >= Build.VERSION_CODES.ECLAIR) {
					try {
						settings.setDatabaseEnabled(true);
						settings.setDatabasePath(context.getDatabasePath("webviewDatabase").getAbsolutePath());
						settings.setGeolocationEnabled(true);
						settings.setGeolocationDatabasePath(context.getDatabasePath("webviewGEODatabase").getAbsolutePath());
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}

				if(sdkVersion >= Build.VERSION_CODES.ECLAIR_MR1) {
					try {
						settings.setDomStorageEnabled(true);
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}

			try {
			    setDownloadListener(new DownloadHandler(this));
			} catch (Throwable t) {
			    t.printStackTrace();
			}
			
			try {
				// The factory receives this view; a null result leaves WebView's default client in
				// place, and failures here are dropped without a trace.
				this.viewClient = WebViewHelper.createWebViewClient(this);
				if(this.viewClient != null) {
					this.setWebViewClient(this.viewClient);
				}
			} catch (Throwable t) {
				;
			}

			try {
				this.chromeClient = WebViewHelper.createWebChromeClient(this);
				if(this.chromeClient != null) {
					this.setWebChromeClient(this.chromeClient);
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}

			try {
				Js_Interface jsObject = this.jsInterface;
				// Below 17 a page can reach any public method of the object, not only the @JavascriptInterface ones.
				if((pageFlags & 1) != 0 && jsObject != null && WebViewHelper.getSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					try {
						this.addJavascriptInterface(jsObject, "sharesdk");
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}
			} catch (Throwable t) {
				;
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Call before loading; the flag is only read when a page finishes, and WebPageController sets
	 * both right after construction.
	 */
	final void enableRunner() {
		this.runnerOnFinish = true;
	}

	final void enableLoader() {
		this.loaderOnFinish = true;
	}

	/**
	 * Each relay below skips a null listener and prints listener exceptions so they never
	 * propagate back into WebView.
	 */
	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		try {
			if(this.chromeListener != null) {
				this.chromeListener.onProgressChanged(view, newProgress);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	@Override
	public final void onReceivedTitle(WebView view, String title) {
		try {
			if(this.chromeListener != null) {
				this.chromeListener.onReceivedTitle(view, title);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		try {
			if(this.clientListener != null) {
				this.clientListener.onReceivedError(view, errorCode, description, failingUrl);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Steps run in this order: ScriptRunner, ScriptInjector, the finish script as a javascript:
	 * URL, the finish injection through ScriptLoader, and last the listener; a failing step does
	 * not stop later ones.
	 */
	@Override
	public final void onPageFinished(WebView view, String url) {
		

		try {
			if(this.runnerOnFinish) {
				ScriptRunner.getInstance().run(this, url);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}

		try {
			if(this.loaderOnFinish) {
				ScriptInjector.getInstance().inject(this.context, this, url);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}

		try {
			if(this.finishScript != null) {
				// When view is this SafeWebView, the call reaches the loadUrl override below,
				// which sends javascript: URLs straight to WebView because they do not start with
				// http.
				view.loadUrl("javascript:" + this.finishScript);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}

		try {
			if(this.finishInjection != null) {
				ScriptLoader.load(this.context, view, this.finishInjection);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}

		try {
			if(this.clientListener != null) {
				this.clientListener.onPageFinished(view, url);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}

	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Recorded first so getCurrentUrl already reports the new page even if a listener throws.
		this.currentUrl = url;

		try {
			if(this.clientListener != null) {
				this.clientListener.onPageStarted(view, url, favicon);
			}
			try {
				if(this.startScript != null) {
					view.loadUrl("javascript:" + this.startScript);
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}

			try {
				if(this.startInjection != null) {
					ScriptLoader.load(this.context, view, this.startInjection);
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}

	}

	/**
	 * For URLs starting with http (so https too) on FROYO or later with a HeaderWebViewClient
	 * installed, headers for that URL are fetched and sent through the two-argument overload;
	 * other URLs, javascript: ones included, load plainly.
	 */
	@Override
	public final void loadUrl(String url) {
		if(WebViewHelper.getSdkVersion() >= Build.VERSION_CODES.FROYO && this.viewClient != null && this.viewClient instanceof HeaderWebViewClient && url != null && url.startsWith("http")) {
			HeaderWebViewClient headerClient = (HeaderWebViewClient) this.viewClient;
			Map headers = headerClient.getHeaders(url);
			this.loadUrl(url, headers);
		} else {
			super.loadUrl(url);
		}
	}

	@Override
	public final void loadUrl(String url, Map additionalHttpHeaders) {
		// Caller headers win when non-empty; otherwise an http URL gets the client's headers.
		// Example: loadUrl(u, null) with an https u asks getHeaders(u), while loadUrl(u, {a=b})
		// sends {a=b} unchanged.
		if((additionalHttpHeaders == null || additionalHttpHeaders.size() <= 0) && (url != null && url.startsWith("http")) && this.viewClient != null
				&& this.viewClient instanceof HeaderWebViewClient) {
			HeaderWebViewClient headerClient = (HeaderWebViewClient) this.viewClient;
			Map headers = headerClient.getHeaders(url);
			super.loadUrl(url, headers);
		} else {
			super.loadUrl(url, additionalHttpHeaders);
		}
	}
}
