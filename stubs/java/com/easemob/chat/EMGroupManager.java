// Stand-in for the chat SDK (a messaging service that can't be had): the group manager; nothing creates groups.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	/** The groups of this app process: none. */
	public List<EMGroup> getAllGroups() {
		return new ArrayList<EMGroup>();
	}
}
