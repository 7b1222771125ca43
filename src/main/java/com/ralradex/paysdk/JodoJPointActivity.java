/*
 * Shows a web page in a full-screen Activity. The static launchers build an explicit intent with
 * the URL, page type and back-to-game flag, and store the callback listener in
 * JodoCallbackManager. onCreate reads those extras, builds a WebPageController whose JavaScript
 * interface is bound to this activity, lays out its view and loads the URL. A receiver for
 * package-added broadcasts is registered in onCreate and released in onDestroy. It runs a
 * JavaScript function in the page when the added package's data string ends with the store package
 * name.
 */
package com.ralradex.paysdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralradex.paysdk.util.DisplayUtil;
import com.ralradex.paysdk.util.LogUtil;
import com.ralradex.paysdk.manager.JodoCallbackManager;
import com.ralradex.paysdk.webviews.GLCWebviewCallbackListener;
import com.ralradex.paysdk.webviews.WebPageController;
import com.ralradex.paysdk.webviews.listener.DialogHost;
import com.ralradex.paysdk.webviews.js.Base_Webview_Js_Interface;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

public class JodoJPointActivity extends Activity implements OnClickListener, DialogHost {
	
	/**
	 * Values callers may pass as pageType; onCreate hands whichever int arrives to
	 * WebPageController unchanged.
	 */
	public static final int TYPE_PAY = 0xf01;
	public static final int TYPE_OTHERS = 0xf99;

	static final String KEY_ACTIVITY_SESSION = "pSZB3rrNTwaq";
	
	/**
	 * Extra keys that onCreate reads. The launchers never set KEY_TITLE, KEY_FLAGS or the two JS
	 * keys, so their defaults apply.
	 */
	public static final String KEY_URL = "glc_kbu";
	public static final String KEY_TITLE = "glc_t";
	public static final String KEY_FLAGS = "glc_kf";
	public static final String KEY_PAGE_TYPE = "glc_pt";
	public static final String KEY_SHOW_BACK_GAME = "glc_sbg";
	public static final String KEY_BROWSER_LOAD_JS_CODE = "glc_bljc";
	public static final String KEY_BROWSER_LOAD_JS_FILE_URL = "glc_bljf";
	
	WebPageController mWebPage;

	ImageView mCloseBtn;
	
	private String mTitle;

	boolean mCancelable = true;
	
	String mBaseUrl = null;
	
	int mPageType = 0;
	
	private String mAllPageJsCode;
	
	private String mAllPageLoadJsFileUrl;
	
	boolean showBackGame;
	
	private boolean mIsAutoChangeTitle = false;
	
	public static JodoJPointActivity instance = null;
	
