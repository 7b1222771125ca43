package com.ralradex.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.android.vending.billing.IabHelper;
import com.ralradex.paysdk.account.JodoAccountManager;
import com.ralradex.paysdk.config.MetaConfig;
import com.ralradex.paysdk.interfaces.OrderCallbackListener;
import com.ralradex.paysdk.interfaces.SingleGameInitCallbackListener;
import com.ralradex.paysdk.interfaces.SingleGameOrderCallbackListener;
import com.ralradex.paysdk.manager.HeaderManager;
import com.ralradex.paysdk.manager.JodoCallbackManager;
import com.ralradex.paysdk.model.JodoPayInfo;
import com.ralradex.paysdk.model.PayOrder;
import com.ralradex.paysdk.payflow.OrderStore;
import com.ralradex.paysdk.util.CredentialUtil;
import com.ralradex.paysdk.util.InfoEncoder;
import com.ralradex.paysdk.util.ResourceUtil;
import com.ralradex.paysdk.wallet.GooglePayActivity;
import com.veldavia.gcld.AppActivity;
import com.veldavia.gcld.channel.ChannelManager;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import testutil.Device;

/** The pay jobs, each from the entry the game calls, against the server and billing stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

	/**
	 * The SDK's statics keep pointing at this application, so every helper reads resources,
	 * metadata and shadows from it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Listeners may add results on other threads while the test polls the list, so it must be safe
	 * to read during writes.
	 */
	private final List<String> results = new CopyOnWriteArrayList<>();
	/**
	 * Records "id code extra"; for example a paid browser order gives "A1 3 paid success".
	 */
	private final OrderCallbackListener listener = (id, code, extra) -> results.add(id + " " + code + " " + extra);
	/**
	 * The single-game listener keeps only id and code, such as "S1 6", so price, ext and message
	 * never show up in assertions.
	 */
	private final SingleGameOrderCallbackListener singleListener = (id, code, price, ext, msg) -> results.add(id + " " + code);
	private StubServer server;

	@Before
	public void start() throws Exception {
		// Defaults for every test: Google wallet off, the browser pay view (innerPayview 0), and a
		// wallet role-level gate of 10. A test that overrides these must do so before it logs in.
		server = Device.useServer();
		server.gameConfig.put("enableGoogleWalletBase", false);
		server.gameConfig.put("enableGoogleWalletRoleLevel", 10);
		server.gameConfig.put("innerPayview", 0);
	}

	@After
	public void stop() {
		server.stop();
	}

	// ------------------------------------------------------------------ helpers

	/** The game starts (SDK init) and its player logs in on the SDK's login screen. */
	private Activity gameLoggedIn() throws Exception {
		Activity game = gameStarted();
		logIn();
		return game;
	}

	private Activity gameStarted() throws Exception {
		// setup() runs create, start and resume. Init is counted as done only once ChannelManager
		// logs that exact line.
		Activity game = Robolectric.buildActivity(AppActivity.class).setup().get();
		Device.runUntil(() -> Device.logged("ChannelManager", "@@@ SDK初始化成功"));
		return game;
	}

	private void logIn() throws Exception {
		// The server keeps the encrypted password, while the login screen is given the plain one.
		server.addAccount("player1", CredentialUtil.encrypt("secret1"));
		ChannelManager.getInstance().login();
		// login() only starts the login screen. The screen is built from the intent that call
		// queued.
		Activity login = Robolectric.buildActivity(JodoLoginActivity.class, next()).setup().get();
		((EditText) login.findViewById(id("jodoplay_name_box"))).setText("player1");
		((EditText) login.findViewById(id("jodoplay_psw_box"))).setText("secret1");
		login.findViewById(id("jodoplay_login_btn")).performClick();
		// The game hears of the login through this cocos2dlua log line, so the helper waits for
		// it.
		Device.runUntil(() -> Device.logged("cocos2dlua", "login"));
	}

	/** Single-game mode: the manifest's JODO_PAYSDK_EXNET false. */
	private void singleGame() throws Exception {
		// This edits the installed package's metadata, so it only takes effect for code that reads
		// the metadata afterwards. That is why checkResultCodesInBothModes reloads MetaConfig
		// after calling it.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putBoolean("JODO_PAYSDK_EXNET", false);
		server.singleGame = true;
	}

	private Intent next() {
		// Takes the intent off the queue and answers null when nothing was started.
		// assertNull(next()) therefore means no screen opened.
		return shadowOf(app).getNextStartedActivity();
	}

	private int id(String name) {
		return ResourceUtil.getResId(app, "id", name);
	}

	/**
	 * The ext is always "ext-" plus the order id, e.g. order("A1", 6) has ext "ext-A1". Role level
	 * 20 is above the wallet gate of 10.
	 */
	private static JodoPayInfo order(String cporderid, int price) {
		JodoPayInfo info = new JodoPayInfo();
		info.setCporderid(cporderid);
		info.setPrice(price);
		info.setExt("ext-" + cporderid);
		info.setServerid("s1");
		info.setServername("server one");
		info.setRolename("hero");
		info.setRolelevel(20);
		info.setProductName("gems");
		info.setPriceFixed(true);
		return info;
	}

	/** As the browser: opens the pay page and follows its pay link. */
	private static void browse(String url) throws Exception {
		String page = new String(new URL(url).openStream().readAllBytes(), "UTF-8");
		// The pay link's href is HTML-escaped, so "&amp;" is turned back into "&" before the URL
		// is resolved against the page's own URL.
		Matcher link = Pattern.compile("id=\"pay\" href=\"([^\"]+)\"").matcher(page);
		assertTrue(page, link.find());
		// Opening the link is what marks the order paid on the server. The response body is not
		// needed.
		new URL(new URL(url), link.group(1).replace("&amp;", "&")).openStream().close();
	}

	/** The browser pay job from the pay view's start: pays, comes back, and waits for the callback. */
	private void payInBrowser(Intent payview) throws Exception {
		// setup() makes the pay view open the browser with ACTION_VIEW, which next() then picks
		// up.
		ActivityController<JodoPayviewActivity> screen = Robolectric.buildActivity(JodoPayviewActivity.class, payview).setup();
		Intent view = next();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		browse(view.getDataString());
		// The count is taken before pause/resume. Coming back from the browser is what triggers
		// the result check, so the test waits for one new result after it.
		int before = results.size();
		screen.pause().resume();
		Device.runUntil(() -> results.size() > before);
	}

	private File gwrecord() {
		// The file OrderStore keeps its records in, under external storage and per package.
		return new File(android.os.Environment.getExternalStorageDirectory(), ".jodoplay/payment/" + app.getPackageName() + "/gwrecord.dat");
	}

	// ------------------------------------------------------------------ the jobs

	@Test
	public void payInBrowserAndCheckResult() throws Exception {
		Activity game = gameLoggedIn();
		JodoPlaySDKManager.showPayView(game, order("A1", 6), listener);
		Intent payview = next();
		Uri url = Uri.parse(payview.getStringExtra("payUrl"));
		// The pay view gets the pay.do URL with the order's price and ext as query parameters.
		assertEquals("/payapi/corp/pay.do", url.getPath());
		assertEquals("6", url.getQueryParameter("price"));
		assertEquals("ext-A1", url.getQueryParameter("ext"));
		payInBrowser(payview);
		assertEquals("[A1 3 paid success]", results.toString());
	}

	@Test
	public void payViewWithoutLoginAnswers5() throws Exception {
		// A bare Activity with no SDK init and no login answers code 5 right away and starts no
		// screen.
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		JodoPlaySDKManager.showPayView(game, order("N1", 6), listener);
		assertEquals("N1 5 " + app.getString(ResourceUtil.getResId(app, "string", "jodoplay_get_user_message_failed")), results.get(0));
		assertNull(next());
	}

	@Test
	public void inAppPayPage() throws Exception {
		// With innerPayview 1 the pay page opens in the SDK's web screen instead of the browser.
		server.gameConfig.put("innerPayview", 1);
		Activity game = gameLoggedIn();
		JodoPlaySDKManager.showPayView(game, order("W1", 6), listener);
		Intent intent = next();
		assertEquals(JodoWebviewActivity.TYPE_PAY, intent.getIntExtra(JodoWebviewActivity.KEY_PAGE_TYPE, 0));
		assertTrue(intent.getStringExtra(JodoWebviewActivity.KEY_URL).contains("payapi/corp/pay.do?cporderid=W1&"));
		Activity page = Robolectric.buildActivity(JodoWebviewActivity.class, intent).setup().get();
		assertEquals(View.VISIBLE, page.findViewById(id("jd_btn_reselect_pay")).getVisibility());
	}

	/** Unpaid in the store → 4; then a bought product (of another price) → paid, consumed → 3, record gone. */
	@Test
	public void googleWallet() throws Exception {
		server.gameConfig.put("enableGoogleWalletBase", true);
		Activity game = gameLoggedIn();
		JodoPlaySDKManager.showPayView(game, order("G1", 6), listener);
		Robolectric.buildActivity(GooglePayActivity.class, next()).setup();
		Device.runUntil(() -> !results.isEmpty());
		// Nothing is owned in the store, so the result is 4. The order still stays on the server.
		assertEquals("G1 4 paid failed", results.get(0));
		assertTrue(server.orders.containsKey("G1"));

		JodoPlaySDKManager.showPayView(game, order("G2", 30), listener);
		Robolectric.buildActivity(GooglePayActivity.class, next()).setup();
		// Nothing owned, so the order is being made (gwallet); the player buys the product in the store.
		assertTrue(shadowOf(app).peekNextStartedService().getComponent().getClassName().endsWith("GooglePayService"));
		// The store product for price 30 is "cny_30". Marking it bought lets the pay service find
		// and consume it.
		IabHelper.markBought("cny_30");
		Device.runUntil(() -> results.size() > 1);
		assertEquals("G2 3 paid success", results.get(1));
		assertTrue(Device.logged("GooglePayListener", "Successful consume of sku cny_30"));
		assertEquals(StubServer.DELIVERED, server.orders.get("G2").state);
		assertTrue(OrderStore.loadRecords().isEmpty());
	}

	/** A paid order whose delivery was never confirmed is resumed after the next login. */
	@Test
	public void resumedOrder() throws Exception {
		// Maps item 101 to store product gem_100. The stored record's extra "101" leads to
		// consuming gem_100.
		server.gameConfig.put("gw_item_list", "[{\"itemid\":\"101\",\"gw_product_id\":\"gem_100\"}]");
		gameStarted();
		PayOrder stored = new PayOrder();
		stored.setOrderId("R1");
		// OrderStore finds records by this value (findRecord(6)), so it works as the record's key.
		stored.setRetryCount(6);
		stored.setReceiptNo("ext-R1");
		stored.setExtra("101");
		stored.setServerId("GPA.1");
		stored.setUserId("token-1");
		OrderStore.saveRecord(stored);
		// The server still shows the order unpaid. The resume has to deliver it from the stored
		// purchase.
		server.addOrder(null, "R1", 6, "ext-R1", StubServer.NOT_PAID);
		IabHelper.markBought("gem_100");
		// No showPayView call registers a listener in this flow, so it is set directly.
		JodoCallbackManager.setOrderCallback(listener);
		logIn();
		// The login itself starts the wallet screen for the stored order.
		Device.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		Robolectric.buildActivity(GooglePayActivity.class, next()).setup();
		Device.runUntil(() -> !results.isEmpty());
		assertEquals("R1 3 paid success", results.get(0));
		assertTrue(Device.logged("GooglePayListener", "Successful consume of sku gem_100"));
		assertEquals(StubServer.DELIVERED, server.orders.get("R1").state);
		assertTrue(OrderStore.loadRecords().isEmpty());
	}

	/** Single game: init 0, the visitor logs in, the role is reported, the undelivered orders are handed over. */
	@Test
	public void singleGameInit() throws Exception {
		singleGame();
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		// The same visitor openid the login screen would generate for this device.
		String openid = JodoLoginActivity.generateVisitorOpenid(game);
		StubServer.Account visitor = server.addAccount(openid, null);
		// Registering the account under openAccounts lets the visitor log in without a password.
		server.openAccounts.put(openid, visitor);
		// A paid but undelivered order of the visitor's, which init hands back through
		// onHandleUndeliveriedOrders.
		server.addOrder(visitor.gameUid, "U1", 6, "ext-U1", StubServer.PAID);
		List<Object> undelivered = new CopyOnWriteArrayList<>();
		PaySdk.initSdk(game, new SingleGameInitCallbackListener() {
			public void onSdkInitFinished(int code, String extra) {
				results.add("init " + code);
			}

			public void onHandleUndeliveriedOrders(List list) {
				undelivered.addAll(list);
			}
		});
		Device.runUntil(() -> !undelivered.isEmpty() && server.lastRoleReport != null);
		assertEquals("[init 0]", results.toString());
		assertEquals("U1 6 ext-U1", ((JodoPayInfo) undelivered.get(0)).getCporderid() + " " + ((JodoPayInfo) undelivered.get(0)).getPrice()
				+ " " + ((JodoPayInfo) undelivered.get(0)).getExt());
		assertEquals(visitor.gameUid + " 15", server.lastRoleReport.get("uid") + " " + server.lastRoleReport.get("rolelevel"));
	}

	@Test
	public void singleGameInitWithoutNetwork() throws Exception {
		singleGame();
		// With no active network the init answers code 2 synchronously, so no wait is needed.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		PaySdk.initSdk(app, new SingleGameInitCallbackListener() {
			public void onSdkInitFinished(int code, String extra) {
				results.add(code + " " + extra);
			}

			public void onHandleUndeliveriedOrders(List list) {
			}
		});
		assertEquals("[2 " + app.getString(ResourceUtil.getResId(app, "string", "jodoplay_init_failed_network_error")) + "]", results.toString());
	}

	/** Single game: a pay while init runs is refused with a toast; logged in it pays (6); with no user it answers 8. */
	@Test
	public void singleGamePay() throws Exception {
		singleGame();
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		// With a null listener, init still runs and logs the visitor in.
		PaySdk.initSdk(game, null);
		// Called while init is still running, so the pay is refused with a toast and starts
		// nothing (the assertNull below).
		PaySdk.pay(game, order("S0", 6), singleListener);
		assertEquals(ResourceUtil.getString(app, "jodoplay_is_initing", ""), ShadowToast.getTextOfLatestToast());
		Device.runUntil(() -> PaySdk.isLogin(game) && server.lastRoleReport != null);
		assertNull(next());

		PaySdk.pay(game, order("S1", 6), singleListener);
		payInBrowser(next());
		assertEquals("[S1 6]", results.toString());

		// The stored accounts are gone (files cleared) while the login flag stays.
		JodoAccountManager.getInstance(game).deleteAllAccounts();
		// Clears the cached manager, so the next getInstance rereads the now empty store while the
		// login flag stays set. The pay then answers 8.
		Device.setStatic(JodoAccountManager.class, "mInstance", null);
		PaySdk.pay(game, order("S2", 6), singleListener);
		assertEquals("[S1 6, S2 8]", results.toString());
	}

	/** Single game, not logged in: the pay is kept, init and the visitor login run, then it pays once. */
	@Test
	public void singleGamePayBeforeLogin() throws Exception {
		singleGame();
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		// Called before init: the pay is kept as pending and starts only after init and the
		// visitor login.
		PaySdk.pay(game, order("S3", 6), singleListener);
		Device.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals("S3", next().getStringExtra("cporderid"));
		Device.runUntil(() -> server.lastRoleReport != null);
		// Only one pay screen is started, and the pending request is cleared afterwards.
		assertNull(next());
		assertNull(JodoCallbackManager.getPendingPaymentRequest());
	}

	/** The game's pay through ChannelManager: price money/100, ext serverId_itemId_playerId_uid, price fixed. */
	@Test
	public void gamePay() throws Exception {
		gameLoggedIn();
		String args = "{\"orderId\":\"C7\",\"money\":600,\"gold\":\"60\",\"itemId\":\"101\",\"playerLv\":20,\"serverName\":\"server one\"}";
		// Without itemId no pay view starts, as the assertNull below checks.
		ChannelManager.getInstance().pay("u9", "p9", "hero", "s1", args.replace("\"itemId\":\"101\",", ""));
		assertNull(next());
		ChannelManager.getInstance().pay("u9", "p9", "hero", "s1", args);
		Intent payview = next();
		Uri url = Uri.parse(payview.getStringExtra("payUrl"));
		// Price is money/100, so 600 becomes 6. Ext is serverId_itemId_playerId_uid, giving
		// s1_101_p9_u9.
		assertEquals("C7 6 s1_101_p9_u9 true", url.getQueryParameter("cporderid") + " " + url.getQueryParameter("price")
				+ " " + url.getQueryParameter("ext") + " " + url.getQueryParameter("priceFixed"));
		ActivityController<JodoPayviewActivity> screen = Robolectric.buildActivity(JodoPayviewActivity.class, payview).setup();
		browse(next().getDataString());
		screen.pause().resume();
		Device.runUntil(() -> "paid success".equals(ShadowToast.getTextOfLatestToast()));
	}

	// ------------------------------------------------------------------ the rules they rest on

	/** What check_pay_result answers each mode, and the codes the game hears. */
	@Test
	public void checkResultCodesInBothModes() throws Exception {
		MetaConfig.loadMetaData(app);
		// check_pay_result requests need the headers built, and no login has run here.
		HeaderManager.instance.buildHeaders(app);
		JodoCallbackManager.setOrderCallback(listener);
		// Network mode: paid 3, unpaid 4, delivered 5, and a non-JSON reply also 5. Single-game
		// mode: 6, 7, 11, 8.
		assertEquals("[3, 4, 5, 5]", checks());
		singleGame();
		// Reloaded because singleGame() changed the metadata after the first load.
		MetaConfig.loadMetaData(app);
		JodoCallbackManager.setSingleGameOrderCallback(singleListener);
		assertEquals("[6, 7, 11, 8]", checks());
	}

	/** Checks a paid, an unpaid and a delivered order, then one whose reply is no JSON; gives the codes heard. */
	private String checks() throws Exception {
		// Both clears matter on the second round: leftover results would shift the count, and a
		// leftover forced reply would turn the first check into "busy".
		results.clear();
		server.forcedReplies.clear();
		int[] states = {StubServer.PAID, StubServer.NOT_PAID, StubServer.DELIVERED, StubServer.PAID};
		for (int i = 0; i < states.length; i++) {
			// Ids keep counting across rounds (K0–K3, then K4–K7), so they never repeat on the
			// server.
			String id = "K" + server.orders.size();
			server.addOrder("u1", id, 6, "e", states[i]);
			if (i == 3)
				server.forcedReplies.put("payapi/corp/check_pay_result.do", "busy");
			CheckPayResultService.call(app, id, "u1", "s1", "sn", "hero", 20, 6, true, "e", "gems", "", "t", null, null);
			int n = i + 1;
			// One check at a time, so the nth result belongs to the nth state.
			Device.runUntil(() -> results.size() == n);
		}
		// The code is the second word of each result, e.g. "K0 3 paid success" gives "3".
		return results.stream().map(r -> r.split(" ")[1]).collect(Collectors.toList()).toString();
	}

	/** gwrecord.dat: orders kept encoded, found and replaced by key, a finished one not overwritten, bad lines skipped. */
	@Test
	public void orderStoreRoundTrip() throws Exception {
		// Sets the package that goes into the record file's path. It must come before any save.
		OrderStore.setPackageName(app);
		PayOrder a = new PayOrder();
		a.setOrderId("O1");
		a.setRetryCount(6);
		PayOrder b = new PayOrder();
		b.setOrderId("O2");
		b.setRetryCount(30);
		assertTrue(OrderStore.saveRecord(a) && OrderStore.saveRecord(b));
		String file = new String(Files.readAllBytes(gwrecord().toPath()), "UTF-8");
		// Both records are in one encoded line with no order id in plain text.
		assertTrue(!file.contains("O1") && !file.contains("\n"));
		assertTrue(InfoEncoder.decode(file, "UTF-8").contains("\"orderId\":\"O1\""));

		a.setServerId("GPA.9");
		assertTrue(OrderStore.updateRecord(a));
		// updateRecord replaced the record with key 6 in place.
		assertEquals("GPA.9", OrderStore.findRecord(6).getServerId());
		PayOrder again = new PayOrder();
		again.setRetryCount(6);
		// Key 6 already holds a record with a serverId. Saving another under 6 answers false and
		// keeps it, while key 30 below is replaced.
		assertTrue(!OrderStore.saveRecord(again));
		b.setProductId("SO2");
		assertTrue(OrderStore.saveRecord(b));
		assertEquals("SO2", OrderStore.findRecord(30).getProductId());

		// A line that is no order is skipped on load, and the valid one is kept.
		Files.write(gwrecord().toPath(), InfoEncoder.encode("not an order\n" + b.toJson(), "UTF-8").getBytes("UTF-8"));
		assertEquals(1, OrderStore.loadRecords().size());
		assertTrue(OrderStore.deleteRecord(30) && OrderStore.loadRecords().isEmpty());
	}

	/** A record file cut short is kept, not replaced by the next order; a write that fails answers false. */
	@Test
	public void orderStoreFailuresAnswerFalse() throws Exception {
		OrderStore.setPackageName(app);
		PayOrder a = new PayOrder();
		a.setRetryCount(6);
		assertTrue(OrderStore.saveRecord(a));
		// The first 5 characters of the encoded file, so it no longer decodes.
		String cut = new String(Files.readAllBytes(gwrecord().toPath()), "UTF-8").substring(0, 5);
		Files.write(gwrecord().toPath(), cut.getBytes("UTF-8"));
		a.setRetryCount(30);
		// An unreadable file answers false and is kept as it was, not overwritten.
		assertTrue(!OrderStore.saveRecord(a));
		assertEquals(cut, new String(Files.readAllBytes(gwrecord().toPath()), "UTF-8"));

		File folder = gwrecord().getParentFile();	// a file where the record's folder goes: nothing can be written
		// A plain file now sits at the folder's path, so the record cannot be created.
		assertTrue(gwrecord().delete() && folder.delete() && folder.createNewFile());
		assertTrue(!OrderStore.saveRecord(a));
	}
}
