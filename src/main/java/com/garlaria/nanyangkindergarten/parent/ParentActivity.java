/*
 * Fills MainActivity's tabs with the parent set and keeps the 消息 tab's label, so the label can
 * show an unread count summed from the chat SDK's conversations.
 */
package com.garlaria.nanyangkindergarten.parent;

import android.widget.TextView;

import com.common.utils.Cookie;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.garlaria.nanyangkindergarten.parent.fragment.MyParentFragment;
import com.garlaria.nanyangkindergarten.parent.fragment.ParticipationFragment;
import com.garlaria.nanyangkindergarten.parent.fragment.StudentChatFragment;
import com.garlaria.nanyangkindergarten.teacher.MainActivity;
import com.garlaria.nanyangkindergarten.teacher.fragment.FunctionFragment;

/**
 * 家长的首页
 */
public class ParentActivity extends MainActivity {
	/** 账号被服务器删除（这里没有地方删除账号） */
	private boolean isCurrentAccountRemoved = false;
	private TextView chatTab;

	@Override
	protected void addTabs(Cookie cookie) {
		addTab("出勤", new ParticipationFragment());
		// addTab returns the tab's TextView; keeping it lets updateUnreadLabel rewrite that label
		// later.
		chatTab = addTab("消息", new StudentChatFragment());
		addTab("功能", FunctionFragment.of("班级时光", "多彩生活", "每月主题", "适应期", "健康档案", "我的相簿", "活跃排行"));
		addTab("我的", new MyParentFragment());
	}

	/**
	 * 在“消息”标签上显示所有会话的未读消息总数。
	 */
	public void updateUnreadLabel() {
		int count = 0;
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			count += conversation.getUnreadMsgCount();
		}
		// Unread counts of 2 and 3 give "消息(5)", and zero restores the plain label. addTabs must
		// have run first so that chatTab is set.
		chatTab.setText(count > 0 ? "消息(" + count + ")" : "消息");
	}

	public boolean getCurrentAccountRemoved() {
		return isCurrentAccountRemoved;
	}
}