	/**
	 * Builds an explicit intent aimed at this class inside the caller's own package. NEW_TASK lets
	 * a non-Activity context start it. On failure it returns an empty Intent that carries no URL.
	 */
	public static Intent getIntent(Context context, String url) {
		try {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(context.getPackageName(), JodoJPointActivity.class.getName()));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(KEY_URL, url);
			return intent;
		} catch(Exception e) {
			e.printStackTrace();
			LogUtil.e(e.toString());
		}
		return new Intent();
	}
	
	/**
	 * The listener is stored globally before the start, so it is in place when the page begins
	 * loading. Any exception from building or starting the intent is logged and swallowed.
	 */
	public static void loadUrl(Context context, String url, int pageType, boolean showBackGame, GLCWebviewCallbackListener listener) {
		try {
			JodoCallbackManager.setWebviewCallback(listener);
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(context.getPackageName(), JodoJPointActivity.class.getName()));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(KEY_URL, url);
			intent.putExtra(KEY_PAGE_TYPE, pageType);
			intent.putExtra(KEY_SHOW_BACK_GAME, showBackGame);
			context.startActivity(intent);
		} catch(Exception e) {
			e.printStackTrace();
			LogUtil.e(e.toString());
		}
	}
	
	public static void loadUrl(Context context, String url, List<NameValuePair> params, int pageType, boolean showBackGame, GLCWebviewCallbackListener listener) {
		StringBuilder sb = new StringBuilder(url);
		if (params != null) {
			int i = 0;
			for (NameValuePair p : params) {
				try {
					sb.append(i == 0 ? "?" : "&").append(p.getName()).append("=").append(URLEncoder.encode(p.getValue(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
				}
				// The counter also advances when encoding a pair fails, so a later pair still gets
				// "&".
				i++;
			}
		}
		loadUrl(context, sb.toString(), pageType, showBackGame, listener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//强制竖屏
		setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
		
		// requestFeature has to run before setContentView further down, or it throws.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		try {
			Intent intent = this.getIntent();
			if (intent == null) { // 如果找不到数据的输入。
				finish();
				return;
			}

			if ((intent.getFlags() & Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS) > 0) {
				setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
			}
			
			mBaseUrl = intent.getStringExtra(KEY_URL);
			mPageType = intent.getIntExtra(KEY_PAGE_TYPE, 0);
			showBackGame = intent.getBooleanExtra(KEY_SHOW_BACK_GAME, false);
			
			if(mBaseUrl == null){ // URL找不到
				finish();
				return;
			}
			
			mTitle = intent.getStringExtra(KEY_TITLE);
			if (mTitle == null)
				mTitle = "浏览页";
			
			// The default 0x5 has bit 4 set (5 & 4 = 4), so title auto-change is on unless a
			// caller passes flags without that bit.
			int flags = intent.getIntExtra(KEY_FLAGS, 0x5);
			if ((flags & 4) != 0) {
				mIsAutoChangeTitle = true;
			} else {
				mIsAutoChangeTitle = false;
			}
			
			try {
				String allPageJsCode = intent.getStringExtra(KEY_BROWSER_LOAD_JS_CODE);
				mAllPageJsCode = allPageJsCode;
				
				String allPageLoadJsFileUrl = intent.getStringExtra(KEY_BROWSER_LOAD_JS_FILE_URL);
				mAllPageLoadJsFileUrl = allPageLoadJsFileUrl;
			} catch (Throwable e) {
				e.printStackTrace();
			}
			
			// This activity is passed as both the context and the DialogHost, so the page's script
			// calls and dialogs act on this activity.
			Base_Webview_Js_Interface jsInterface = new Base_Webview_Js_Interface(this, this);
			
			mWebPage = new WebPageController(this, jsInterface, flags, this, mAllPageJsCode, mAllPageLoadJsFileUrl, mPageType, showBackGame);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		// initLayout reads mWebPage's view, so the controller must exist before this point.
		setContentView(initLayout());
		mWebPage.loadUrl(mBaseUrl);
		
		setCancelable(false);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.PACKAGE_ADDED");
		filter.setPriority(1000);
		// Package-added broadcasts carry a "package:" data URI, and the filter matches them only
		// with this scheme.
		filter.addDataScheme("package");
		receiver = new PackageChangeReceiver();
		registerReceiver(receiver, filter);
	}
	
	private class PackageChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The data string has the form "package:<name>", which is why the test uses endsWith
			// rather than equals.
			String packageName = intent.getDataString();
			if (packageName.endsWith("com.android.vending")) { // 是应用商店的。
				if (mWebPage != null) {
					mWebPage.loadUrl("javascript:app_install_google_success()");
				}
			}
		}
	}
	
	private PackageChangeReceiver receiver;

	/**
	 * Builds a vertical root holding a RelativeLayout that the web view fills completely. The
	 * padding works out to zero at every density because the factor is 0.0f.
	 */
	ViewGroup initLayout() {
		float scale = DisplayUtil.getDensity(this);
		
		LinearLayout rootLayout = new LinearLayout(this);

		{
			LinearLayout.LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			rootLayout.setOrientation(LinearLayout.VERTICAL);
			rootLayout.setLayoutParams(rootLayoutParams);
		}

		RelativeLayout container = new RelativeLayout(this);
		{
			RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			int padding = (int) (scale * 0.0f);
			container.setPadding(padding, padding, padding, padding);
			rootLayout.addView(container, containerParams);
		}

		{
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			mWebPage.getView().setMinimumHeight(200);
			mWebPage.getView().setBackgroundColor(Color.WHITE);
			container.addView(mWebPage.getView(), layoutParams);
		}

		return rootLayout;
	}

	public WebPageController getWebPage() {
		try {
			return mWebPage;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Only toggles the close button's visibility, and skips that step when the button does not
	 * exist.
	 */
	public void setCancelable(boolean cancelable) {
		mCancelable = cancelable;
		try {
			if (mCancelable) {
				if (mCloseBtn != null) {
					mCloseBtn.setVisibility(View.VISIBLE);
				}
			} else {
				if (mCloseBtn != null) {
					mCloseBtn.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 提前 finish 时接收器尚未注册
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	/**
	 * Changes the window title only when bit 4 of the launch flags was set.
	 */
	public void setWebTitle(String title) {
		if (mIsAutoChangeTitle) {
			setTitle(title);
		}
	}

	public void close() {
		finish();
	}

	public void onClick(View v) {
		if (v.equals(mCloseBtn))
			close();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// If the controller's goBack returns true, the key is consumed. Otherwise default handling
		// runs, which finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWebPage.goBack()) {
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one straight after onCreate's loadUrl.
		mWebPage.reload();
	}	
	
	@Override
	protected void onPause() {
		super.onPause();
		Intent intent = this.getIntent();
		if (intent != null) {
			// An activity launched with exclude-from-recents does not survive losing focus, so
			// finishing here keeps it from being returned to later.
			if ((intent.getFlags() & Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS) > 0) {
				this.finish();
			}
		}
	}

	public boolean isCancelable() {
		return mCancelable;
	}
	
}
