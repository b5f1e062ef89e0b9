// Stand-in for the chat SDK (a messaging service that can't be had): a chat group.
package com.easemob.chat;

public class EMGroup extends EMContact {
	private final String groupName;

	public EMGroup(String groupId, String groupName) {
		super(groupId);
		this.groupName = groupName;
	}

	public String getGroupId() {
		return username;
	}

	public String getGroupName() {
		return groupName;
	}
}
