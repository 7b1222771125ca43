package com.ralradex.paysdk.util;

import android.content.Context;
import android.util.DisplayMetrics;

public final class DisplayUtil {

	public static float getDensity(Context context) {
		float density = 1.0f;
		try {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			density = dm.density;
		} catch (Throwable e) {
			density = 1.0f;
			e.printStackTrace();
		}
		return density;
	}

	public static int getScreenWidth(Context context) {
		int screenWidth = 0;
		try {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			screenWidth = dm.widthPixels;
		} catch (Throwable e) {
			screenWidth = 0;
			e.printStackTrace();
		}
		return screenWidth;
	}

	public static int getScreenHeight(Context context) {
		int screenHeight = 0;
		try {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			screenHeight = dm.heightPixels;
		} catch (Throwable e) {
			screenHeight = 0;
			e.printStackTrace();
		}
		return screenHeight;
	}

}
