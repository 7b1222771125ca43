// Stand-in for cocos2d-x's Cocos2dxHelper: where the game may write (the app's files folder).
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxHelper {

	private static Context context;

	static void init(Context activity) {
		context = activity.getApplicationContext();
	}

	public static String getCocos2dxWritablePath() {
		return context.getFilesDir().getAbsolutePath();
	}
}
