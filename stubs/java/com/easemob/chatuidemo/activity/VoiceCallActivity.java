// Stand-in for the chat SDK's demo UI: the voice call screen (calling the peer, a hang-up button).
package com.easemob.chatuidemo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class VoiceCallActivity extends BaseActivity {
	public static final int ID_HANG_UP = android.R.id.button2;

	protected String callTitle() {
		return "语音通话";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String un = getIntent().getStringExtra("un");
		if (un == null || un.length() == 0) {
			un = getIntent().getStringExtra("username");
		}
		setTitle(callTitle());

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(16, 16, 16, 16);

		TextView title = new TextView(this);
		title.setId(android.R.id.title);
		title.setText(callTitle());
		title.setTextSize(18);
		root.addView(title);

		TextView state = new TextView(this);
		state.setId(android.R.id.text1);
		// No call is placed: the screen only shows this text, and hang-up just closes it, where
		// the demo places the call through the chat SDK.
		state.setText("正在呼叫 " + un);
		root.addView(state);

		Button hangUp = new Button(this);
		hangUp.setId(ID_HANG_UP);
		hangUp.setText("挂断");
		hangUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		root.addView(hangUp);

		setContentView(root);
	}
}
