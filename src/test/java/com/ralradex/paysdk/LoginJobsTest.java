package com.ralradex.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ralradex.paysdk.account.JodoAccount;
import com.ralradex.paysdk.account.JodoAccountManager;
import com.ralradex.paysdk.manager.HeaderManager;
import com.ralradex.paysdk.manager.JodoCallbackManager;
import com.ralradex.paysdk.util.CredentialUtil;
import com.ralradex.paysdk.util.HeaderCache;
import com.ralradex.paysdk.util.InfoEncoder;
import com.veldavia.gcld.AppActivity;
import com.veldavia.gcld.channel.ChannelManager;
import com.veldavia.lxtx.jd.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.http.Header;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubserver.StubServer;
import testutil.Device;

/** The login jobs, each from its public start, with the game's activity up and the SDK initialised. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

	private StubServer server;
	private Application app;
	private Activity game;
	private final List<String> heard = new ArrayList<>();

	@Before
	public void startGame() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = Device.useServer();
		game = Robolectric.buildActivity(AppActivity.class).setup().get();
		// Every test starts after the init log line, so the SDK is initialised before any login
		// call.
		Device.runUntil(() -> Device.logged("ChannelManager", "@@@ SDK初始化成功"));
		// Drains every intent started during setup, so openScreen() sees only the login screen's
		// intent.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
		// Resets the process state so the singletons holding accounts and headers do not carry
		// into the next test.
		Device.freshProcess();
	}

	// ---------------------------------------------------------------- the jobs

	@Test
	public void registerMakesTheAccountStoresItAndAnswers() throws Exception {
		JodoLoginActivity screen = showLogin();
		click(screen, R.id.jodoplay_toregister_btn);
		fill(screen, "new_player", "secret123");
		click(screen, R.id.jodoplay_register_btn);
		Device.runUntil(() -> !heard.isEmpty());

		StubServer.Account a = server.accounts.get("new_player");
		// The server holds CredentialUtil.encrypt of the typed password, not the plain text.
		assertEquals(CredentialUtil.encrypt("secret123"), a.psw);
		// Success answers "code,gameUid,sessionToken" with code 0.
		assertEquals("0," + a.gameUid + "," + a.sessionToken, heard.get(0));
		// p.dt holds the encoded account store. After decoding, it must contain the new session
		// token.
		String stored = InfoEncoder.decode(new String(Files.readAllBytes(new File(app.getFilesDir(), "p.dt").toPath())), "UTF-8");
		assertTrue(stored, stored.contains(a.sessionToken));
	}

	@Test
	public void loginAnswersTheAccount() throws Exception {
		StubServer.Account a = server.addAccount("player_two", CredentialUtil.encrypt("secret123"));
		login(showLogin(), "player_two", "secret123");
		assertEquals("0," + a.gameUid + "," + a.sessionToken, heard.get(0));
	}

	@Test
	public void visitorLogsInAsVisitor() throws Exception {
		click(showLogin(), R.id.jodoplay_quick_trial);
		Device.runUntil(() -> !heard.isEmpty());

		StubServer.Account a = server.openAccounts.values().iterator().next();
		// Visitor accounts are open accounts of type 1. The Facebook ones below are type 2.
		assertEquals(1, a.openType);
		assertEquals("0," + a.gameUid + "," + a.sessionToken, heard.get(0));
		assertEquals("欢迎您，游客", welcomeText());
	}

	@Test
	public void facebookNewAccountThenContinueAsStored() throws Exception {
		click(showLogin(), R.id.jodoplay_facebook_oauth);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);	// new account
		Device.runUntil(() -> !heard.isEmpty());
		StubServer.Account a = server.openAccounts.values().iterator().next();
		assertEquals(2, a.openType);
		assertEquals("0," + a.gameUid + "," + a.sessionToken, heard.get(0));

		String storedToken = a.openToken;
		heard.clear();
		JodoPlaySDKManager.showChangeAccountView(game, this::hear);
		click(openScreen(), R.id.jodoplay_facebook_oauth);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);	// continue as the stored one
		Device.runUntil(() -> !heard.isEmpty());
		// Continuing as the stored account creates no second open account and sends the stored
		// token as "opentoken".
		assertEquals(1, server.openAccounts.size());
		assertEquals(storedToken, server.lastParams.get("usercenter/openlogin").get("opentoken"));
		assertEquals("0," + a.gameUid + "," + a.sessionToken, heard.get(0));
	}

	@Test
	public void savedAccountsShowPasswordAndBack() throws Exception {
		store("older_player", "older12345", 1000L);
		// The later lastLogin (2000 over 1000) decides which name is filled in first.
		store("newer_player", "newer12345", 2000L);
		JodoPlaySDKManager.showChangeAccountView(game, this::hear);
		JodoLoginActivity screen = openScreen();
		assertEquals("newer_player", box(screen, R.id.jodoplay_name_box).getText().toString());

		click(screen, R.id.jodoplay_account_select_btn);
		// The chooser lists the newest first, so item 1 is the older account. Its saved password
		// is filled in too.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("older_player", box(screen, R.id.jodoplay_name_box).getText().toString());
		assertEquals("older12345", box(screen, R.id.jodoplay_psw_box).getText().toString());

		EditText psw = box(screen, R.id.jodoplay_psw_box);
		assertTrue(psw.getTransformationMethod() instanceof PasswordTransformationMethod);
		// The eye button toggles between masked (PasswordTransformationMethod) and plain (null).
		click(screen, R.id.jodoplay_psw_view_btn);
		assertNull(psw.getTransformationMethod());
		click(screen, R.id.jodoplay_psw_view_btn);
		assertTrue(psw.getTransformationMethod() instanceof PasswordTransformationMethod);

		// Back answers code 1 with a null uid and token, and finishes the screen.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(List.of("1,null,null"), heard);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void autoLoginLogsInWithoutTheScreen() throws Exception {
		StubServer.Account a = server.addAccount("auto_player", CredentialUtil.encrypt("secret123"));
		store("auto_player", "secret123", 1000L);
		JodoPlaySDKManager.showLoginView(game, this::hear);
		// Auto-login shows a dialog instead of starting the login screen.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The main looper's clock is advanced while polling, because the auto-login runs on
		// delayed main-looper work.
		ticking(() -> !heard.isEmpty());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals("0," + a.gameUid + "," + a.sessionToken, heard.get(0));
	}

	@Test
	public void autoLoginCancelOpensTheScreen() throws Exception {
		server.addAccount("auto_player", CredentialUtil.encrypt("secret123"));
		store("auto_player", "secret123", 1000L);
		JodoPlaySDKManager.showLoginView(game, this::hear);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.jodoplay_autologin_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertNotNull(openScreen());
		// Even once the login request has gone out and 5 more seconds have passed, a cancelled
		// auto-login answers nothing.
		ticking(() -> server.requestLog.contains("GET usercenter/login"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(heard.isEmpty());
	}

	@Test
	public void autoLoginWithAnExpiredFacebookTokenOpensTheScreen() throws Exception {
		JodoAccount fb = new JodoAccount("1234567890", "old_token", JodoAccount.TYPE_FACEBOOK);
		// Expiry is in seconds since the epoch, so 60 s in the past counts as expired.
		fb.setOauthExpire((int) (System.currentTimeMillis() / 1000L) - 60);
		JodoAccountManager.getInstance(app).saveAccount(fb);
		JodoPlaySDKManager.showLoginView(game, this::hear);
		assertEquals("登录信息已过期，请重新登录", ShadowToast.getTextOfLatestToast());
		assertNotNull(openScreen());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// An expired token is refused locally, and no openlogin request is made.
		assertFalse(server.requestLog.contains("GET usercenter/openlogin"));
		assertTrue(heard.isEmpty());
	}

	@Test
	public void changeAccountAnswersTheNewAccount() throws Exception {
		server.addAccount("first_player", CredentialUtil.encrypt("secret123"));
		StubServer.Account b = server.addAccount("second_player", CredentialUtil.encrypt("secret456"));
		login(showLogin(), "first_player", "secret123");
		heard.clear();

		JodoPlaySDKManager.showChangeAccountView(game, this::hear);
		login(openScreen(), "second_player", "secret456");
		assertEquals(List.of("0," + b.gameUid + "," + b.sessionToken), heard);
	}

	@Test
	public void alreadyLoggedInAnswersAtOnce() throws Exception {
		StubServer.Account a = server.addAccount("player_two", CredentialUtil.encrypt("secret123"));
		login(showLogin(), "player_two", "secret123");
		heard.clear();

		JodoPlaySDKManager.showLoginView(game, this::hear);
		// When already logged in, the listener is answered synchronously and no screen is started.
		assertEquals(List.of("0," + a.gameUid + "," + a.sessionToken), heard);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(JodoPlaySDKManager.isLogin(game));
	}

	@Test
	public void afterLoginHeadersCacheAndWelcome() throws Exception {
		StubServer.Account a = server.addAccount("player_two", CredentialUtil.encrypt("secret123"));
		login(showLogin(), "player_two", "secret123");

		assertEquals(a.gameUid, header(HeaderManager.instance.getHeaders(), "gameuid"));
		assertEquals(a.sessionToken, header(HeaderManager.instance.getHeaders(), "sessiontoken"));
		assertEquals(a.sessionToken, header(HeaderCache.load(app, "webview"), "sessiontoken"));
		assertEquals("欢迎您，player_two", welcomeText());
	}

	@Test
	public void theGamesLoginReachesTheCppSide() throws Exception {
		StubServer.Account a = server.addAccount("game_player", CredentialUtil.encrypt("secret123"));
		// This is the game's own login path. Idling the main looper lets the login screen start.
		ChannelManager.getInstance().login();
		shadowOf(Looper.getMainLooper()).idle();
		JodoLoginActivity screen = openScreen();
		fill(screen, "game_player", "secret123");
		click(screen, R.id.jodoplay_login_btn);
		Device.runUntil(() -> Device.logged("cocos2dlua", "action=login"));
		// The result reaches the script side as one log line with state 1 and the channel id.
		assertEquals("state=1, action=login, channelId=and_tjxs_jd, userid=" + a.gameUid + ", token=" + a.sessionToken,
				ShadowLog.getLogsForTag("cocos2dlua").get(0).msg);
	}

	// ---------------------------------------------------------------- the screen's rules and error paths

	@Test
	public void nameAndPasswordRulesStopBeforeTheServer() throws Exception {
		JodoLoginActivity screen = showLogin();
		// Names are 6 to 50 characters of letters, digits and underscore, or an e-mail. Passwords
		// are 7 to 15 letters and digits. Each case is one step past a limit, e.g. 5 and 51 name
		// characters, 6 and 16 password characters.
		String[][] cases = {
				{"", "secret123", "账号不能为空"},
				{"abcde", "secret123", "账号不能少于6个字符"},
				{"a".repeat(51), "secret123", "账号不能超过50个字符"},
				{"bad-name", "secret123", "账号只能由字母、数字和下划线组成，或使用邮箱"},
				{"good_name", "", "密码不能为空"},
				{"good_name", "secret", "密码不能少于7位"},
				{"good_name", "secret1234567890", "密码不能超过15位"},
				{"good_name", "secret_123", "密码只能由字母和数字组成"},
		};
		for (String[] c : cases) {
			fill(screen, c[0], c[1]);
			click(screen, R.id.jodoplay_login_btn);
			// The name/password pair serves as the assertion label, so a failure shows which case
			// broke.
			assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
		}
		// None of the refused inputs reaches the server.
		assertFalse(server.requestLog.contains("GET usercenter/login"));

		server.addAccount("mail.user@example.com", CredentialUtil.encrypt("secret123"));
		login(screen, "mail.user@example.com", "secret123");	// an e-mail passes as a name
		assertEquals('0', heard.get(0).charAt(0));
	}

	@Test
	public void loginFailuresShowTheMessageAndEnableTheButtons() throws Exception {
		server.addAccount("player_two", CredentialUtil.encrypt("secret123"));
		JodoLoginActivity screen = showLogin();
		fill(screen, "player_two", "wrong1234");
		click(screen, R.id.jodoplay_login_btn);
		// The button is disabled while the request runs and is enabled again once the failure is
		// shown.
		assertFalse(view(screen, R.id.jodoplay_login_btn).isEnabled());
		Device.runUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(view(screen, R.id.jodoplay_login_btn).isEnabled());

		// With the server gone, the failure is a network error. Nothing is answered and the screen
		// stays open.
		server.stop();
		click(screen, R.id.jodoplay_login_btn);
		Device.runUntil(() -> "登录失败，网络错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(heard.isEmpty());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void facebookRefusalsShowTheFailureAndEnableTheButtons() throws Exception {
		JodoAccount fb = new JodoAccount("1234567890", "old_token", JodoAccount.TYPE_FACEBOOK);
		// This token never expires, so it is sent rather than refused locally.
		fb.setOauthExpire(Integer.MAX_VALUE);
		JodoAccountManager.getInstance(app).saveAccount(fb);
		JodoPlaySDKManager.showChangeAccountView(game, this::hear);
		JodoLoginActivity screen = openScreen();
		// The server refuses this token with the given pair. The first case shows a fixed message.
		server.rejectedOpenTokens.put("old_token", new String[] {"100", "0"});
		click(screen, R.id.jodoplay_facebook_oauth);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);	// continue as the stored one
		Device.runUntil(() -> "facebook token rejected".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(view(screen, R.id.jodoplay_facebook_oauth).isEnabled());

		JodoCallbackManager.setSingleGameMode(false);	// a refusal turned it on
		// Here the second value appears in brackets in the failure message.
		server.rejectedOpenTokens.put("old_token", new String[] {"190", "463"});
		click(screen, R.id.jodoplay_facebook_oauth);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Device.runUntil(() -> "登录失败 [463]".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(view(screen, R.id.jodoplay_facebook_oauth).isEnabled());
		assertTrue(heard.isEmpty());
	}

	@Test
	public void registerRefusals() throws Exception {
		server.addAccount("taken_name", CredentialUtil.encrypt("secret123"));
		JodoLoginActivity screen = showLogin();
		click(screen, R.id.jodoplay_toregister_btn);
		fill(screen, "taken_name", "secret999");
		((CheckBox) view(screen, R.id.jodoplay_agreemeng_checkbox)).setChecked(false);
		click(screen, R.id.jodoplay_register_btn);
		assertEquals("请先阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
		assertFalse(server.requestLog.contains("GET usercenter/login"));

		((CheckBox) view(screen, R.id.jodoplay_agreemeng_checkbox)).setChecked(true);
		click(screen, R.id.jodoplay_register_btn);
		// A taken name flips back to the login page (child 0) with the name kept. The existing
		// password is left unchanged.
		Device.runUntil(() -> "该账号已存在，请直接登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, ((ViewFlipper) screen.findViewById(R.id.jodoplay_viewflipper)).getDisplayedChild());
		assertEquals("taken_name", box(screen, R.id.jodoplay_name_box).getText().toString());
		assertEquals(CredentialUtil.encrypt("secret123"), server.accounts.get("taken_name").psw);
		assertTrue(heard.isEmpty());
	}

	// ---------------------------------------------------------------- helpers

	private void hear(int code, String uid, String token) {
		heard.add(code + "," + uid + "," + token);
	}

	private JodoLoginActivity showLogin() {
		JodoPlaySDKManager.showLoginView(game, this::hear);
		return openScreen();
	}

	private JodoLoginActivity openScreen() {
		// Started activities are only recorded, so the screen is built from the intent. The assert
		// makes sure it is the login screen.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(JodoLoginActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(JodoLoginActivity.class, intent).setup().get();
	}

	private void login(JodoLoginActivity screen, String name, String psw) throws Exception {
		fill(screen, name, psw);
		click(screen, R.id.jodoplay_login_btn);
		Device.runUntil(() -> !heard.isEmpty());
	}

	/** The view of that id in the flipper's shown child (login or register). */
	private static View view(JodoLoginActivity screen, int id) {
		// The login and register pages share these ids, so the lookup is limited to the page now
		// shown.
		ViewFlipper flipper = screen.findViewById(R.id.jodoplay_viewflipper);
		return flipper.getCurrentView().findViewById(id);
	}

	private static EditText box(JodoLoginActivity screen, int id) {
		return (EditText) view(screen, id);
	}

	private static void click(JodoLoginActivity screen, int id) {
		// performClick is true only when a click listener ran, so a dead button fails here.
		assertTrue(view(screen, id).performClick());
	}

	private static void fill(JodoLoginActivity screen, String name, String psw) {
		box(screen, R.id.jodoplay_name_box).setText(name);
		box(screen, R.id.jodoplay_psw_box).setText(psw);
	}

	/** Stores an account as a login before has left it. */
	private void store(String name, String psw, long lastLogin) {
		// The two-argument form makes a normal account. lastLogin sets its place in the saved
		// list.
		JodoAccount account = new JodoAccount(name, psw);
		account.setLastLoginTime_ms(lastLogin);
		JodoAccountManager.getInstance(app).saveAccount(account);
	}

	/** Runs like Device.runUntil, letting the main looper's clock move on. */
	private static void ticking(BooleanSupplier condition) throws Exception {
		Device.runUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return condition.getAsBoolean();
		});
	}

	private String welcomeText() {
		ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		// The welcome toast is a window-manager view. The result is null when no view holds the
		// title id.
		for (View v : wm.getViews()) {
			TextView title = v.findViewById(R.id.jodoplay_wmtoast_title);
			if (title != null) {
				return title.getText().toString();
			}
		}
		return null;
	}

	/**
	 * The header list is untyped, so each element is cast to Header and matched by exact name.
	 */
	private static String header(List<?> headers, String name) {
		for (Object h : headers) {
			if (((Header) h).getName().equals(name)) {
				return ((Header) h).getValue();
			}
		}
		return null;
	}
}
