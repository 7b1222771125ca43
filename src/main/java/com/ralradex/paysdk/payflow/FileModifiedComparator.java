package com.ralradex.paysdk.payflow;

import java.io.File;
import java.util.Comparator;

final class FileModifiedComparator implements Comparator{	
	@Override
	public final int compare(Object file1, Object file2) {
		File f1=(File)file1;
		File f2=(File)file2;
		// Sorts oldest first. The long difference is reduced to its sign rather than cast to int,
		// which could flip it.
		long diff = f1.lastModified()-f2.lastModified();
		int re = diff < 0 ? -1 : (diff > 0 ? 1 : 0);
		return re;
	}
}
