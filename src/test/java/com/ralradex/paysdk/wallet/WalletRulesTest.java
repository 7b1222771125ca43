package com.ralradex.paysdk.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ralradex.paysdk.config.MetaConfig;
import com.ralradex.paysdk.manager.JodoCallbackManager;
import com.ralradex.paysdk.model.PayItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The wallet's rules: the product list from the config, and the checks of the gwallet reply. */
@RunWith(RobolectricTestRunner.class)
public class WalletRulesTest {

	@Test
	public void payItemsFromConfig() {
		// The second item has no gw_product_id, so its product id comes back null rather than an
		// empty string.
		List<PayItem> items = PayItemParser.parseItems("[{\"itemid\":\"101\",\"gw_product_id\":\"gem_100\"},{\"itemid\":\"102\"}]");
		assertEquals("101 gem_100, 102 null", items.get(0).getItemId() + " " + items.get(0).getGwProductId() + ", "
				+ items.get(1).getItemId() + " " + items.get(1).getGwProductId());
		// Empty input gives an empty list, and so does a list with one entry that is not an
		// object: a single bad entry drops every item.
		assertTrue(PayItemParser.parseItems("").isEmpty());
		assertTrue(PayItemParser.parseItems("[{\"itemid\":\"101\"}, 7]").isEmpty());
	}

	/** Each bad gwallet reply fails the order with its own error code, heard by the game as 5. */
	@Test
	public void gwalletReplyChecks() {
		Application app = RuntimeEnvironment.getApplication();
		MetaConfig.loadMetaData(app);
		List<String> heard = new ArrayList<>();
		// Keeps only the text between the first [ and ] of the extra, e.g. "error=2002".
		JodoCallbackManager.setOrderCallback((id, code, extra) -> heard.add(id + " " + code + " " + extra.substring(extra.indexOf('[') + 1, extra.indexOf(']'))));
		// Each reply fails a different check in turn: not JSON, no state, no data, no orderid, a
		// cporderid other than G5, and a non-zero state code.
		String[] replies = {
				"busy",
				"{\"data\":{}}",
				"{\"state\":{\"code\":0}}",
				"{\"state\":{\"code\":0},\"data\":{\"price\":6,\"cporderid\":\"G5\"}}",
				"{\"state\":{\"code\":0},\"data\":{\"price\":6,\"cporderid\":\"X\",\"orderid\":\"SO1\"}}",
				"{\"state\":{\"code\":250},\"data\":{\"price\":6,\"cporderid\":\"G5\",\"orderid\":\"SO1\"}}"};
		for (String reply : replies)
			new OrderVerifyTask(null, reply, app, "G5", 6, "e", "u1", "s1", "sn", "hero", 20, true, "gems", "", "t").run();
		assertEquals("[G5 5 error=2002, G5 5 error=2003, G5 5 error=2004, G5 5 error=2005, G5 5 error=2006, G5 5 error=2007,code=250]", heard.toString());
	}
}
