/*
 * Portrait in-app browser activity for SDK web pages. The static loadUrl methods register a
 * webview callback in JodoCallbackManager, build an explicit intent carrying the URL, page type
 * and back-to-game flag, and start it; the overload that takes postData first appends it as a
 * query string. onCreate reads these extras and builds a WebPageController with a JS interface
 * bound to this activity. The same activity also serves as the DialogHost, so page code can close
 * it, set its title or toggle whether it is cancelable. The back key walks the page history before
 * the activity itself handles it.
 */
package com.ralradex.paysdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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

import com.ralradex.paysdk.manager.JodoCallbackManager;
import com.ralradex.paysdk.util.DisplayUtil;
import com.ralradex.paysdk.util.LogUtil;
import com.ralradex.paysdk.webviews.GLCWebviewCallbackListener;
import com.ralradex.paysdk.webviews.WebPageController;
import com.ralradex.paysdk.webviews.listener.DialogHost;
import com.ralradex.paysdk.webviews.js.Base_Webview_Js_Interface;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

public class JodoWebviewActivity extends Activity implements DialogHost, OnClickListener {
	static final String KEY_ACTIVITY_SESSION = "pSZB3rrNTwaq";

	public static final String KEY_URL = "glc_kbu";
	public static final String KEY_TITLE = "glc_t";
	public static final String KEY_FLAGS = "glc_kf";
	public static final String KEY_PAGE_TYPE = "glc_pt";
	//端内网页加载之后执行的js代码
	public static final String KEY_BROWSER_LOAD_JS_CODE = "glc_bljc";
	//端内网页加载的外部js文件
	public static final String KEY_BROWSER_LOAD_JS_FILE_URL = "glc_bljf";
	public static final String KEY_SHOW_BACK_GAME = "glc_sbg";
	/**
	 * Page-type values passed through KEY_PAGE_TYPE to WebPageController. When the extra is
	 * missing, onCreate reads 0.
	 */
	public static final int TYPE_PAY = 0x0F01;
	public static final int TYPE_OTHERS = 0x0F99;
	String mBaseUrl = null;
	WebPageController mWebPage;
	ImageView mCloseBtn;
	boolean mCancelable = true;
	int mPageType = 0;
	private String mTitle;
	private boolean mIsAutoChangeTitle = false;
    private String mAllPageJsCode;
    private String mAllPageLoadJsFileUrl;
	boolean showBackGame ;

