// Stand-in for the chat SDK's demo UI: the conversation list adapter (avatar, name, last message, time, unread count).
package com.easemob.chatuidemo.adapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.entity.ChatInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 会话列表：每行显示对方的头像和名字（来自同一用户的 ChatInfo）、最后一条消息、时间和未读数。
 */
public class ChatAllHistoryAdapter extends ArrayAdapter<EMConversation> {
	private final LayoutInflater inflater;
	private final List<ChatInfo> chatInfo;
	private final DisplayImageOptions options;

	public ChatAllHistoryAdapter(Context context, int textViewResourceId, List<EMConversation> objects,
			List<ChatInfo> chatInfo) {
		super(context, textViewResourceId, objects);
		this.inflater = LayoutInflater.from(context);
		this.chatInfo = chatInfo;
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_user)
				.showImageForEmptyUri(R.drawable.default_user)
				.showImageOnFail(R.drawable.default_user).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_chat_history, parent, false);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.message = (TextView) convertView.findViewById(R.id.message);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.unreadLabel = (TextView) convertView.findViewById(R.id.unread_msg_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EMConversation conversation = getItem(position);
		String username = conversation.getUserName();
		// 删除会话后 ChatInfo 列表不跟着变，所以按用户名而不是按下标找
		ChatInfo info = null;
		for (ChatInfo ci : chatInfo) {
			if (username.equals(ci.name)) {
				info = ci;
				break;
			}
		}
		String name = info != null && info.userName != null && info.userName.length() > 0 ? info.userName : username;
		holder.name.setText(name);
		ImageLoader.getInstance().displayImage(info != null ? info.Head : null, holder.avatar, options);

		int unread = conversation.getUnreadMsgCount();
		if (unread > 0) {
			holder.unreadLabel.setText(String.valueOf(unread));
			holder.unreadLabel.setVisibility(View.VISIBLE);
		} else {
			holder.unreadLabel.setVisibility(View.INVISIBLE);
		}

		EMMessage lastMessage = conversation.getLastMessage();
		if (lastMessage != null) {
			// Every last message is shown as its plain text, where the demo adapter shows a
			// placeholder for pictures, voice and other kinds of message.
			holder.message.setText(lastMessage.getText());
			holder.time.setText(timeText(lastMessage.getMsgTime()));
		} else {
			holder.message.setText("");
			holder.time.setText("");
		}
		return convertView;
	}

	/** 今天的消息只显示时分，更早的显示月日。 */
	private static String timeText(long time) {
		String pattern = DateUtils.isToday(time) ? "HH:mm" : "MM-dd HH:mm";
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	private static class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView message;
		TextView time;
		TextView unreadLabel;
	}
}
