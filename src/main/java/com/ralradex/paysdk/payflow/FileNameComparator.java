/*
 * Orders files by name length, longest first, and names of equal length in reverse lexical order;
 * for example "b10" comes before "a10", and both come before "z9".
 */
package com.ralradex.paysdk.payflow;

import java.io.File;
import java.util.Comparator;

final class FileNameComparator implements Comparator<File>{	 
	//按名称判断顺序
	@Override
	public final int compare(File f1, File f2) {
	
		String n1 = f1.getName();
		String n2 = f2.getName();
		
		return n1.length() > n2.length() ? -1 : n1.length() < n2.length() ? 1 : n2.compareTo(n1);
	}
	
}
