package com.ralradex.paysdk.model;

import org.json.JSONObject;

/**
 * One Google Play order kept by OrderStore, one JSON line per order. retryCount is the store key;
 * serverId and userId hold the Play order id and token once the purchase is made.
 */
public class PayOrder {
	private String orderId;
	private String serverId;
	private String userId;
	private String productId;
	private String sessionToken;
	private String channel;
	private String gameVersion;
	private String payUrl;
	private int status;
	private int retryCount;
	private boolean success;
	private String receiptNo;
	private String remark;
	private String extra;
	private long startTime;
	private long endTime;

	/**
	 * Returns null when the line is not an order.
	 */
	public static PayOrder parse(String line) {
		try {
			JSONObject json = new JSONObject(line);
			PayOrder order = new PayOrder();
			// The null fallback keeps absent keys null rather than "". toJson leaves null fields
			// out, so they come back as null.
			order.orderId = json.optString("orderId", null);
			order.serverId = json.optString("serverId", null);
			order.userId = json.optString("userId", null);
			order.productId = json.optString("productId", null);
			order.sessionToken = json.optString("sessionToken", null);
			order.channel = json.optString("channel", null);
			order.gameVersion = json.optString("gameVersion", null);
			order.payUrl = json.optString("payUrl", null);
			// Missing numbers read as 0 and a missing flag as false.
			order.status = json.optInt("status");
			// retryCount is the one required key. getInt throws without it, so such a line parses
			// as null.
			order.retryCount = json.getInt("retryCount");
			order.success = json.optBoolean("success");
			order.receiptNo = json.optString("receiptNo", null);
			order.remark = json.optString("remark", null);
			order.extra = json.optString("extra", null);
			order.startTime = json.optLong("startTime");
			order.endTime = json.optLong("endTime");
			return order;
		} catch (Exception e) {
			// Any failure, such as non-JSON or a blank line, gives null, and callers must check
			// for it.
			return null;
		}
	}

	/**
	 * The order as one line of JSON; null fields are left out.
	 */
	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			// put with a null value leaves the key out, and that is what lets parse restore the
			// field as null.
			json.put("orderId", orderId);
			json.put("serverId", serverId);
			json.put("userId", userId);
			json.put("productId", productId);
			json.put("sessionToken", sessionToken);
			json.put("channel", channel);
			json.put("gameVersion", gameVersion);
			json.put("payUrl", payUrl);
			json.put("status", status);
			json.put("retryCount", retryCount);
			json.put("success", success);
			json.put("receiptNo", receiptNo);
			json.put("remark", remark);
			json.put("extra", extra);
			json.put("startTime", startTime);
			json.put("endTime", endTime);
		} catch (Exception e) {
		}
		return json.toString();
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getSessionToken() {
		return sessionToken;
	}

	public void setSessionToken(String sessionToken) {
		this.sessionToken = sessionToken;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getGameVersion() {
		return gameVersion;
	}

	public void setGameVersion(String gameVersion) {
		this.gameVersion = gameVersion;
	}

	public String getPayUrl() {
		return payUrl;
	}

	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getReceiptNo() {
		return receiptNo;
	}

	public void setReceiptNo(String receiptNo) {
		this.receiptNo = receiptNo;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
}
