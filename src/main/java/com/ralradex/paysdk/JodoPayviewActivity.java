/*
 * Opens a payment URL in an external browser and, once the user comes back, checks the payment
 * result and closes itself. show() puts the order fields into the launch intent's extras and sets
 * a counter named "resumeCnt" in the "Payview" preferences to 0. onCreate then copies those extras
 * into fields. onResume reads the counter to tell the first resume, which opens the browser, from
 * later ones. A later resume shows the loading view, may start CheckPayResultService and schedules
 * PayviewCloseTask. The counter is kept in preferences rather than in a field, so it survives the
 * activity being recreated while the browser is in front.
 */
package com.ralradex.paysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralradex.paysdk.manager.JodoCallbackManager;
import com.ralradex.paysdk.util.LogUtil;
import com.ralradex.paysdk.util.PrefsUtil;
import com.ralradex.paysdk.util.ResourceUtil;
import com.ralradex.paysdk.util.TaskRunner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class JodoPayviewActivity extends Activity {
	/**
	 * The same keys are written by show() and read back in onCreate, so a key changed on one side
	 * must change on the other.
	 */
	private static final String KEY_PAY_URL = "payUrl";
	private static final String KEY_CPORDERID = "cporderid";
	private static final String KEY_UID = "uid";
	private static final String KEY_SERVERID = "serverid";
	private static final String KEY_SERVERNAME = "servername";
	private static final String KEY_ROLENAME = "rolename";
	private static final String KEY_ROLELEVEL = "rolelevel";
	private static final String KEY_PRICE = "price";
	private static final String KEY_PRICEFIXED = "priceFixed";
	private static final String KEY_EXT = "ext";
	private static final String KEY_PRODUCTNAME = "productName";
	private static final String KEY_TOKEN = "token";

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static List getIntentList(Context a_context, String a_strUri) {
		List listIntents = null;

		String strPackage, strActivity;
		Intent ai_temp;

		listIntents = new ArrayList(6);
		try {
			PackageManager pm = a_context.getPackageManager();

			Intent ai = Intent.parseUri(a_strUri, 0);

			// queryIntentActivities with flags 0 returns every installed activity whose filters
			// match the parsed intent.
			List<ResolveInfo> ri_list = pm.queryIntentActivities(ai, 0);
			int size = ri_list.size();
			for (int i = 0; i < size; i++) {
				ResolveInfo ri = ri_list.get(i);
				strPackage = ri.activityInfo.packageName;
				strActivity = ri.activityInfo.name;

				ai_temp = new Intent();
				// Naming the package and class makes each copy explicit, so starting it goes
				// straight to that app without a chooser.
				ai_temp.setClassName(strPackage, strActivity);

				ai_temp.setAction(ai.getAction());
				ai_temp.setDataAndType(ai.getData(), ai.getType());

				Set<String> categories = ai.getCategories();
				if (null != categories) {
					for (String category : categories) {
						ai_temp.addCategory(category);
					}
				}
				// Copying the flags carries the caller's FLAG_ACTIVITY_NEW_TASK over to each
				// explicit copy.
				ai_temp.setFlags(ai.getFlags());

				listIntents.add(ai_temp);
			}
		} catch (Exception ex) {

		}

		return listIntents;
	}

	static public void show(Context a_context, String payUrl,
			String cporderid, String uid, String serverid, String servername,
			String rolename, int rolelevel, int price, boolean priceFixed,
			String ext, String productName, String token) {
		// The counter is reset before the activity starts, so its first onResume reads 0 and opens
		// the browser.
		PrefsUtil.putIntQuiet(a_context, "Payview", "resumeCnt", 0);
		Intent ai = new Intent(a_context, JodoPayviewActivity.class);
		Bundle b = new Bundle();
		b.putString(KEY_PAY_URL, payUrl);
		b.putString(KEY_CPORDERID, cporderid);
		b.putString(KEY_UID, uid);
		b.putString(KEY_SERVERID, serverid);
		b.putString(KEY_SERVERNAME, servername);
		b.putString(KEY_ROLENAME, rolename);
		b.putInt(KEY_ROLELEVEL, rolelevel);
		b.putInt(KEY_PRICE, price);
		b.putBoolean(KEY_PRICEFIXED, priceFixed);
		b.putString(KEY_EXT, ext);
		b.putString(KEY_PRODUCTNAME, productName);
		b.putString(KEY_TOKEN, token);
		ai.putExtras(b);
		a_context.startActivity(ai);
		// The enter animation is looked up by resource name at runtime, with 0 for the exit
		// animation. It is applied only when the caller is an Activity, because
		// overridePendingTransition exists only there.
		if (a_context instanceof Activity)
			((Activity) a_context).overridePendingTransition(
                    ResourceUtil.getResId(a_context, "anim",
                            "jodoplay_payview_in"), 0);
	}

	// prefers the stock browser, then Chrome, otherwise lets the system choose
	private static void startUrlByDefaultBrowser(Context a_context,
			String url) {
		// Builds an implicit VIEW intent for the URL. It then walks the resolved handlers and
		// starts the first one, in resolution order, whose package is either "com.android.browser"
		// or "com.android.chrome". If neither is found, or the scan throws, the implicit intent is
		// started and the system picks the handler.
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		try {
			String uri = intent.toUri(0);
			@SuppressWarnings("rawtypes")
			List intentList = getIntentList(a_context, uri);
			if (null != intentList) {
				Intent aTemp;
				for (@SuppressWarnings("rawtypes")
				Iterator it = intentList.iterator(); it.hasNext();) {
					aTemp = (Intent) it.next();

					if (null != aTemp && "com.android.browser".equalsIgnoreCase(aTemp.getComponent().getPackageName())) {
						a_context.startActivity(aTemp);
						return;
					} else if (null != aTemp && "com.android.chrome".equalsIgnoreCase(aTemp.getComponent().getPackageName())) {
						a_context.startActivity(aTemp);
						return;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If no app at all can view the URL, Android throws ActivityNotFoundException from this
		// call, and it is not caught here.
		a_context.startActivity(intent);
	}

	private String payUrl;
	private String cporderid;
	private String uid;
	private String serverid;
	private String servername;
	private String rolename;
	private int rolelevel;
	private int price;
	private boolean priceFixed;
	private String ext;
	private String productName;
	private String token;

	private TextView tips = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout and view ids are resolved by name through ResourceUtil. The loading view
		// starts INVISIBLE and is shown only on a later resume.
		this.setContentView(ResourceUtil.getResId(this, "layout",
                "jodoplay_payviewloading"));
		jodoplay_loading = (ViewGroup) this.findViewById(ResourceUtil
                .getResId(this, "id", "jodoplay_loading"));
		jodoplay_loading.setVisibility(View.INVISIBLE);
		tips = (TextView) findViewById(ResourceUtil.getResId(this, "id", "tips"));

		Intent i = getIntent();
		// Missing string extras become null, while rolelevel and price default to 0 and priceFixed
		// defaults to false.
		payUrl = i.getStringExtra(KEY_PAY_URL);
		cporderid = i.getStringExtra(KEY_CPORDERID);
		uid = i.getStringExtra(KEY_UID);
		serverid = i.getStringExtra(KEY_SERVERID);
		servername = i.getStringExtra(KEY_SERVERNAME);
		rolename = i.getStringExtra(KEY_ROLENAME);
		rolelevel = i.getIntExtra(KEY_ROLELEVEL, 0);
		price = i.getIntExtra(KEY_PRICE, 0);
		priceFixed = i.getBooleanExtra(KEY_PRICEFIXED, false);
		ext = i.getStringExtra(KEY_EXT);
		productName = i.getStringExtra(KEY_PRODUCTNAME);
		token = i.getStringExtra(KEY_TOKEN);
	}

	private ViewGroup jodoplay_loading;

	@Override
	protected void onResume() {
		super.onResume();

		// Trace: show() writes 0. The first onResume reads 0, opens the browser and writes 1. When
		// the user returns from the browser, onResume reads 1, takes the else branch and writes 2.
		int resumeCnt = PrefsUtil.getInt(this, "Payview", "resumeCnt", 0);
		LogUtil.debug("resumeCnt=" + resumeCnt);
		if (resumeCnt == 0) {
			JodoPayviewActivity.startUrlByDefaultBrowser(this, payUrl);
		} else {
			jodoplay_loading.setVisibility(View.VISIBLE);
			// The server-side result check runs only when the game has registered an order
			// callback or a single-game order callback. With neither, the page just closes after
			// the delay.
			if (JodoCallbackManager.hasOrderCallback() || JodoCallbackManager.hasSingleGameOrderCallback()) {
				CheckPayResultService.call(this, cporderid, uid, serverid,
						servername, rolename, rolelevel, price, priceFixed,
						ext, productName, "", token, null, null);
			}
			PayviewCloseTask t = new PayviewCloseTask(this,this);
			// The close task runs on the main thread 2 × 1000 = 2000 ms later, which leaves the
			// loading view on screen for that time.
			TaskRunner.runOnMainThreadDelayed(t, 2 * 1000);
		}
		// The counter is incremented on both branches, so only the first resume after show() opens
		// the browser.
		PrefsUtil.putIntQuiet(this, "Payview", "resumeCnt", resumeCnt + 1);
	}
}
