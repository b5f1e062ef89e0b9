// Stand-in for the chat SDK (a messaging service that can't be had): a contact, the base of a group.
package com.easemob.chat;

public class EMContact {
	protected String username;

	public EMContact(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}
}
