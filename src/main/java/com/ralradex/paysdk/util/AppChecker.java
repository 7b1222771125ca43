package com.ralradex.paysdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.ralradex.paysdk.care.CareListDao;

public final class AppChecker {

	
	/**
	 * @return true if appPk exists in care list.
	 */
	public static boolean isInCareList(String appPk, Context context) {
		// Null or empty names return false without opening CareListDao.
		if(TextUtils.isEmpty(appPk)) {
			return false;
		}
		return new CareListDao(context).isInCareList(appPk);
	}
	

}
