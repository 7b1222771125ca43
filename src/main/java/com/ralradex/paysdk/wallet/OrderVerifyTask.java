/*
 * Checks an order-creation JSON reply before a Play purchase is launched. It requires a state
 * object and a data object with a positive price and non-empty cporderid and orderid. It also
 * requires cporderid to equal the expected order id and the state code to be 0. When every check
 * passes, the order is saved and startPurchaseFlow runs; if the save fails, the stored order under
 * that price key goes to CheckPayResultService instead. Every other outcome calls
 * GooglePayService.reportFailure with an error tag from 2002 to 2007.
 */
package com.ralradex.paysdk.wallet;

import android.content.Context;

import com.ralradex.paysdk.CheckPayResultService;
import com.ralradex.paysdk.model.PayOrder;
import com.ralradex.paysdk.payflow.OrderStore;
import com.ralradex.paysdk.util.StringUtils;

import org.json.JSONObject;

final class OrderVerifyTask implements Runnable {
	
	final GooglePayService service;
	
	final String orderJson;
	
	final Context context;
	
	final String expectedOrderId;
	
	final int payType;
	
	final String extraData;
	
	final String title;
	
	final String subject;
	
	final String body;
	
	final String priceText;
	
	final int payChannel;
	
	final boolean isSandbox;
	
	final String callbackUrl;
	
	final String callbackSign;
	
	final String notifyUrl;
	
	OrderVerifyTask(GooglePayService service,
		String orderJson, Context context, String expectedOrderId, int payType,
		String extraData,
		String title, String subject, String body, String priceText,
		int payChannel, boolean isSandbox, String callbackUrl, String callbackSign, String notifyUrl) {
		this.service = service;
		this.orderJson = orderJson;
		this.context = context;
		this.expectedOrderId = expectedOrderId;
		this.payType = payType;
		this.extraData = extraData;
		this.title = title;
		this.subject = subject;
		this.body = body;
		this.priceText = priceText;
		this.payChannel = payChannel;
		this.isSandbox = isSandbox;
		this.callbackUrl = callbackUrl;
		this.callbackSign = callbackSign;
		this.notifyUrl = notifyUrl;
	}

	@Override
	public final void run() {
		// Stays -1 when state has no code, which later fails the zero check and reports
		// "[error=2007,code=-1]".
		int statusCode = -1;
		try {
			JSONObject json = new JSONObject(orderJson);
			if (json.has("state")) {
				JSONObject tmp = json.getJSONObject("state");
				if (tmp.has("code")) {
					statusCode = tmp.getInt("code");
					System.out.println("code=" + statusCode);
				}
				if (json.has("data")) {
					JSONObject dataJson = json.getJSONObject("data");
					// The record is filled from the constructor arguments. Only the order id, the
					// product id and the price key come from the reply.
					PayOrder order = new PayOrder();
					order.setSessionToken(title);
					order.setChannel(subject);
					order.setGameVersion(body);
					order.setPayUrl(priceText);
					order.setStatus(payChannel);
					order.setSuccess(isSandbox);
					order.setReceiptNo(extraData);
					order.setRemark(callbackUrl);
					order.setExtra(callbackSign);
					if (dataJson.has("price")) {
						// The price becomes the record key used by OrderStore.findRecord below.
						order.setRetryCount(dataJson.getInt("price"));
					}
					if (dataJson.has("cporderid")) {
						order.setOrderId(dataJson.getString("cporderid"));
					}
					if (dataJson.has("orderid")) {
						order.setProductId(dataJson.getString("orderid"));
					}
					// For example, a price of 0 or a missing cporderid lands in the 2005 branch.
					if (order.getRetryCount() > 0 &&
						!StringUtils.isEmpty(order.getOrderId()) &&
						!StringUtils.isEmpty(order.getProductId())) {
						
						if (!order.getOrderId().equals(expectedOrderId)) {
							// order id mismatch
							GooglePayService.reportFailure(context, expectedOrderId, payType,
								extraData, "[error=2006]");
						} else {
							// The code is checked only after the order id matches, so a mismatch
							// reports 2006 even when the code is nonzero.
							if (statusCode != 0) {
								// pay failure
								GooglePayService.reportFailure(context, expectedOrderId, payType,
									extraData, "[error=2007,code=" + statusCode + "]");
							} else {
								// saveRecord returning false is taken to mean an order with this
								// key already exists. That order is rechecked instead of charged
								// again.
								if (OrderStore.saveRecord(order)) {
									GooglePayHelper.startPurchaseFlow();
								} else {
									// Looked up by the same price key the failed save used.
									PayOrder existedOrder = OrderStore.findRecord(order.getRetryCount());
									CheckPayResultService.call(context,
										existedOrder.getOrderId(), existedOrder.getSessionToken(),
										existedOrder.getChannel(), existedOrder.getGameVersion(),
										existedOrder.getPayUrl(), existedOrder.getStatus(),
										existedOrder.getRetryCount(), existedOrder.isSuccess(),
										existedOrder.getReceiptNo(), existedOrder.getRemark(),
										existedOrder.getExtra(), notifyUrl, existedOrder.getServerId(),
										existedOrder.getUserId());
								}
							}
						}
						
					} else {
						//dataError;
						GooglePayService.reportFailure(context, expectedOrderId, payType,
							extraData, "[error=2005]");
					}
				} else {
					//orderError;
					GooglePayService.reportFailure(context, expectedOrderId, payType,
						extraData, "[error=2004]");
				}
			} else {
				//statusError;
				GooglePayService.reportFailure(context, expectedOrderId, payType,
					extraData, "[error=2003]");
			}
		} catch (Exception e) {
			// Any exception inside the try, including malformed JSON or a value that is not an
			// object, reports 2002.
			e.printStackTrace();
			GooglePayService.reportFailure(context, expectedOrderId, payType,
				extraData, "[error=2002]");
		}
	}
}
