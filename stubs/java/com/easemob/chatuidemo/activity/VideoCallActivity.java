// Stand-in for the chat SDK's demo UI: the video call screen (the voice call screen with its own title).
package com.easemob.chatuidemo.activity;

public class VideoCallActivity extends VoiceCallActivity {

	@Override
	protected String callTitle() {
		return "视频通话";
	}
}
