package com.ralradex.paysdk.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.ralradex.paysdk.config.MetaConfig;

import java.lang.reflect.Field;

public final class ResourceUtil {

	public static int getResId(Context context, String type,
			String name) {
		int resId = 0;
		try {
			String pkgName = context.getPackageName();
			resId = lookupResId(pkgName, type, name);
		} catch (Exception e1) {
			String pkgName = MetaConfig.getPkgName();
			try {
				resId = lookupResId(pkgName, type, name);
			} catch (Exception e2) {
				Toast toast = Toast.makeText(context, "resource not found, "
						+ e1.getMessage(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 150);
				toast.show();
			}
		}
		return resId;
	}
	/**获取app的资源id*/
	private static int lookupResId(String pkgName, String type,
			String name) throws ClassNotFoundException,
			IllegalAccessException, NoSuchFieldException {
		Class<?> rClass = Class.forName(pkgName + ".R$" + type);
		Field field = rClass.getField(name);
		return field.getInt(null);
	}

	public static int[] getResIds(Context context, String type,
			String name) {
		int[] resids = {};
		try {
			String pkgName = context.getPackageName();
			resids = lookupResIds(pkgName, type, name);
		} catch (Exception e1) {
			String pkgName = MetaConfig.getPkgName();
			try {
				resids = lookupResIds(pkgName, type, name);
			} catch (Exception e2) {
				Toast toast = Toast.makeText(context, "resource not found, "
						+ e1.getMessage(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 150);
				toast.show();
				resids = new int[0];
			}
		}
		return resids;
	}

	private static int[] lookupResIds(String pkgName, String type,
			String name) throws ClassNotFoundException,
			IllegalAccessException, NoSuchFieldException {
		Class<?> rClass = Class.forName(pkgName + ".R$" + type);
		Field field = rClass.getField(name);
		return (int[]) field.get(null);
	}

	public static String getString(Context context, String key, String def) {
		String value = def;
		try {
			value = context.getResources().getString(
					getResId(context, "string", key));
		} catch (Exception e) {
		}
		return value;
	}

}
