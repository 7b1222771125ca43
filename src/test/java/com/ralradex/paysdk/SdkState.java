package com.ralradex.paysdk;

import com.facebook.Session;
import com.ralradex.paysdk.account.JodoAccountManager;
import com.ralradex.paysdk.manager.FacebookSession;
import com.ralradex.paysdk.manager.JodoCallbackManager;
import com.ralradex.paysdk.util.CredentialUtil;

import java.lang.reflect.Field;
import java.util.List;

/** Clears what the SDK keeps in statics, which outlive a test (Robolectric keeps the classes loaded). */
final class SdkState {

	private SdkState() {
	}

	static void reset() throws Exception {
		set(JodoAccountManager.class, "mInstance", null);
		set(CredentialUtil.class, "instance", null);
		set(JodoCallbackManager.class, "loggedIn", false);
		JodoCallbackManager.setLoginCallback(null);
		JodoCallbackManager.setSingleGameMode(false);
		((List<?>) get(JodoLoginActivity.class, "mInstanceList")).clear();
		set(FacebookSession.class, "initialized", false);
		Session.setActiveSession(null);
	}

	private static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	private static void set(Class<?> c, String name, Object value) throws Exception {
		field(c, name).set(null, value);
	}

	private static Object get(Class<?> c, String name) throws Exception {
		return field(c, name).get(null);
	}
}
