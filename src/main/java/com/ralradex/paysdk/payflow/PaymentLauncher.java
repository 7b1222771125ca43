package com.ralradex.paysdk.payflow;

import android.content.Context;
import android.content.Intent;

import com.ralradex.paysdk.InitSDKService;
import com.ralradex.paysdk.JodoPayviewActivity;
import com.ralradex.paysdk.JodoWebviewActivity;
import com.ralradex.paysdk.account.JodoAccount;
import com.ralradex.paysdk.account.JodoAccountManager;
import com.ralradex.paysdk.api.ApiResponse;
import com.ralradex.paysdk.api.HttpTask;
import com.ralradex.paysdk.api.ResponseCallback;
import com.ralradex.paysdk.api.ServerUrls;
import com.ralradex.paysdk.config.MetaConfig;
import com.ralradex.paysdk.config.SdkConstants;
import com.ralradex.paysdk.interfaces.SingleGameInitCallbackListener;
import com.ralradex.paysdk.model.JodoPayInfo;
import com.ralradex.paysdk.net.util.Md5Util;
import com.ralradex.paysdk.util.JsonUtil;
import com.ralradex.paysdk.util.LogUtil;
import com.ralradex.paysdk.wallet.GooglePayActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付流程入口：SDK 初始化、打开充值页面、查询未发放的定单
 */
public final class PaymentLauncher {

	/**
	 * The context init was given; initRunnable shows the rating prompt on it.
	 */
	private static Context appContext = null;

	/**
	 * Posted to the main thread once init has finished. It counts this launch for the rating prompt
	 * and shows the prompt when the first-prompt thresholds are met.
	 */
	public static Runnable initRunnable = new Runnable() {
		@Override
		public void run() {
			Reporter.showRateDialogIfNeeded(appContext, SdkConstants.ratingInitDays, SdkConstants.ratingInitLaunches);
		}
	};

	/**
	 * Points the order store at this app, then starts InitSDKService, which loads the game config
	 * and sends the init callback.
	 */
	public static void init(Context context) {
		// Stored before the service starts, so initRunnable, posted after init, finds it set.
		appContext = context;
		// Done before InitSDKService starts, so the store is set up before init runs.
		OrderStore.setPackageName(context);
		context.startService(new Intent(context, InitSDKService.class));
	}

	/**
	 * Opens the pay page for one order. Google wallet is used when it is enabled and the role level
	 * reaches the configured level; otherwise the pay page opens in the SDK's webview when
	 * innerPayViewMode is not 0, else in the browser.
	 */
	public static void showPayView(Context context, String uid, String serverid, String servername, String rolename,
								   int rolelevel, int price, boolean priceFixed, String ext, String cporderid,
								   String productName, String token) {
		// Both conditions must hold. A lower role level takes the web pay path even with the
		// wallet enabled.
		if (SdkConstants.googleWalletBaseEnabled && rolelevel >= SdkConstants.googleWalletRoleLevel) {
			// No item id comes with the order, so the product id falls back to prefix plus price.
			GooglePayActivity.startPay(context, cporderid, uid, serverid, servername, rolename, rolelevel,
					price, priceFixed, ext, productName, "", token);
			return;
		}
		String cpid = MetaConfig.getCpId();
		String gameid = MetaConfig.getGameId();
		String channel = MetaConfig.getChannel();
		List params = orderParams(cporderid, uid, serverid, servername, rolename, rolelevel, price, priceFixed,
				ext, productName);
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("cpid", cpid));
		params.add(new BasicNameValuePair("gameid", gameid));
		params.add(new BasicNameValuePair("channel", channel));
		params.add(new BasicNameValuePair("moneyType", SdkConstants.moneyType));
		// MD5 of cporderid, uid, price, cpid, gameid and channel joined with no separator. For
		// example, 1001, u1, 600, c, g, ch hash "1001u1600cgch". A null value joins as "null", and
		// ext, token and moneyType are not signed.
		params.add(new BasicNameValuePair("sign", Md5Util.md5(String.format("%s%s%s%s%s%s", cporderid, uid, price, cpid, gameid, channel))));

		// e.g. .../payapi/corp/pay.do?cporderid=1001&uid=...&sign=...
		StringBuilder payUrl = new StringBuilder(ServerUrls.getPayUrl(context));
		// The first pair gets "?" and the rest "&", so the base pay URL must carry no query of its
		// own.
		for (int i = 0; i < params.size(); i++) {
			NameValuePair pair = (NameValuePair) params.get(i);
			payUrl.append(i == 0 ? "?" : "&").append(pair.getName()).append("=");
			try {
				// Null values go out as empty, not as "null".
				payUrl.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				LogUtil.e(e.toString());
			}
		}

