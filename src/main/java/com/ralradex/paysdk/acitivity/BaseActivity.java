/*
 * Base activity for the SDK's screens. onCreate inflates a shared frame layout, looked up by name
 * through ResourceUtil, which holds a content container and a loading overlay that starts hidden.
 * Subclasses place their own layout in the container with setContentLayout, then toggle the
 * overlay with showLoadingView and query it with isLoadingViewVisible. Errors thrown while
 * building or updating the views inside the try blocks are swallowed.
 */
package com.ralradex.paysdk.acitivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralradex.paysdk.util.ResourceUtil;

public abstract class BaseActivity extends Activity {
	
	protected boolean mIsDialogStyle;

	public static final int REQUEST_CODE_LOGIN = 100338;
	public static final String KEY_IS_DIALOG_STYLE = "DIALOG";
	
	RelativeLayout mContentLayout;
	ProgressBar mBaseProgressBar;
	TextView mBaseLoadingTitle;
	ViewGroup mBaseLoadingLayout;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so that the no-title style is in place before the
		// window is built.
		setTheme(android.R.style.Theme_NoTitleBar);
		super.onCreate(savedInstanceState);
		try {
			setContentView(ResourceUtil.getResId(this, "layout", "jodoplay_base"));
			mContentLayout  =  (RelativeLayout) findViewById(ResourceUtil.getResId(this, "id", "jodoplay_base_content"));
			
			mBaseLoadingLayout = (ViewGroup) findViewById(ResourceUtil.getResId(this, "id", "jodoplay_loading_progress_ly"));
			mBaseProgressBar = (ProgressBar) mBaseLoadingLayout.findViewById(ResourceUtil.getResId(this, "id", "jodoplay_loading_pregressbar"));
			mBaseLoadingTitle  = (TextView) mBaseLoadingLayout.findViewById(ResourceUtil.getResId(this, "id", "jodoplay_loading_textview"));
			
			// The overlay stays hidden until showLoadingView(true, text) is called.
			mBaseLoadingLayout.setVisibility(View.GONE);
		} catch(Throwable t) {
		}
	}
	
	protected void setContentLayout(int layoutId) {
		
		try {
			View contentView = View.inflate(this,layoutId, null);
			// Clearing the container first means a second call replaces the content instead of
			// stacking it; the new child fills the container.
			mContentLayout.removeAllViews();
			mContentLayout.addView(contentView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} catch(Throwable t) {
		}
		// Raises the overlay above the newly added content so it still covers it when shown.
		mBaseLoadingLayout.bringToFront();
	}
	
	public void showLoadingView(boolean show, String text) {
		try {
			if(show) {
				// Bringing the overlay to the front before showing it keeps it above any content
				// added since.
				mBaseLoadingLayout.bringToFront();
				mBaseLoadingLayout.setVisibility(View.VISIBLE);
				mBaseLoadingTitle.setText(text);
			} else {
				mBaseLoadingLayout.setVisibility(View.GONE);
			}
		} catch(Throwable t) {
		}
	}
	
	public boolean isLoadingViewVisible() {
		boolean isVisible = false;
		
		try {
			// The result stays false if this check throws.
			isVisible = (mBaseLoadingLayout.getVisibility()==View.VISIBLE);
		} catch(Throwable t) {
		}
		
		return isVisible;
	}
	
	public void toast(String text) {
		// Centered short toast; toastL below is the same with the long duration.
		Toast mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.show();
	}
	
	
	public void toastL(String text) {
		Toast mToast = Toast.makeText(this, text, Toast.LENGTH_LONG);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.show();
	}
}
