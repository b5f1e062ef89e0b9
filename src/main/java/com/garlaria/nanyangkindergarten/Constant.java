/*
 * Holds shared string keys: item identifiers for new friends, groups, chat rooms and robots, an
 * account-removed flag, and message attribute names for robot type and voice or video calls.
 */
package com.garlaria.nanyangkindergarten;

public class Constant {

	// 新的朋友
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	// 群聊
	public static final String GROUP_USERNAME = "item_groups";
	// 聊天室
	public static final String CHAT_ROOM = "item_chatroom";

	public static final String CHAT_ROBOT = "item_robots";

	// 账号在别处登录
	public static final String ACCOUNT_REMOVED = "account_removed";
	// 环信UI扩展

	public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";

	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";

	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
}
