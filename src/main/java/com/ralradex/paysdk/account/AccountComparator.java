/*
 * Sorts accounts so that the most recent login comes first, which makes the head of a sorted list
 * the latest account.
 */
package com.ralradex.paysdk.account;

import java.util.Comparator;

final class AccountComparator implements Comparator<JodoAccount> {
	/**
	 * For example, times 2000 and 1000 give -1. Equal times give 0, and any throwable, such as one
	 * from a null account, also gives 0.
	 */
	private static int compareByLastLogin(JodoAccount a, JodoAccount b) {
		int result = 0;
		try {
			if (a.getLastLoginTime_ms() > b.getLastLoginTime_ms()) {
				result = -1;
			} else if (a.getLastLoginTime_ms() != b.getLastLoginTime_ms()) {
				result = 1;
			}
		} catch (Throwable ex) {
		}
		return result;
	}

	@Override
	public final int compare(JodoAccount a, JodoAccount b) {
		return compareByLastLogin(a, b);
	}
}
