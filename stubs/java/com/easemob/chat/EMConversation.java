// Stand-in for the chat SDK (a messaging service that can't be had): a single chat's messages, in memory.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	private final String userName;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public boolean isGroup() {
		return false;
	}

	public List<EMMessage> getAllMessages() {
		return messages;
	}

	public EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	/** Messages received and not yet read: none, the stand-in only holds what the current user sends. */
	public int getUnreadMsgCount() {
		return 0;
	}

	void addMessage(EMMessage message) {
		messages.add(message);
	}
}
