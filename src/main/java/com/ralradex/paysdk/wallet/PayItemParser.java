package com.ralradex.paysdk.wallet;

import com.ralradex.paysdk.model.PayItem;
import com.ralradex.paysdk.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the online gw_item_list, a JSON array such as
 * [{"itemid":"101","gw_product_id":"gem_100"}], into PayItems.
 */
final class PayItemParser {

	/**
	 * Never returns null: an empty or malformed list gives an empty list.
	 */
	static List<PayItem> parseItems(String gwItemList) {
		List<PayItem> items = new ArrayList<PayItem>();
		try {
			// Null or non-array text throws and ends in the empty list.
			JSONArray array = new JSONArray(gwItemList);
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				// A missing itemid or gw_product_id gives a null field, not a skipped item.
				items.add(new PayItem(JsonUtil.getString(item, "itemid", null),
						JsonUtil.getString(item, "gw_product_id", null)));
			}
		} catch (Exception e) {
			// One bad entry also drops the items read before it, so the result is all or nothing.
			items.clear();
		}
		return items;
	}
}
