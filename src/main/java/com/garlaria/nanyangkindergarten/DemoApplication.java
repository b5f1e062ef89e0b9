/*
 * Application subclass that keeps itself in a static field and, at startup, initializes the shared
 * image loader and the chat SDK helper with this app's settings model.
 */
package com.garlaria.nanyangkindergarten;

import android.app.Application;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.applib.model.HXSDKModel;
import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class DemoApplication extends Application {
	private static DemoApplication instance;

	/**
	 * Returns null until onCreate has run.
	 */
	public static DemoApplication getInstance() {
		return instance;
	}

	/** 当前登录的环信用户名 */
	public String getUserName() {
		// Reads the chat SDK's current user on each call; nothing is cached here.
		return EMChatManager.getInstance().getCurrentUser();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 图片加载器：头像等都通过它显示
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// 环信设置：消息提醒的开关保存在 DemoHXSDKModel 中
		new HXSDKHelper() {
			@Override
			protected HXSDKModel createModel() {
				return new DemoHXSDKModel(DemoApplication.this);
			}
		};
	}
}
