package com.ralradex.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralradex.paysdk.account.JodoAccount;
import com.ralradex.paysdk.account.JodoAccountManager;
import com.ralradex.paysdk.api.ApiResponse;
import com.ralradex.paysdk.net.util.Md5Util;
import com.ralradex.paysdk.util.InfoEncoder;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.Device;

/** The rules the login jobs rest on: the reply envelope and the account store. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {

	private Context app;

	@Before
	public void reset() throws Exception {
		Device.freshProcess();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void apiResponseCodes() {
		// state.code and state.msg fill the State, and data stays a JSON object.
		ApiResponse ok = ApiResponse.parse("{\"state\":{\"code\":251,\"msg\":\"taken\"},\"data\":{\"gameuid\":\"7\"}}");
		assertEquals(251, ok.getState().getCode());
		assertEquals("taken", ok.getState().getMessage());
		assertEquals("7", ok.getData().optString("gameuid"));

		// A missing msg reads as an empty string.
		assertEquals("", ApiResponse.parse("{\"state\":{\"code\":0},\"data\":{}}").getState().getMessage());
		// A missing code, a missing data object, or a body that is not JSON all give -5. HTML also
		// gives null data.
		assertEquals(-5, ApiResponse.parse("{\"state\":{\"msg\":\"x\"},\"data\":{}}").getState().getCode());
		assertEquals(-5, ApiResponse.parse("{\"state\":{\"code\":0,\"msg\":\"ok\"}}").getState().getCode());
		ApiResponse html = ApiResponse.parse("<html>busy</html>");
		assertEquals(-5, html.getState().getCode());
		assertNull(html.getData());
		// A null body gives no response at all.
		assertNull(ApiResponse.parse(null));
	}

	@Test
	public void accountStoreRoundTrip() throws Exception {
		JodoAccount normal = new JodoAccount("player_one", "secret123");
		normal.setGameUid("100001");
		normal.setSessionToken("token1");
		normal.setNickName("Player");
		normal.setLastLoginTime_ms(1700000000123L);
		JodoAccount fb = new JodoAccount("fb-id", "fb-token", JodoAccount.TYPE_FACEBOOK);
		fb.setOauthExpire(2000000000);
		fb.setGameUid("100002");
		fb.setLastLoginTime_ms(1800000000456L);
		JodoAccountManager store = JodoAccountManager.getInstance(app);
		store.saveAccount(normal);
		store.saveAccount(fb);
		normal.setSessionToken("token2");
		store.saveAccount(normal);	// same key: replaced, not added

		String text = new String(Files.readAllBytes(new File(app.getFilesDir(), "p.dt").toPath()));
		// The store is one encoded line. Decoded, it is a JSON object with one key per account.
		assertEquals(1, text.split("\n").length);
		assertEquals(2, new JSONObject(InfoEncoder.decode(text, "UTF-8")).length());

		Device.freshProcess();	// a new process reads the file again
		List<JodoAccount> list = JodoAccountManager.getInstance(app).getAccountList();
		assertEquals(2, list.size());
		// 1800000000456 is later than 1700000000123, so the Facebook account comes first.
		JodoAccount f = list.get(0), n = list.get(1);	// latest login first
		assertEquals(JodoAccount.TYPE_FACEBOOK, f.getOauthType());
		assertEquals("fb-id", f.getOauthID());
		assertEquals("fb-token", f.getOauthToken());
		assertEquals(2000000000, f.getOauthExpire());
		assertEquals(1800000000456L, f.getLastLoginTime_ms());
		assertEquals(JodoAccount.TYPE_NORMAL, n.getOauthType());
		assertEquals("player_one", n.getLoginName());
		assertEquals("secret123", n.getLoginPassword());
		assertEquals("100001", n.getGameUid());
		assertEquals("token2", n.getSessionToken());
		assertEquals("Player", n.getNickName());
		// A normal account has no oauth id.
		assertNull(n.getOauthID());
		assertEquals(1700000000123L, n.getLastLoginTime_ms());

		JodoAccountManager again = JodoAccountManager.getInstance(app);
		assertEquals("player_one", again.getFirstNormalAccount().getLoginName());
		assertEquals("100002", again.getFacebookAccount().getGameUid());
		assertNotNull(again.getAccountByOauthId("fb-id"));
		// The current account is the one with the latest login.
		assertTrue(again.getCurrentAccount().getOauthType() == JodoAccount.TYPE_FACEBOOK);
	}

	@Test
	public void accountStoreForgetsDeletedAndClearedAccounts() throws Exception {
		JodoAccountManager store = JodoAccountManager.getInstance(app);
		JodoAccount gone = new JodoAccount("player_gone", "secret123");
		store.saveAccount(gone);
		JodoAccount fb = new JodoAccount("fb-id", "fb-token", JodoAccount.TYPE_FACEBOOK);
		store.saveAccount(fb);
		assertTrue(store.deleteAccount(gone));
		assertTrue(store.deleteFacebookAccount(fb));
		store.saveAccount(new JodoAccount("player_kept", "secret123"));
		// Both deletions survive a new process, so only player_kept is read back.
		Device.freshProcess();
		store = JodoAccountManager.getInstance(app);
		assertEquals(1, store.getAccountList().size());
		assertNull(store.getFacebookAccount());

		store.deleteAllAccounts();
		// After deleteAllAccounts the store accepts new accounts and holds only them.
		store.saveAccount(new JodoAccount("player_new", "secret123"));
		assertEquals("player_new", store.getAccountList().get(0).getLoginName());
		assertEquals(1, store.getAccountList().size());
	}

	@Test
	public void md5KeepsLeadingZeros() {
		// This digest starts with a zero digit. Hex formatting that drops leading zeros would give
		// 31 characters instead of 32.
		assertEquals("0cc175b9c0f1b6a831c399e269772661", Md5Util.md5("a"));
	}
}
