// Stand-in for the chat SDK's app library: the helper that holds the app's model; the app creates it.
package com.easemob.applib.controller;

import com.easemob.applib.model.HXSDKModel;
import com.easemob.chat.EMChatManager;

public abstract class HXSDKHelper {
	private static HXSDKHelper instance;
	private HXSDKModel model;

	protected HXSDKHelper() {
		instance = this;
		// the app creates one helper at each start: the chat service starts afresh, as in a new process
		EMChatManager.reset();
	}

	public static HXSDKHelper getInstance() {
		return instance;
	}

	protected abstract HXSDKModel createModel();

	public HXSDKModel getModel() {
		if (model == null) {
			model = createModel();
		}
		return model;
	}
}
