package com.ralradex.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.ralradex.jpoint.JPoint_Splash;
import com.ralradex.paysdk.account.JodoAccount;
import com.ralradex.paysdk.account.JodoAccountManager;
import com.ralradex.paysdk.config.SdkConstants;
import com.ralradex.paysdk.manager.JodoCallbackManager;
import com.ralradex.paysdk.payflow.Reporter;
import com.ralradex.paysdk.util.AppInfoUtil;
import com.ralradex.paysdk.util.ChannelUtils;
import com.ralradex.paysdk.util.CredentialUtil;
import com.ralradex.paysdk.util.PrefsUtil;
import com.ralradex.paysdk.webviews.GLCWebviewCallbackListener;
import com.ralradex.paysdk.webviews.WebPageController;
import com.ralradex.paysdk.webviews.js.Base_Webview_Js_Interface;
import com.ralradex.shares.MainLaunchActivity;
import com.veldavia.lxtx.jd.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubserver.StubServer;
import testutil.Device;

/** The web screens and their page bridge, the J-point entry and shortcut, the rating prompt; the market and app helpers. */
@RunWith(RobolectricTestRunner.class)
public class WebJPointRatingJobsTest {

	private StubServer server;
	private Application app;

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = Device.useServer();
	}

	/** The SDK keeps its config in statics, which outlive a test's application. */
	@Before
	@After
	public void resetSdk() throws Exception {
		// Runs before and after each test so config a test loads never leaks into the next. Rating
		// [1,3,3,7], shortcut after 3 inits.
		SdkConstants.loadConfig(RuntimeEnvironment.getApplication(),
				"{\"ratingConfig\":[1,3,3,7],\"jpointShortcutWaitingTimes\":3,\"enabledJpointShortcut\":true}");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Inits the SDK. */
	private void init() throws Exception {
		boolean[] done = {false};
		JodoPlaySDKManager.initSDK(app, (code, msg) -> done[0] = code == 0);
		Device.runUntil(() -> done[0]);
	}

	/** Inits the SDK and logs the stored account "alice" in through auto-login; answers the account. */
	private JodoAccount logIn() throws Exception {
		server.addAccount("alice", CredentialUtil.encrypt("secret1"));
		// Auto-login with a remembered password lets showLoginView finish without any typing.
		server.gameConfig.put("enabledAutoLogin", true);
		server.gameConfig.put("enabledRememberPsw", true);
		init();
		// Saved on the device after init so the login view finds it.
		JodoAccountManager.getInstance(app).saveAccount(new JodoAccount("alice", "secret1"));
		String[] uid = {null};
		JodoPlaySDKManager.showLoginView(app, (code, gameUid, token) -> uid[0] = gameUid);
		Device.runUntil(() -> {
			// Each loop moves the clock 1 s, so the welcome dialog's 4 s pass within a few loops.
			shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);	// the welcome dialog's 4 s
			return uid[0] != null;
		});
		return JodoAccountManager.getInstance(app).getCurrentAccount();
	}

	private <T extends Activity> T startNext(Class<T> cls) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		// Fails if the next started screen is not the expected class.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Installs a package whose activity answers the filter. */
	private void install(String pkg, String activity, IntentFilter filter) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		// getPkgInfo reports these as vc 7 and vn "7.0".
		info.versionCode = 7;
		info.versionName = "7.0";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.sourceDir = "/data/app/" + pkg + ".apk";
		shadowOf(app.getPackageManager()).installPackage(info);
		ComponentName component = new ComponentName(pkg, activity);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
	}

	private static IntentFilter launcherFilter() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		return filter;
	}

	private void installMarket(String pkg) {
		IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
		market.addCategory(Intent.CATEGORY_DEFAULT);
		market.addDataScheme("market");
		install(pkg, pkg + ".Details", market);
	}

	/**
	 * The last broadcast with this action, or null if there was none.
	 */
	private Intent lastBroadcast(String action) {
		Intent last = null;
		for (Intent intent : shadowOf(app).getBroadcastIntents())
			last = action.equals(intent.getAction()) ? intent : last;
		return last;
	}

	/** Opens the terms page, whose web view has the page bridge as "sharesdk". */
	private JodoWebviewActivity openPage() {
		JodoPlaySDKManager.showAgreementView(app);
		return startNext(JodoWebviewActivity.class);
	}

	private static Base_Webview_Js_Interface bridge(WebView web) {
		return (Base_Webview_Js_Interface) shadowOf(web).getJavascriptInterface("sharesdk");
	}

	/** The bridge's last answer to the page: javascript:method({...}). */
	private static JSONObject answer(WebView web, String method) throws Exception {
		String js = shadowOf(web).getLastLoadedUrl();
		assertTrue(js, js.startsWith("javascript:" + method + "(") && js.endsWith(")"));
		// Takes the JSON between the first "(" and the final ")" of javascript:method({...}).
		return new JSONObject(js.substring(js.indexOf('(') + 1, js.length() - 1));
	}

	/**
	 * Depth-first search that returns the first view of the class, or null.
	 */
	private static <T extends View> T find(View view, Class<T> cls) {
		if (cls.isInstance(view))
			return cls.cast(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), cls);
			if (found != null)
				return found;
		}
		return null;
	}

	private static AlertDialog click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Runs the handlers the click posted, such as starting the market screen.
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void accountPageCarriesSessionAndBackToGameCloses() throws Exception {
		JodoAccount account = logIn();
		JodoPlaySDKManager.showAccountManageView(app);
		JodoWebviewActivity page = startNext(JodoWebviewActivity.class);
		WebView web = page.getWebPage().getWebView();
		String url = shadowOf(web).getLastLoadedUrl();
		// The account page gets the session both as headers and as cookies, with a puid cookie as
		// well.
		assertEquals(server.baseUrl() + "/usercenter/mainpage", url);
		Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
		assertEquals(account.getGameUid(), headers.get("gameuid"));
		assertEquals(account.getSessionToken(), headers.get("sessiontoken"));
		String cookies = CookieManager.getInstance().getCookie(url);
		assertTrue(cookies, cookies.contains("gameuid=" + account.getGameUid())
				&& cookies.contains("sessiontoken=" + account.getSessionToken()) && cookies.contains("puid="));

		String[] closed = {null};	// the screen's own listener ignores the close: a recorder takes its slot
		JodoCallbackManager.setWebviewCallback(new GLCWebviewCallbackListener() {
			public void onOpenWebview() {
			}

			public void onCloseWebview(String lastestUrl) {
				closed[0] = lastestUrl;
			}
		});
		// The close reports the URL of the last page started.
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
		page.findViewById(R.id.jd_btn_back_to_game).performClick();
		assertTrue(page.isFinishing());
		assertEquals(url, closed[0]);
	}

	@Test
	public void termsPageAndResetPasswordPage() throws Exception {
		WebView terms = openPage().getWebPage().getWebView();
		assertEquals("http://policy.example/ut/服務條款", shadowOf(terms).getLastLoadedUrl());

		JodoAccountManager.getInstance(app).saveAccount(new JodoAccount("bob@mail.example", "secret1"));
		JodoPlaySDKManager.showRegetPswView(app);
		String url = shadowOf(startNext(JodoWebviewActivity.class).getWebPage().getWebView()).getLastLoadedUrl();
		// The saved login name goes in the URL encoded: "@" becomes %40.
		assertEquals(server.baseUrl() + "/usercenter/resetpsw?ln=bob%40mail.example", url);
		assertEquals("bob@mail.example", Uri.parse(url).getQueryParameter("ln"));
	}

	@Test
	public void sessionHeadersGoOnlyToSdkHosts() throws Exception {
		JodoAccount account = logIn();
		WebPageController page = openPage().getWebPage();
		// The terms page is on another host, so the session headers are not sent there.
		assertTrue(shadowOf(page.getWebView()).getLastAdditionalHttpHeaders().isEmpty());	// the terms host
		page.loadUrl(server.baseUrl() + "/payapi/corp/pay.do?cporderid=1");
		assertEquals(account.getSessionToken(), shadowOf(page.getWebView()).getLastAdditionalHttpHeaders().get("sessiontoken"));
	}

	@Test
	public void pageBridge() throws Exception {
		WebView web = openPage().getWebPage().getWebView();
		Base_Webview_Js_Interface sharesdk = bridge(web);
		// Mode 1 opens the URL in a new web screen, and mode 0 opens it in a dialog window that
		// Back removes.
		sharesdk.newWindows("http://other.example/a", 1);
		assertEquals("http://other.example/a", shadowOf(app).getNextStartedActivity().getStringExtra(JodoWebviewActivity.KEY_URL));

		sharesdk.newWindows("http://other.example/b", 0);
		ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		View dialog = windows.getViews().get(windows.getViews().size() - 1);
		assertEquals("http://other.example/b", shadowOf(find(dialog, WebView.class)).getLastLoadedUrl());
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(windows.getViews().contains(dialog));

		install("com.example.game", "com.example.game.Main", launcherFilter());
		sharesdk.startApp("com.example.game");
		assertEquals("com.example.game.Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// Status 0 means success and 1 means the package is missing, as the next test shows.
		assertEquals(0, answer(web, "startApp").getInt("status"));
		sharesdk.bringToFront("com.example.game");
		Intent front = shadowOf(app).getNextStartedActivity();
		// The app's launcher activity is brought forward with exactly NEW_TASK and SINGLE_TOP.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP, front.getFlags());
		assertEquals("com.example.game.Main", front.getComponent().getClassName());
		sharesdk.getPkgInfo("com.example.game");
		assertEquals("{\"pkg\":\"com.example.game\",\"vc\":7,\"vn\":\"7.0\"}", answer(web, "getPkgInfo").getJSONObject("data").toString());
		sharesdk.startUri("intent://open#Intent;scheme=game;component=com.example.game/.Main;end");
		Intent uri = shadowOf(app).getNextStartedActivity();
		assertEquals("game://open", uri.getDataString());
		// The intent URI is parsed with its component dropped and BROWSABLE added, so it opens by
		// scheme only.
		assertTrue(uri.hasCategory(Intent.CATEGORY_BROWSABLE) && uri.getComponent() == null);
	}

	@Test
	public void bridgeAnswersStatusOneForMissingPackage() throws Exception {
		WebView web = openPage().getWebPage().getWebView();
		Base_Webview_Js_Interface sharesdk = bridge(web);
		sharesdk.startApp("com.example.none");
		assertEquals(1, answer(web, "startApp").getInt("status"));
		sharesdk.bringToFront("com.example.none");
		assertEquals(1, answer(web, "bringToFront").getInt("status"));
		sharesdk.getPkgInfo("com.example.none");
		JSONObject info = answer(web, "getPkgInfo");
		assertEquals(1, info.getInt("status"));
		assertEquals("com.example.none", info.getString("pkgname"));
		sharesdk.startUri("not a uri #Intent;");
		assertEquals(1, answer(web, "startUri").getInt("status"));
		// None of the failed calls starts anything.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void jpointEntry() throws Exception {
		JodoAccount account = logIn();
		installMarket("com.android.vending");
		List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
		// Tasks are listed top first: this app, then the market that was in front before it.
		for (String pkg : new String[] {app.getPackageName(), "com.android.vending"}) {	// the market was in front before
			ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
			task.topActivity = new ComponentName(pkg, pkg + ".Top");
			tasks.add(task);
		}
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);

		// The launch screen finishes at once after recording which market installed the app and
		// sending the shortcut.
		assertTrue(Robolectric.buildActivity(MainLaunchActivity.class).setup().get().isFinishing());
		assertEquals("com.android.vending", app.getSharedPreferences("apprater", 0).getString("market_who_install_me", null));
		assertTrue(PrefsUtil.isMarkedTrue(app, "com.android.vending"));
		Intent shortcut = lastBroadcast("com.android.launcher.action.INSTALL_SHORTCUT");
		assertEquals(app.getString(R.string.app_name), shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertEquals(app.getResources().getResourceName(R.drawable.icon),
				((Intent.ShortcutIconResource) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE)).resourceName);
		assertEquals(JPoint_Splash.class.getName(),
				((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());

		// The splash is started by a service, not at once, so the test waits for it.
		Device.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);	// LauncherService
		JPoint_Splash splash = startNext(JPoint_Splash.class);
		JodoJPointActivity page = startNext(JodoJPointActivity.class);
		WebView web = page.getWebPage().getWebView();
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals(server.baseUrl() + "/usercenter/tasklist?action=list&pn=0&psize=10&gameuid=" + account.getGameUid()
				+ "&sessiontoken=" + account.getSessionToken() + "&origin=", url);
		assertFalse(splash.isFinishing());
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
		// The splash stays until the J-point page starts loading.
		assertTrue(splash.isFinishing());

		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.android.vending")));
		shadowOf(Looper.getMainLooper()).idle();
		// A package added from the market makes the page hear app_install_google_success.
		assertEquals("javascript:app_install_google_success()", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void jpointSplashWithoutLoginOpensLoginScreen() throws Exception {
		JPoint_Splash splash = Robolectric.buildActivity(JPoint_Splash.class).setup().get();
		startNext(JodoLoginActivity.class);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void jpointShortcutOnceAtWaitingInits() throws Exception {
		server.gameConfig.put("jpointShortcutWaitingTimes", 3);
		server.gameConfig.put("enabledJpointShortcut", true);
		for (int i = 1; i <= 4; i++) {
			init();
			long count = shadowOf(app).getBroadcastIntents().stream()
					.filter(b -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(b.getAction())).count();
			// With waiting times 3, the shortcut goes out on the third init only once, giving
			// counts 0, 0, 1, 1.
			assertEquals("init " + i, i < 3 ? 0 : 1, count);
		}
		Intent shortcut = lastBroadcast("com.android.launcher.action.INSTALL_SHORTCUT");
		assertEquals(app.getString(R.string.jodoplay_free_jpoint), shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertEquals(app.getResources().getResourceName(R.drawable.jodoplay_icon_jpoint),
				((Intent.ShortcutIconResource) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE)).resourceName);
		Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(JPoint_Splash.class.getName(), target.getComponent().getClassName());
		assertEquals("shortcut1", target.getStringExtra("origin"));
	}

	@Test
	public void ratingPrompt() throws Exception {
		// This config shows the dialog on the second init and not on the first.
		server.gameConfig.put("ratingConfig", new int[] {0, 2, 0, 2});
		installMarket("com.android.vending");
		installMarket("com.tencent.android.qqdownloader");
		Reporter.setMarketInstaller(app, "com.tencent.android.qqdownloader");
		init();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		init();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		Intent market = shadowOf(app).getNextStartedActivity();
		assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
		// The market page is opened through the package recorded as the app's installer.
		assertEquals("com.tencent.android.qqdownloader", market.getComponent().getPackageName());
		init();
		// After Rate, later inits show no new dialog.
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void ratingWaitsForDaysThenLaterAndNoThanks() throws Exception {
		SdkConstants.ratingRemindDays = 0;	// after Later: 0 days, 2 launches
		SdkConstants.ratingRemindLaunches = 2;
		Reporter.showRateDialogIfNeeded(app, 1, 1);
		// The first launch is less than a day old, so nothing shows although the launch count is
		// enough.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());	// enough launches, not yet a day
		app.getSharedPreferences("apprater", Context.MODE_PRIVATE).edit()	// the first launch a day ago
				.putLong("date_firstlaunch", System.currentTimeMillis() - Duration.ofDays(1).toMillis()).commit();
		Reporter.showRateDialogIfNeeded(app, 1, 1);
		// Neutral is Later. It needs 2 more launches (and 0 days) before the next prompt.
		AlertDialog first = click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL);
		Reporter.showRateDialogIfNeeded(app, 1, 1);
		// The first call after Later shows nothing, and the second shows a new dialog.
		assertSame(first, ShadowAlertDialog.getLatestAlertDialog());
		Reporter.showRateDialogIfNeeded(app, 1, 1);
		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(first, second);
		// Negative is No thanks: no prompt follows, even with a first argument of 0.
		click(second, AlertDialog.BUTTON_NEGATIVE);
		for (int i = 0; i < 3; i++)
			Reporter.showRateDialogIfNeeded(app, 0, 1);
		assertSame(second, ShadowAlertDialog.getLatestAlertDialog());
	}

	/** The market page opened is that of the first package of the caller's list. */
	@Test
	public void openMarketRecommendsFromTheGivenList() {
		installMarket("com.android.vending");
		// The list is split on "|".
		ChannelUtils.openMarket(Robolectric.buildActivity(Activity.class).setup().get(), "com.android.vending", "com.example.one|com.example.two");
		assertEquals("market://details?id=com.example.one", shadowOf(app).getNextStartedActivity().getDataString());
	}

	/** An APK file whose label is plain text in its manifest, not a resource (aapt builds it). */
	@Test
	public void apkInfoWithAPlainLabel() throws Exception {
		File manifest = new File(app.getCacheDir(), "AndroidManifest.xml"), apk = new File(app.getCacheDir(), "plain.apk");
		Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"com.example.plain\">"
				+ "<application android:label=\"Plain\"/></manifest>").getBytes("UTF-8"));
		// Needs aapt on the PATH and this framework-res.apk; the test fails if either is missing.
		assertEquals(0, new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
				"/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).start().waitFor());
		// Answers "label:package" for a label written as plain text.
		assertEquals("Plain:com.example.plain", String.valueOf(AppInfoUtil.getApkAppInfo(app, apk.getPath())));
	}
}
