// Stand-in for the Facebook SDK 3.x Settings: the process-wide app id, app version and logging behaviours.
package com.facebook;

import java.util.HashSet;
import java.util.Set;

public final class Settings {

	private static final Set<LoggingBehavior> loggingBehaviors = new HashSet<LoggingBehavior>();

	private static volatile String applicationId;

	private static volatile String appVersion;

	public static void addLoggingBehavior(LoggingBehavior behavior) {
		synchronized (loggingBehaviors) {
			loggingBehaviors.add(behavior);
		}
	}

	static boolean isLoggingBehaviorEnabled(LoggingBehavior behavior) {
		synchronized (loggingBehaviors) {
			return loggingBehaviors.contains(behavior);
		}
	}

	public static void setApplicationId(String id) {
		applicationId = id;
	}

	public static void setAppVersion(String version) {
		appVersion = version;
	}
}
