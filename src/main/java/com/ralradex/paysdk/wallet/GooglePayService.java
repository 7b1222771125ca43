package com.ralradex.paysdk.wallet;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.ralradex.paysdk.api.ServerUrls;
import com.ralradex.paysdk.config.MetaConfig;
import com.ralradex.paysdk.manager.HeaderManager;
import com.ralradex.paysdk.net.util.HttpRequest;
import com.ralradex.paysdk.net.util.Md5Util;
import com.ralradex.paysdk.payflow.PaymentLauncher;
import com.ralradex.paysdk.util.TaskRunner;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Creates the server order for a Google Play purchase, then hands the reply to OrderVerifyTask on
 * the main thread.
 */
public class GooglePayService extends IntentService {

	public GooglePayService() {
		super("GooglePayService");
	}

	public static void startPayService(Context context, String cporderid, String uid, String serverId,
			String serverName, String roleName, int roleLevel, int price, boolean priceFixed,
			String ext, String productName, String itemId, String token) {
		Intent intent = new Intent(context, GooglePayService.class);
		intent.putExtras(GooglePayActivity.orderExtras(cporderid, uid, serverId, serverName, roleName,
				roleLevel, price, priceFixed, ext, productName, itemId, token));
		context.startService(intent);
	}

	/**
	 * Runs on the worker thread. No reply at all is reported as error 2001.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		// Keys match GooglePayActivity.orderExtras. A missing value reads as null, or as 0/false
		// for the number and flag fields.
		String cporderid = intent.getStringExtra("cporderid");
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
		Context context = getApplicationContext();

		TaskRunner.runOnMainThread(new DismissProgressTask());

		String cpid = MetaConfig.getCpId();
		String gameid = MetaConfig.getGameId();
		String channel = MetaConfig.getChannel();
		List params = PaymentLauncher.orderParams(cporderid, uid, serverId, serverName, roleName, roleLevel,
				price, priceFixed, ext, productName);
		// Appended after the common order fields, so the server receives them in this order.
		params.add(new BasicNameValuePair("itemid", itemId));
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("cpid", cpid));
		params.add(new BasicNameValuePair("gameid", gameid));
		params.add(new BasicNameValuePair("channel", channel));
		// The signature covers only these six values, in this order, joined with no separator.
		// Order A1, uid 7, price 99 and ids c, g, ch hash "A1799cgch". A null value enters as the
		// text "null".
		params.add(new BasicNameValuePair("sign", Md5Util.md5(String.format("%s%s%s%s%s%s", cporderid, uid, price, cpid, gameid, channel))));

		String body = HttpRequest.newRequest(this, ServerUrls.getGWalletUrl(this), params,
				HeaderManager.instance.getHeaders()).setEncrypted(false).setGzip(false).post();
		if (body == null) {
			reportFailure(context, cporderid, price, ext, "[error=2001]");
		} else {
			// Every order value is passed on, so verification continues with the same data the
			// order was created from.
			TaskRunner.runOnMainThread(new OrderVerifyTask(this, body, context, cporderid, price, ext,
					uid, serverId, serverName, roleName, roleLevel, priceFixed, productName, itemId, token));
		}
	}

	/**
	 * Reports a failed order creation to the game, then closes the pay activity and releases the
	 * billing helper. Both steps run on the main thread.
	 */
	public static void reportFailure(Context context, String cporderid, int price, String ext, String detail) {
		// The error report is posted first, then the cleanup.
		TaskRunner.runOnMainThread(new ErrorToastTask(context, detail, cporderid, price, ext));
		TaskRunner.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// The activity is finished before the helper it uses is released.
				GooglePayHelper.finishActivity();
				GooglePayHelper.disposeHelper();
			}
		});
	}

	/**
	 * Hides the progress indicator that DismissProgressTask showed for order creation.
	 */
	public static void dismissProgress() {
		GooglePayActivity.hideProgress();
	}
}
