/*
 * Persists three chat notification switches in the private preferences file hxsdk_settings; each
 * setter commits one boolean and the matching getter reads it back.
 */
package com.garlaria.nanyangkindergarten;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.applib.model.HXSDKModel;

/**
 * 消息提醒设置（通知、声音、震动），保存在 SharedPreferences 中。
 */
public class DemoHXSDKModel extends HXSDKModel {
	private SharedPreferences preferences;

	public DemoHXSDKModel(Context context) {
		preferences = context.getSharedPreferences("hxsdk_settings", Context.MODE_PRIVATE);
	}

	@Override
	public void setSettingMsgNotification(boolean paramBoolean) {
		// The key strings must match between the setters and the getters.
		preferences.edit().putBoolean("notification", paramBoolean).commit();
	}

	@Override
	public void setSettingMsgSound(boolean paramBoolean) {
		preferences.edit().putBoolean("sound", paramBoolean).commit();
	}

	@Override
	public void setSettingMsgVibrate(boolean paramBoolean) {
		preferences.edit().putBoolean("vibrate", paramBoolean).commit();
	}

	public boolean getSettingMsgNotification() {
		// Defaults to true, so notification, sound and vibration all start enabled until a setter
		// stores false.
		return preferences.getBoolean("notification", true);
	}

	public boolean getSettingMsgSound() {
		return preferences.getBoolean("sound", true);
	}

	public boolean getSettingMsgVibrate() {
		return preferences.getBoolean("vibrate", true);
	}
}
