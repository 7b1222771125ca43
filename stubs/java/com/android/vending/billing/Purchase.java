// Stand-in for the in-app billing helper's Purchase: one owned product with its order id and purchase token.
package com.android.vending.billing;

public class Purchase {

	private final String sku;

	private final String orderId;

	private final String token;

	Purchase(String sku, String orderId, String token) {
		this.sku = sku;
		this.orderId = orderId;
		this.token = token;
	}

	/**
	 * Package-private here, while the helper's Purchase has a public getSku.
	 */
	String getSku() {
		return sku;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getToken() {
		return token;
	}

	@Override
	public String toString() {
		return "Purchase{sku=" + sku + ", orderId=" + orderId + ", token=" + token + "}";
	}
}
