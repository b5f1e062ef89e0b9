// Stand-in for the chat SDK (a messaging service that can't be had): a text message.
package com.easemob.chat;

public class EMMessage {
	String from;
	private final String to;
	private final String text;
	long msgTime;

	private EMMessage(String from, String to, String text) {
		this.from = from;
		this.to = to;
		this.text = text;
		this.msgTime = System.currentTimeMillis();
	}

	/** A text message from the current user to {@code toChatUsername}. */
	public static EMMessage createTxtSendMessage(String content, String toChatUsername) {
		return new EMMessage(EMChatManager.getInstance().getCurrentUser(), toChatUsername, content);
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public String getText() {
		return text;
	}
}
