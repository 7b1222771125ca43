package com.ralradex.paysdk.util;

import android.content.Context;
import android.content.Intent;

import java.util.Comparator;

/**
 * Orders market intents for launchMarket. The same package compares equal, preferredPackage goes
 * first and ownPackage goes last. The remaining pairs are ordered by install marks and then by
 * rank.
 */
final class MarketIntentComparator implements Comparator<Intent> {
	final Context context;
	final String preferredPackage;
	final boolean preferInstalled;
	final String ownPackage;

	MarketIntentComparator(Context context, String preferredPackage,
			String ownPackage, boolean preferInstalled) {
		this.context = context;
		this.preferredPackage = preferredPackage;
		this.ownPackage = ownPackage;
		this.preferInstalled = preferInstalled;
	}

	@Override
	public final int compare(Intent intent1, Intent intent2) {
		int result = ChannelUtils.SORT_BEFORE;
		int rank1, rank2;
		String packageName1, packageName2;
		packageName1 = intent1.getComponent().getPackageName();
		packageName2 = intent2.getComponent().getPackageName();
		rank1 = ChannelUtils.getMarketRank(packageName1);
		rank2 = ChannelUtils.getMarketRank(packageName2);
		// A null preferredPackage or ownPackage never matches, because equalsIgnoreCase(null) is
		// false.
		if (packageName1.equalsIgnoreCase(packageName2)) {
			result = 0;
		} else if (packageName1.equalsIgnoreCase(preferredPackage)) {
			result = ChannelUtils.SORT_BEFORE;
		} else if (packageName2.equalsIgnoreCase(preferredPackage)) {
			result = ChannelUtils.SORT_AFTER;
		} else if (packageName1.equalsIgnoreCase(ownPackage)) {
			result = ChannelUtils.SORT_AFTER;
		} else if (packageName2.equalsIgnoreCase(ownPackage)) {
			result = ChannelUtils.SORT_BEFORE;
		} else if (PrefsUtil.isMarkedTrue(context, packageName1)
				|| !PrefsUtil.isMarkedTrue(context, packageName2)
				|| !preferInstalled) {
			// with preferInstalled, unmarked markets come first; otherwise lower rank first
			if (PrefsUtil.isMarkedTrue(context, packageName1)
					&& !PrefsUtil.isMarkedTrue(context, packageName2)
					&& preferInstalled) {
				// With preferInstalled, a marked intent1 sorts after an unmarked intent2. The reverse
				// case skips this block and keeps SORT_BEFORE.
				result = ChannelUtils.SORT_AFTER;
			} else if (rank1 >= rank2) {
				// The lower rank goes first and equal ranks tie. For example, ranks 1 and 30 give -1.
				result = rank1 > rank2 ? ChannelUtils.SORT_AFTER : 0;
			}
		}
		return result;
	}
}
