package com.veldavia.gcld.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Static holders; setClipboard must be called before copyToClipboard, or clip is null.
 */
public class DeviceHelper {
	private static Context game_context;
	private static ClipboardManager clip;
	
	public static void setContext(Context c) {
		game_context = c;
	}
	public static void setClipboard(ClipboardManager c) {
		clip = c;
	}
	public static void copyToClipboard(String c)
	{
		 // The label is the clip description and is not pasted; only c is copied.
		 ClipData textc = ClipData.newPlainText("兑换码", c);
         clip.setPrimaryClip(textc);
	}
}