		// Any non-zero mode opens JodoWebviewActivity. Mode 0 hands the URL and the order's values
		// to JodoPayviewActivity.
		if (SdkConstants.innerPayViewMode != 0) {
			JodoWebviewActivity.loadUrl(context, payUrl.toString(), JodoWebviewActivity.TYPE_PAY, true, null);
		} else {
			JodoPayviewActivity.show(context, payUrl.toString(), cporderid, uid, serverid, servername, rolename,
					rolelevel, price, priceFixed, ext, productName, token);
		}
	}

	/**
	 * The order's values as request parameters, first in the pay page, gwallet and check_pay_result
	 * requests; each request adds its own after them.
	 */
	public static List orderParams(String cporderid, String uid, String serverid, String servername,
								   String rolename, int rolelevel, int price, boolean priceFixed, String ext,
								   String productName) {
		// A new list on each call, so callers can append their own pairs to it.
		List params = new ArrayList();
		params.add(new BasicNameValuePair("cporderid", cporderid));
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("serverid", serverid));
		params.add(new BasicNameValuePair("servername", servername));
		params.add(new BasicNameValuePair("rolename", rolename));
		params.add(new BasicNameValuePair("rolelevel", Integer.toString(rolelevel)));
		params.add(new BasicNameValuePair("price", Integer.toString(price)));
		params.add(new BasicNameValuePair("priceFixed", Boolean.toString(priceFixed)));
		// A null ext or productName stays null in its pair.
		params.add(new BasicNameValuePair("ext", ext));
		params.add(new BasicNameValuePair("productName", productName));
		return params;
	}

	/**
	 * Asks the server for the current user's orders that are paid but not yet delivered, and hands
	 * them to the listener as a list of JodoPayInfo (cporderid, price, ext, productName). Nothing is
	 * handed on when the request fails.
	 */
	public static void fetchUndeliveredOrders(Context context, final SingleGameInitCallbackListener listener) {
		JodoAccount account = JodoAccountManager.getInstance(context).getCurrentAccount();
		// Returns without calling the listener, so the caller hears nothing in this case.
		if (account == null || listener == null) {
			LogUtil.e("fetchUndeliveredOrders: no account or no listener");
			return;
		}
		String uid = account.getGameUid();
		String cpid = MetaConfig.getCpId();
		String gameid = MetaConfig.getGameId();
		String channel = MetaConfig.getChannel();
		List params = new ArrayList();
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("token", account.getSessionToken()));
		params.add(new BasicNameValuePair("cpid", cpid));
		params.add(new BasicNameValuePair("gameid", gameid));
		params.add(new BasicNameValuePair("channel", channel));
		// The sign covers uid, cpid, gameid and channel joined. The token is not part of it.
		params.add(new BasicNameValuePair("sign", Md5Util.md5(String.format("%s%s%s%s", uid, cpid, gameid, channel))));

		new HttpTask(context, ServerUrls.getUndeliveredOrdersUrl(context), true, params, new ResponseCallback() {
			@Override
			public void onResponse(int resultCode, String resultMessage) {
				if (resultCode != HttpTask.SUCCESS.intValue()) {
					LogUtil.e("fetchUndeliveredOrders failed: " + resultCode);
					return;
				}
				try {
					// {"state":{"code":0,"msg":""},"data":{"orders":[{"cporderid":..,"price":..,"ext":..,"productName":..}]}}
					ApiResponse response = ApiResponse.parse(resultMessage);
					// A reply can arrive with HTTP success yet carry a non-zero state code. That
					// also ends here without calling the listener.
					if (response.getState().getCode() != 0) {
						LogUtil.e("fetchUndeliveredOrders: " + resultMessage);
						return;
					}
					JSONArray orders = response.getData().optJSONArray("orders");
					List list = new ArrayList();
					// A missing "orders" array still calls the listener, with an empty list.
					for (int i = 0; orders != null && i < orders.length(); i++) {
						JSONObject item = orders.getJSONObject(i);
						JodoPayInfo order = new JodoPayInfo();
						// Missing fields stay null, and a missing price is 0.
						order.setCporderid(JsonUtil.getString(item, "cporderid", null));
						order.setPrice(JsonUtil.getInt(item, "price", 0));
						order.setExt(JsonUtil.getString(item, "ext", null));
						order.setProductName(JsonUtil.getString(item, "productName", null));
						list.add(order);
					}
					listener.onHandleUndeliveriedOrders(list);
				} catch (Exception e) {
					LogUtil.logException(e);
				}
			}
		}).execute();
	}
}
