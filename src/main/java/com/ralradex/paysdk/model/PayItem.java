package com.ralradex.paysdk.model;

/**
 * One entry of the online gw_item_list: the game's item id and the Google Play product id it is
 * sold as.
 */
public class PayItem {
	private String itemId;
	private String gwProductId;

	/**
	 * Both ids are kept as given, and neither is checked for null.
	 */
	public PayItem(String itemId, String gwProductId) {
		this.itemId = itemId;
		this.gwProductId = gwProductId;
	}

	public String getItemId() {
		return itemId;
	}

	public String getGwProductId() {
		return gwProductId;
	}
}