    /**
     * A static overload with a different signature, so it does not replace Activity.getIntent().
     * It builds an explicit NEW_TASK intent that carries only the URL, and returns an empty Intent
     * if building it throws.
     */
    static public Intent getIntent(Context packageContext, String url) {
        Intent intent = null;
        try {
            intent = new Intent();
            intent.setComponent(new ComponentName(packageContext.getPackageName(),
                    JodoWebviewActivity.class.getName()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(KEY_URL, url);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(e.toString());
            intent = new Intent();
        }

        return intent;
    }


    static public void loadUrl(Context packageContext, String url, int pageType,
                               boolean showBackGame, GLCWebviewCallbackListener callBack) {
        try {
            // The callback is held globally, so each call replaces the one registered by the
            // previous call.
            JodoCallbackManager.setWebviewCallback(callBack);

            Intent intent = new Intent();
            intent.setComponent(new ComponentName(packageContext.getPackageName(),
                    JodoWebviewActivity.class.getName()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(KEY_URL, url);
            intent.putExtra(KEY_PAGE_TYPE, pageType);
            intent.putExtra(KEY_SHOW_BACK_GAME, showBackGame);
            packageContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(e.toString());
        }
    }

	@SuppressWarnings("unchecked")
	static public void loadUrl(Context packageContext, String url, List postData, int pageType,
                               boolean showBackGame, GLCWebviewCallbackListener callBack) {
        // Pairs become a query string in list order, e.g. [a=1, b=x y] gives url?a=1&b=x+y. A URL
        // that already has "?" gets them after "&".
        StringBuilder sbUrl = new StringBuilder(url);
        // A null postData leaves the URL unchanged. Only the values are URL-encoded; the names are
        // appended exactly as given.
        if (postData != null) {
            int i = 0;
            for (NameValuePair pair : (List<NameValuePair>) postData) {
                try {
                    // Only the first pair chooses between "?" and "&" by checking the original
                    // URL; every later pair uses "&".
                    if (i == 0) {
                        sbUrl.append(url.contains("?") ? "&" : "?").append(pair.getName()).append("=")
                                .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
                    } else {
                        sbUrl.append("&").append(pair.getName()).append("=")
                                .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
                    }
                } catch (UnsupportedEncodingException e) {

                }
                i++;
            }
        }
        loadUrl(packageContext, sbUrl.toString(), pageType, showBackGame, callBack);

	}

	@Override
	public boolean isCancelable() {
		return mCancelable;
	}

	@Override
	public void close() {
		this.finish();
	}

	@Override
	public WebPageController getWebPage() {
		try {
			return mWebPage;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Wraps the controller's view in a vertical LinearLayout holding a full-size RelativeLayout.
	 * It reads mWebPage, so it can run only after onCreate has built the controller. The padding
	 * is 0 at any density, and the web view gets a 200 px minimum height and a white background.
	 */
	ViewGroup initLayout() {

		float density = DisplayUtil.getDensity(this);

		LinearLayout ll = new LinearLayout(this);
		LinearLayout.LayoutParams paramsLinear = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setLayoutParams(paramsLinear);
		

		RelativeLayout rlLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
		int eVal = (int) (0 * density);
		rlLayout.setPadding(eVal, eVal, eVal, eVal);
		ll.addView(rlLayout, rp);

		RelativeLayout.LayoutParams rp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
		View brow = mWebPage.getView();
		brow.setMinimumHeight(200);

		brow.setBackgroundColor(Color.WHITE);
		rlLayout.addView(brow, rp1);

		return ll;
	}

	@Override
	public void onClick(View v) {

		if (v.equals(mCloseBtn)) {
			close();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// requestWindowFeature has to come before setContentView, which is called further down in
		// this method.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		try {
			Intent intent = this.getIntent();
			if (intent == null) {
				finish();
				return;
			} else {
				if ((intent.getFlags() & Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS) > 0)
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				mBaseUrl = intent.getStringExtra(KEY_URL);
				mPageType = intent.getIntExtra(KEY_PAGE_TYPE, 0);
				showBackGame = intent.getBooleanExtra(KEY_SHOW_BACK_GAME, false);
				// Without a URL there is nothing to load, so the activity finishes before building
				// the controller.
				if (mBaseUrl == null) {
					finish();
					return;
				}
				mTitle = intent.getStringExtra(KEY_TITLE);
				if (mTitle == null) {
					mTitle = "浏览页";
				}

				// Flags default to 5 and are also passed unchanged to WebPageController. Example:
				// 5 & 4 = 4 turns on title following, while 1 & 4 = 0 leaves it off.
				int flags = intent.getIntExtra(KEY_FLAGS, 5);

				// bit 4: follow the page title
				mIsAutoChangeTitle = (flags & 4) != 0;

				try {
					mAllPageJsCode = intent.getStringExtra(KEY_BROWSER_LOAD_JS_CODE);
					mAllPageLoadJsFileUrl = intent.getStringExtra(KEY_BROWSER_LOAD_JS_FILE_URL);

				} catch (Throwable t) {
					t.printStackTrace();
				}

				// This activity is passed both as the host Activity and as the DialogHost that the
				// interface and controller call back into.
				Base_Webview_Js_Interface jsInterface = new Base_Webview_Js_Interface(this, this);

				mWebPage = new WebPageController(this, jsInterface, flags, this, mAllPageJsCode,mAllPageLoadJsFileUrl,mPageType,showBackGame);

			}

		} catch (Throwable e) {
			e.printStackTrace();
		}
		// The layout is built from the controller's view, then the base URL is loaded.
		// setCancelable(false) then makes isCancelable() report false to the page.
		this.setContentView(initLayout());
		mWebPage.loadUrl(mBaseUrl);
		setCancelable(false);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// goBack() returning true means the page moved back in its history and the key was
		// consumed. Otherwise the default handling runs, which finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// If there is a previous page, go back to it
			if (mWebPage.goBack())
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		/* Close the page when it was started excluded from recents */
		Intent it = this.getIntent();
		if (it != null && (it.getFlags() & Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS) > 0)
			this.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void setCancelable(boolean isCancelable) {
		// The flag is stored in any case, but the close button's visibility changes only when the
		// button exists.
		mCancelable = isCancelable;

		try {
			if (mCancelable) {
				if (mCloseBtn != null)
					mCloseBtn.setVisibility(View.VISIBLE);
			} else {
				if (mCloseBtn != null)
					mCloseBtn.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setWebTitle(String title) {
		// Titles reported by the page are applied only when bit value 4 was set in the launch
		// flags.
		if (mIsAutoChangeTitle) {
			setTitle(title);
		}
	}
}
