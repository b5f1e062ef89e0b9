/*
 * Stores login values in one private preferences file named by NAME, so every Cookie instance
 * reads and writes the same data; each set writes one key with commit, which saves before
 * returning.
 */
package com.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录信息的存储：所有实例共用同一个 SharedPreferences 文件。
 */
public class Cookie {
	private static final String NAME = "cookie";
	private SharedPreferences share;

	public Cookie(Context context) {
		share = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public SharedPreferences getShare() {
		return share;
	}

	public void set(String key, String value) {
		share.edit().putString(key, value).commit();
	}

	public void set(String key, int value) {
		share.edit().putInt(key, value).commit();
	}

	public void set(String key, boolean value) {
		share.edit().putBoolean(key, value).commit();
	}
}
