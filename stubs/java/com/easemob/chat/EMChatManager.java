// Stand-in for the chat SDK (a messaging service that can't be had): the chat manager, in memory.
package com.easemob.chat;

import java.util.Hashtable;

import com.easemob.EMCallBack;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private EMChatOptions chatOptions = new EMChatOptions();
	private final Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();
	private String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	/** Stand-in only: the state of a fresh app process; HXSDKHelper's constructor calls it at each app start. */
	public static void reset() {
		synchronized (instance) {
			instance.chatOptions = new EMChatOptions();
			instance.conversations.clear();
			instance.currentUser = null;
		}
	}

	public EMChatOptions getChatOptions() {
		return chatOptions;
	}

	public void setChatOptions(EMChatOptions options) {
		chatOptions = options;
	}

	/** Logs in at once: onSuccess(), or onError() when the username is empty. */
	public void login(String username, String password, EMCallBack callback) {
		if (username == null || username.length() == 0) {
			if (callback != null) {
				callback.onError(-1, "username is empty");
			}
			return;
		}
		synchronized (this) {
			currentUser = username;
		}
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public synchronized void logout() {
		currentUser = null;
	}

	public synchronized boolean isConnected() {
		return currentUser != null;
	}

	public synchronized String getCurrentUser() {
		return currentUser;
	}

	public synchronized EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username);
			conversations.put(username, conversation);
		}
		return conversation;
	}

	public Hashtable<String, EMConversation> getAllConversations() {
		return conversations;
	}

	/** Removes the conversation with {@code username} and its messages; false when there was none. */
	public synchronized boolean deleteConversation(String username, boolean isGroup) {
		return conversations.remove(username) != null;
	}

	/** Stores the message in the conversation with its receiver. */
	public synchronized void sendMessage(EMMessage message) {
		if (message.from == null) {
			message.from = currentUser;
		}
		getConversation(message.getTo()).addMessage(message);
	}
}
