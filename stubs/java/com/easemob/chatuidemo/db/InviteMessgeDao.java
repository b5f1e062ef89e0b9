// Stand-in for the chat SDK's demo UI: the invitation messages store, in memory (nothing stores invitations here).
package com.easemob.chatuidemo.db;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

public class InviteMessgeDao {
	/** The senders of the stored invitation messages, one entry a message. */
	private static final List<String> messages = new ArrayList<String>();

	public InviteMessgeDao(Context context) {
	}

	/** Deletes the invitation messages from {@code from}. */
	public void deleteMessage(String from) {
		synchronized (messages) {
			while (messages.remove(from)) {
			}
		}
	}
}
