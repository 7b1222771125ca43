/*
 * Turns a payment check result into a status code and message. It then sends them either to the
 * game's order callback or, for wallet purchases (gwResultToken non-null), to product consumption
 * or a failure report. MetaConfig's network flag picks the input format: with it set, resultCode
 * is a bare code string; without it, resultCode is a JSON body with state and data objects. A -3
 * result on a wallet purchase hands every stored order field to GooglePayService instead, and
 * returns without any callback.
 */
package com.ralradex.paysdk;

import android.content.Context;
import android.util.Log;

import com.ralradex.paysdk.config.MetaConfig;
import com.ralradex.paysdk.manager.JodoCallbackManager;
import com.ralradex.paysdk.wallet.GooglePayHelper;
import com.ralradex.paysdk.wallet.GooglePayService;

import org.json.JSONObject;

/**
 * 支付结果检查
 */
final class CheckPayResultRunnable implements Runnable {

	final String resultCode;
	final String gwResultToken;
	final String cpOrderId;
	final String gwOrderId;
	final String serverId;
	final String serverName;
	final String roleName;
	final int roleLevel;
	final int price;
	final boolean priceFixed;
	final String ext;
	final String productName;
	final String itemId;
	final String token;
	final Context context;
	final CheckPayResultService service;
	
    CheckPayResultRunnable(CheckPayResultService service,
    		String resultCode,
    		String gwResultToken,
    		String cpOrderId, 
    		String gwOrderId, 
    		String serverId,
    		String serverName, 
    		String roleName, 
    		int roleLevel, 
    		int price, 
    		boolean priceFixed, 
    		String ext, 
    		String productName, 
    		String itemId, 
    		String token, 
    		Context context) {
        this.service = service;
        this.resultCode = resultCode;
        this.gwResultToken = gwResultToken;
        this.cpOrderId = cpOrderId;
        this.gwOrderId = gwOrderId;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.price = price;
        this.priceFixed = priceFixed;
        this.ext = ext;
        this.productName = productName;
        this.itemId = itemId;
        this.token = token;
        this.context = context;
    }
    
	public final void run() {
		// -1 means no code was parsed; it falls into the final else below and yields 8.
		int resultCodeVal = -1;
		// Defaults used when no branch matches. For example, a network-mode result of "2" reports
		// 5 with "unknown error".
		int resultCode2Usr = 5;
		String resultMsgFromSvr = "unknown error";  // 支付结果的描述信息
		
		if (MetaConfig.instance.getExNet()) {
			if ("0".equals(resultCode)) {
				resultMsgFromSvr = "paid success";
				resultCode2Usr = 3;  // 支付成功
			} else if ("1".equals(resultCode)) {
				resultCode2Usr = 4;
				resultMsgFromSvr = "paid failed";
			} else if (resultCode.equals("-3"))
				if (gwResultToken != null) {
					GooglePayService.startPayService(
							CheckPayResultService.mContext,
							cpOrderId,
							gwOrderId,
							serverId,
							serverName,
							roleName,
							roleLevel,
							price,
							priceFixed,
							ext,
							productName,
							itemId,
							token);
					return;
				}
		} else {
			String msg = "";
			String ext = "";
			int price = -1;
			String code = null;
			try {
				// Expected shape:
				// {"state":{"code":..,"msg":..},"data":{"cporderid":..,"price":..,"ext":..}}. Each
				// key is optional, and a missing one keeps the default set above.
				JSONObject obj = new JSONObject(resultCode);

				if (obj.has("state")) {
					JSONObject obj2 = obj.getJSONObject("state");
					if (obj2.has("code")) {
						resultCodeVal = obj2.getInt("code");
						msg = obj2.getString("msg");
						System.out.println("code=" + resultCodeVal + ",msg="
								+ msg);
					}
				}

				if (obj.has("data")) {
					JSONObject obj3 = obj.getJSONObject("data");
					if (obj3.has("cporderid")) {
						code = obj3.getString("cporderid");
					}
					if (obj3.has("price")) {
						price = obj3.getInt("price");
					}
					if (obj3.has("ext")) {
						ext = obj3.getString("ext");
					}
				}
			} catch (Exception e) {
				// On bad JSON, resultCodeVal keeps whatever was set before the failure (normally
				// -1, giving 8), and ext is reset to empty.
				e.printStackTrace();
				ext = "";
			}

			if (resultCodeVal == 0) {
				resultCode2Usr = 6;
				resultMsgFromSvr = "paid success";
			} else if (resultCodeVal == 1000) {
				// Only code 1000 with msg exactly "-3" on a wallet purchase is rerouted. The
				// hand-off uses this object's own price and ext, not the parsed ones.
				if (msg.equals("-3")) {
					if (gwResultToken != null) {
						// 服务端返回 -3 时改由谷歌支付服务校验
						GooglePayService.startPayService(
								context,
								cpOrderId,
								gwOrderId,
								serverId,
								serverName,
								roleName,
								roleLevel,
								this.price,
								priceFixed,
								this.ext,
								productName,
								itemId,
								token);
						return;
					}
				}
				resultMsgFromSvr = "paid failed, reason:" + msg;
				resultCode2Usr = 7;
			} else if (resultCodeVal == 1006) {
				resultMsgFromSvr = "already deliveried before, no need to delivery again, reason:"
						+ msg;
				resultCode2Usr = 11;
			} else {
				// Any other code, including -1 from a failed parse, reports 8 with the message
				// "unknown error".
				resultCode2Usr = 8;
			}
		
			// Without a wallet token, the result goes to the single-game order callback with the
			// request's own price and ext rather than the server's.
			if (gwResultToken == null) {
				Context ctx = context;
				JodoCallbackManager.onSingleGameOrder(cpOrderId,
						resultCode2Usr, this.price, this.ext, resultMsgFromSvr);
			} else {
				Log.d(CheckPayResultService.TAG, "check result: "
						+ resultCode2Usr);
				// 6 and 11 both count as delivered, so the purchase is consumed using the
				// cporderid, price and ext parsed from the response (null, -1 or "" when absent).
				if (6 == resultCode2Usr || 11 == resultCode2Usr) {
					GooglePayHelper.queryAndConsumeProduct(code, price,
							ext, resultCode2Usr, resultMsgFromSvr);
					return;
				}
				GooglePayHelper.reportPayFailure();
				return;
			}
			return;
		}
		
		// Reached only on the network-flag path; the JSON path always returns above.
		if (gwResultToken == null) {
			Context ctx = context;
			JodoCallbackManager.onOrder(cpOrderId, resultCode2Usr,resultMsgFromSvr);
		} else {
			Log.d(CheckPayResultService.TAG, "check result: "
					+ resultCode2Usr);
			// Only code 3 (paid) consumes the product; 4 and 5 report a failure.
			if (3 == resultCode2Usr)
				GooglePayHelper.queryAndConsumeProduct(cpOrderId, price, ext,
						resultCode2Usr, resultMsgFromSvr);
			else
				GooglePayHelper.reportPayFailure();
		}
	}
}
