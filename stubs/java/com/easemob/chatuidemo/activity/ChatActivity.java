// Stand-in for the chat SDK's demo UI: the single chat screen (messages, a text box and a send button).
package com.easemob.chatuidemo.activity;

import java.util.ArrayList;
import java.util.List;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

public class ChatActivity extends BaseActivity {
	public static final int ID_TITLE = android.R.id.title;
	public static final int ID_LIST = android.R.id.list;
	public static final int ID_EDIT = android.R.id.edit;
	public static final int ID_SEND = android.R.id.button1;

	private String toChatUsername;
	private EditText editText;
	private final List<String> lines = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toChatUsername = getIntent().getStringExtra("userId");
		String userName = getIntent().getStringExtra("userName");
		String title = userName != null && userName.length() > 0 ? userName : toChatUsername;
		setTitle(title);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		TextView titleView = new TextView(this);
		titleView.setId(ID_TITLE);
		titleView.setText(title);
		titleView.setTextSize(18);
		titleView.setPadding(16, 16, 16, 16);
		root.addView(titleView);

		ListView listView = new ListView(this);
		listView.setId(ID_LIST);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines);
		listView.setAdapter(adapter);
		root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

		LinearLayout bar = new LinearLayout(this);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		editText = new EditText(this);
		editText.setId(ID_EDIT);
		bar.addView(editText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		Button send = new Button(this);
		send.setId(ID_SEND);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendText();
			}
		});
		bar.addView(send);
		root.addView(bar);

		setContentView(root);
		refresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	/**
	 * Only text messages the current user sends are stored and listed here; the demo chat screen
	 * also sends voice, pictures and more, and shows incoming messages as they arrive.
	 */
	private void sendText() {
		String content = editText.getText().toString();
		if (content.trim().length() == 0 || toChatUsername == null) {
			return;
		}
		EMChatManager.getInstance().sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
		editText.setText("");
		refresh();
	}

	private void refresh() {
		lines.clear();
		if (toChatUsername != null) {
			for (EMMessage message : EMChatManager.getInstance().getConversation(toChatUsername).getAllMessages()) {
				lines.add(message.getFrom() + ": " + message.getText());
			}
		}
		adapter.notifyDataSetChanged();
	}
}
