/*
 * Orders files oldest first by last-modified time, returning only the sign of the long difference
 * so it never overflows an int.
 */
package com.ralradex.paysdk.payflow;

import java.io.File;
import java.util.Comparator;

final class FileModifiedComparator implements Comparator<File>{	
	@Override
	public final int compare(File f1, File f2) {
		long diff = f1.lastModified()-f2.lastModified();
		return diff < 0 ? -1 : (diff > 0 ? 1 : 0);
	}
}
