// Stand-in for the Facebook SDK 3.x LoggingBehavior: what Settings may log.
package com.facebook;

public enum LoggingBehavior {
	INCLUDE_ACCESS_TOKENS
}
