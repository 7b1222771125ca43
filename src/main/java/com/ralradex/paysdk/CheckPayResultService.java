package com.ralradex.paysdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.ralradex.paysdk.config.MetaConfig;
import com.ralradex.paysdk.net.util.HttpRequest;
import com.ralradex.paysdk.manager.HeaderManager;
import com.ralradex.paysdk.api.ServerUrls;
import com.ralradex.paysdk.payflow.PaymentLauncher;
import com.ralradex.paysdk.util.TaskRunner;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 向服务器查询订单的支付结果
 */
public class CheckPayResultService extends IntentService {
	public static final String TAG = "CheckPayResultService";

	/**
	 * Static and overwritten by every call, so it holds the context of the latest caller only.
	 */
	public static Context mContext;

	public CheckPayResultService() {
		super("CheckPayResultService");
	}

	/**
	 * Keeps the caller's context and starts this service with the order through
	 * CheckPayResultStarter.
	 */
	public static void call(Context context, String cpOrderId, String uid, String serverId,
			String serverName, String roleName, int roleLevel, int price, boolean priceFixed,
			String ext, String productName, String itemId, String token, String gwOrderId,
			String gwResultToken) {
		mContext = context;
		new CheckPayResultStarter(context, cpOrderId, uid, serverId, serverName, roleName,
				roleLevel, price, priceFixed, ext, productName, itemId, token, gwOrderId,
				gwResultToken).run();
	}

	/**
	 * Runs on the IntentService worker thread. The extras are the keys CheckPayResultStarter
	 * writes. In network mode the runnable gets the reply's state code as a string ("" when there
	 * is none), otherwise the whole JSON body. The order's uid goes into the runnable's gwOrderId
	 * slot, which it sends on as the uid when it restarts the Google payment.
	 */
	protected void onHandleIntent(Intent intent) {
		String cpOrderId = intent.getStringExtra("cporderid");
		String uid = intent.getStringExtra("uid");
		String serverId = intent.getStringExtra("serverid");
		String serverName = intent.getStringExtra("servername");
		String roleName = intent.getStringExtra("rolename");
		int roleLevel = intent.getIntExtra("rolelevel", 0);
		int price = intent.getIntExtra("price", 0);
		boolean priceFixed = intent.getBooleanExtra("priceFixed", false);
		String ext = intent.getStringExtra("ext");
		String productName = intent.getStringExtra("productName");
		String itemId = intent.getStringExtra("itemid");
		String token = intent.getStringExtra("token");
		String gwOrderId = intent.getStringExtra("gw_order_id");
		String gwResultToken = intent.getStringExtra("gw_result_token");

		List headers = HeaderManager.instance.getHeaders();
		// orderParams returns a fresh list, so the extras added below can follow the order values.
		List params = PaymentLauncher.orderParams(cpOrderId, uid, serverId, serverName, roleName, roleLevel,
				price, priceFixed, ext, productName);
		params.add(new BasicNameValuePair("itemid", itemId));
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("gw_order_id", gwOrderId));
		params.add(new BasicNameValuePair("gw_result_token", gwResultToken));
		params.add(new BasicNameValuePair("cpid", MetaConfig.instance.getCpId()));
		params.add(new BasicNameValuePair("gameid", MetaConfig.instance.getGameId()));
		params.add(new BasicNameValuePair("channel", MetaConfig.instance.getChannel()));

		String responseBody = null;
		try {
			// One attempt only, since retry is off by default. There is no Accept-Encoding header
			// and no Base64 decoding, and Cache-Control: no-cache is sent.
			responseBody = HttpRequest.newRequest(this, ServerUrls.getCheckPayResultUrl(this),
					params, headers)
					.setEncrypted(false)
					.setGzip(false)
					.post();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Stays null when the request threw, and outside network mode the runnable then gets null.
		String resultCode = responseBody;
		if (MetaConfig.instance.getExNet()) {
			resultCode = "";
			try {
				// A null or malformed body, or one without state.code, leaves resultCode as "".
				resultCode = new JSONObject(responseBody).getJSONObject("state").getString("code");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The result goes to the main thread, and this method returns without waiting for it.
		TaskRunner.runOnMainThread(new CheckPayResultRunnable(this, resultCode, gwResultToken,
				cpOrderId, uid, serverId, serverName, roleName, roleLevel, price, priceFixed,
				ext, productName, itemId, token, getApplicationContext()));
	}
}
