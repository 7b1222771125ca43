/*
 * Runnable that reports an order creation error to the user and to the game. It hides both
 * progress indicators and shows a long toast made of the localized error text, a space and the
 * detail. It then sends the same text to the order callback.
 */
package com.ralradex.paysdk.wallet;

import android.content.Context;
import android.widget.Toast;

import com.ralradex.paysdk.JodoPlaySDKStatusCode;
import com.ralradex.paysdk.manager.JodoCallbackManager;
import com.ralradex.paysdk.config.MetaConfig;
import com.ralradex.paysdk.util.ResourceUtil;

final class ErrorToastTask implements Runnable {
	
	final Context context;
	
	final String errorDetail;
	
	final String orderId;
	
	final int payType;
	
	final String extraInfo;
	
	ErrorToastTask(Context context, String errorDetail,
			String orderId, int payType, String extraInfo) {
		this.context = context;
		this.errorDetail = errorDetail;
		this.orderId = orderId;
		this.payType = payType;
		this.extraInfo = extraInfo;
	}
	
	@Override
	public final void run() {
    	GooglePayActivity.hideProgress();
    	GooglePayService.dismissProgress();
		
		String errorText = ResourceUtil.getString(
			context, "jodoplay_create_order_error", "");
		String toastMsg = errorText + " " + errorDetail;
		Toast.makeText(context, toastMsg, Toast.LENGTH_LONG).show();
		// With exNet set, the callback is onOrder with ORDER_EXCEPTION. Otherwise
		// onSingleGameOrder also receives payType and extraInfo.
		if (MetaConfig.instance.getExNet()) {
			JodoCallbackManager.onOrder(orderId, JodoPlaySDKStatusCode.ORDER_EXCEPTION, toastMsg);
		} else {
			JodoCallbackManager.onSingleGameOrder(orderId, JodoPlaySDKStatusCode.SINGLE_GAME_ORDER_EXCEPTION, payType, extraInfo, toastMsg);
		}
	}
}
