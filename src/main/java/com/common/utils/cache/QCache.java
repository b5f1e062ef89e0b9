/*
 * Stores response strings by key in a private preferences file; get returns null for a key never
 * stored, and put overwrites any earlier value with a synchronous commit.
 */
package com.common.utils.cache;

import android.content.Context;

/**
 * 以请求地址为键的响应缓存。
 */
public class QCache {
	private static final String NAME = "qcache";

	public static String get(Context context, String key) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, null);
	}

	public static void put(Context context, String key, String value) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
