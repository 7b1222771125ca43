package com.veldavia.gcld.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Static holders; setClipboard must be called before copyToClipboard, or clipboard is null.
 */
public class DeviceHelper {
	private static Context game_context;
	private static ClipboardManager clipboard;
	
	public static void setContext(Context context) {
		game_context = context;
	}
	public static void setClipboard(ClipboardManager clipboard) {
		DeviceHelper.clipboard = clipboard;
	}
	public static void copyToClipboard(String text)
	{
		 // The label is the clip description and is not pasted; only text is copied.
		 ClipData clipData = ClipData.newPlainText("兑换码", text);
         clipboard.setPrimaryClip(clipData);
	}
}
