/*
 * Carries the context, pay info and order callback for one payment. All three are set once in the
 * constructor, have no setters and are read through getters.
 */
package com.ralradex.paysdk.payflow;

import android.content.Context;

import com.ralradex.paysdk.interfaces.SingleGameOrderCallbackListener;
import com.ralradex.paysdk.model.JodoPayInfo;

public final class PaymentRequest {

	private Context context;
	private JodoPayInfo payInfo;
	private SingleGameOrderCallbackListener callback;

	public PaymentRequest(Context context, JodoPayInfo payInfo, SingleGameOrderCallbackListener callback) {
		this.context = context;
		this.payInfo = payInfo;
		this.callback = callback;
	}

	public final Context getContext() {
		return this.context;
	}

	public final JodoPayInfo getPayInfo() {
		return payInfo;
	}

	public final SingleGameOrderCallbackListener getCallback() {
		return callback;
	}
}
