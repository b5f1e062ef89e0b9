// Stand-in for the chat SDK (a messaging service that can't be had): the chat manager, in memory.
package com.easemob.chat;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private EMChatOptions chatOptions = new EMChatOptions();

	public static EMChatManager getInstance() {
		return instance;
	}

	public EMChatOptions getChatOptions() {
		return chatOptions;
	}

	public void setChatOptions(EMChatOptions options) {
		chatOptions = options;
	}
}
