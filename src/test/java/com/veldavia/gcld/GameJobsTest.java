package com.veldavia.gcld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import com.ralradex.paysdk.JodoPlaySDKManager;
import com.ralradex.paysdk.account.JodoAccount;
import com.ralradex.paysdk.account.JodoAccountManager;
import com.ralradex.paysdk.manager.JodoCallbackManager;
import com.ralradex.paysdk.util.CommandResult;
import com.ralradex.paysdk.util.CredentialUtil;
import com.ralradex.paysdk.util.ShellUtil;
import com.veldavia.gcld.channel.ChannelManager;
import com.veldavia.gcld.helper.DeviceHelper;
import com.veldavia.gcld.helper.MessageBox;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import testutil.Device;

/** The game's side: role report, exit dialog, clipboard, channel id, crash report and the shell command runner. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {

	private StubServer server;
	private AppActivity activity;
	private final List<String> roleResults = new ArrayList<>();

	@Before
	public void startGame() throws Exception {
		server = Device.useServer();
		server.gameConfig.put("enabledAutoLogin", true);	// whatever an earlier config left in the SDK
		server.gameConfig.put("enabledRememberPsw", true);
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		Device.runUntil(() -> Device.logged("ChannelManager", "@@@ SDK初始化成功"));
	}

	@After
	public void stop() {
		server.stop();
		// The default handler installed for crashes and the proxy settings of the crash test are
		// process-wide; clearing them keeps later tests from inheriting them.
		Thread.setDefaultUncaughtExceptionHandler(null);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Logs in through the game's login: a stored account, then auto-login against the stand-in. */
	private String logIn() throws Exception {
		StubServer.Account account = server.addAccount("hero", CredentialUtil.encrypt("secret1"));
		JodoAccountManager.getInstance(activity).saveAccount(new JodoAccount("hero", "secret1"));
		ChannelManager.getInstance().login();
		Device.runUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));	// the dialog's 4 s minimum
			return Device.logged("cocos2dlua", "action=login");
		});
		// The game hears the server's game uid, not the account name.
		assertTrue(Device.logged("cocos2dlua", "userid=" + account.gameUid));
		return account.gameUid;
	}

	private void reportRole() {
		JodoPlaySDKManager.onRoleLoaded(activity, "s7", "七区", "knight", 12,
				(code, extra) -> roleResults.add(code + ":" + extra));
	}

	@Test
	public void roleReportReachesServerAndListener() throws Exception {
		String uid = logIn();
		reportRole();
		Device.runUntil(() -> !roleResults.isEmpty());
		// Code 0 with a null extra means success.
		assertEquals("[0:null]", roleResults.toString());
		Map<String, String> p = server.lastRoleReport;
		assertEquals(uid, p.get("uid"));
		assertEquals("s7", p.get("serverid"));
		assertEquals("七区", p.get("servername"));
		assertEquals("knight", p.get("rolename"));
		assertEquals("12", p.get("rolelevel"));
	}

	@Test
	public void gameUpdatePlayerInfoSendsTheSameReport() throws Exception {
		String uid = logIn();
		// The server name comes from the JSON extra, not from an argument; the report has the same
		// fields onRoleLoaded sends.
		ChannelManager.getInstance().updatePlayerInfo("g1", "p9", "33", "archer", "s2",
				"{\"serverName\":\"二区\",\"playerGold\":\"100\",\"vipLv\":\"1\"}");
		Device.runUntil(() -> server.lastRoleReport != null);
		Map<String, String> p = server.lastRoleReport;
		assertEquals(uid, p.get("uid"));
		assertEquals("s2", p.get("serverid"));
		assertEquals("二区", p.get("servername"));
		assertEquals("archer", p.get("rolename"));
		assertEquals("33", p.get("rolelevel"));
	}

	@Test
	public void roleReportFailsWhenServerIsUnreachable() throws Exception {
		logIn();
		// With the server stopped after login, the report's HTTP call fails and the listener gets
		// 12 with "http call error".
		server.stop();
		reportRole();
		Device.runUntil(() -> !roleResults.isEmpty());
		assertEquals("[12:http call error]", roleResults.toString());
	}

	@Test
	public void roleReportNeedsLogin() throws Exception {
		reportRole();
		shadowOf(Looper.getMainLooper()).idle();
		// Without a login, no service is started, no listener is called and no request is sent.
		assertNull(shadowOf(activity.getApplication()).getNextStartedService());
		assertTrue(roleResults.isEmpty());
		assertFalse(server.requestLog.contains("POST gamestat/logonstat"));
	}

	@Test
	public void exitConfirmOkExitsCancelDoesNothing() {
		MessageBox.ShowExitConfirm("t", "m");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The message shown is fixed, whatever text is passed as m.
		assertEquals("你确定退出游戏吗？", shadowOf(dialog).getMessage().toString());
		// The negative button only closes the dialog; only the positive one below makes the game
		// hear nativeExitApp.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(Device.logged("cocos2dlua", "nativeExitApp"));

		MessageBox.ShowExitConfirm("t", "m");
		(ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Device.logged("cocos2dlua", "nativeExitApp"));
	}

	@Test
	public void clipboardAndChannelId() {
		DeviceHelper.copyToClipboard("CODE-42");
		ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("CODE-42", clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("and_tjxs_jd", ChannelManager.getInstance().getChannelId());
	}

	/** A shell command's whole output, more than a pipe holds, and its exit code. */
	@Test(timeout = 20000)
	public void shellCommandWithLongOutput() {
		// seq 100000 writes 588,895 bytes (488,895 digits plus 100,000 newlines), far more than a
		// pipe buffer, so a runner that waits for exit before reading would hang until the 20 s
		// timeout.
		CommandResult result = ShellUtil.execCommand("seq 100000", false);
		assertEquals(0, result.result);
		// The output lines are joined with no separator, so 99999 and 100000 end up as
		// 99999100000.
		assertTrue(result.successMsg.endsWith("99999100000"));
	}

	@Test
	public void crashIsReportedAndActivityFinishes() throws Exception {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(server.port()));
		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		crashing.start();
		// The uncaught exception goes to the default handler; join waits until that thread has
		// ended.
		crashing.join();
		Device.runUntil(() -> activity.isFinishing());
		assertEquals(1, server.crashReports.size());
		Map<String, String> report = server.crashReports.get(0);
		assertEquals("mobile_gcld_android", report.get("game"));
		String msg = report.get("msg");
		// logcat -d -t 100 dumps the last 100 lines and exits; MODEL is one of the device fields
		// in the message.
		assertTrue(msg, msg.contains("logcat called with: -d -t 100 -v threadtime"));
		assertTrue(msg, msg.contains("MODEL="));
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The progress dialog shown while reporting must be closed once the activity finishes.
		assertFalse(progress.isShowing());
	}
}
