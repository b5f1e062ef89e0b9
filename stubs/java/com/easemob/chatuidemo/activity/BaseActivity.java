// Stand-in for the chat SDK demo UI's base activity: the back button closes the screen.
package com.easemob.chatuidemo.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;

public class BaseActivity extends FragmentActivity {

	public void back(View view) {
		finish();
	}
}
