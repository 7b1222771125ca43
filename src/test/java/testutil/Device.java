package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.facebook.Session;
import com.ralradex.jpoint.JPoint_Splash;
import com.ralradex.paysdk.JodoLoginActivity;
import com.ralradex.paysdk.account.JodoAccountManager;
import com.ralradex.paysdk.manager.FacebookSession;
import com.ralradex.paysdk.manager.JodoCallbackManager;
import com.ralradex.paysdk.util.CredentialUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/**
 * Plays the device's part under Robolectric: runs the services the app starts and the tasks it
 * posts, and points the SDK at the server stand-in.
 */
public final class Device {

	private Device() {
	}

	/**
	 * The SDK keeps its user and callbacks in statics, which outlive a test's application: reset
	 * them as in a new process.
	 */
	public static void freshProcess() throws Exception {
		setStatic(JodoCallbackManager.class, "loggedIn", false);
		setStatic(JodoCallbackManager.class, "pendingPaymentRequest", null);
		setStatic(JodoCallbackManager.class, "singleGameInitCallback", null);
		JodoCallbackManager.setLoginCallback(null);
		JodoCallbackManager.setSingleGameMode(false);
		setStatic(JodoAccountManager.class, "mInstance", null);
		setStatic(CredentialUtil.class, "instance", null);
		setStatic(JodoLoginActivity.class, "mInstanceList", new ArrayList<>());
		setStatic(FacebookSession.class, "initialized", false);
		Session.setActiveSession(null);
		JPoint_Splash.current = null;
	}

	/** A new process that uses the server stand-in: the SDK's ServerUrls setting points at it. */
	public static StubServer useServer() throws Exception {
		freshProcess();
		StubServer server = StubServer.start();
		RuntimeEnvironment.getApplication().getSharedPreferences("modeconfig", Context.MODE_PRIVATE)
				.edit().putString("server", server.baseUrl()).commit();
		return server;
	}

	/** Runs started services and the main looper until the condition holds; fails after 30 s. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static void runUntil(BooleanSupplier condition) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Idling first runs posted tasks, which may start the services handled below.
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(app).getNextStartedService();
			if (intent == null) {
				// With no service pending, the sleep lets work on other threads, such as HTTP
				// calls, progress before the condition is checked again.
				Thread.sleep(20);
				continue;
			}
			// Each start builds a new service instance, so nothing kept in a service carries from
			// one start to the next.
			Class cls = Class.forName(intent.getComponent().getClassName());
			// An IntentService handles the intent on this thread; other services get
			// onStartCommand with flags 0 and start id 1.
			if (IntentService.class.isAssignableFrom(cls)) {
				Robolectric.buildIntentService(cls, intent).create().handleIntent();
			} else {
				Robolectric.buildService((Class<? extends Service>) cls, intent).create().startCommand(0, 1);
			}
		}
	}

	public static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		// getDeclaredField finds only fields declared in cls itself, not inherited ones, and set
		// throws when the value does not fit the field's type.
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Whether a log line of the tag contains the text. */
	public static boolean logged(String tag, String text) {
		// Matches the text anywhere in a message, not the whole line.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
	}
}
