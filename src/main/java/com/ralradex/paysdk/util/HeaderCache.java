package com.ralradex.paysdk.util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONObject;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按名称（如"webview"、"sharesdk"）保存请求头列表，供之后的请求读取
 */
public final class HeaderCache {
	private static final String PREFS_NAME = "headercache";

	public static void save(Context context, String name, List<Header> headers) {
		try {
			JSONArray array = new JSONArray();
			// A null list saves "[]", which load reads back as an empty list.
			if (headers != null) {
				for (Header header : headers) {
					JSONObject item = new JSONObject();
					item.put("name", header.getName());
					// A null value leaves the key out, and load reads it back as null through
					// optString.
					item.put("value", header.getValue());
					array.put(item);
				}
			}
			SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
					Context.MODE_PRIVATE);
			// Each name replaces its earlier list, and commit writes synchronously.
			prefs.edit().putString(name, array.toString()).commit();
		} catch (Exception e) {
			LogUtil.logError(e);
		}
	}

	/**
	 * 读取保存的请求头，没有保存过时返回空列表
	 */
	public static List<Header> load(Context context, String name) {
		// Created before the try, so every failure still returns a list and never null.
		List<Header> headers = new ArrayList<Header>();
		try {
			SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
					Context.MODE_PRIVATE);
			String text = prefs.getString(name, null);
			if (text != null) {
				JSONArray array = new JSONArray(text);
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					// getString throws on a missing name and ends the loop. Headers read before it
					// are kept and returned.
					headers.add(new BasicHeader(item.getString("name"), item
							.optString("value", null)));
				}
			}
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		return headers;
	}
}
