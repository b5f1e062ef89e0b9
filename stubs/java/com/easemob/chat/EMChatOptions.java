// Stand-in for the chat SDK (a messaging service that can't be had): the notification options.
package com.easemob.chat;

public class EMChatOptions {
	boolean notificationEnable = true;
	boolean noticeBySound = true;
	boolean noticedByVibrate = true;

	public void setNotificationEnable(boolean enable) {
		notificationEnable = enable;
	}

	public void setNoticeBySound(boolean sound) {
		noticeBySound = sound;
	}

	public void setNoticedByVibrate(boolean vibrate) {
		noticedByVibrate = vibrate;
	}
}
