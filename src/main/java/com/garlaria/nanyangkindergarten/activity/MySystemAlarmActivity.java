/*
 * Settings screen that injects its views, titles the header and hides the header's add icon; the
 * back control finishes it.
 */
package com.garlaria.nanyangkindergarten.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garlaria.nanyangkindergarten.R;

/**
 * 提醒设置
 */
public class MySystemAlarmActivity extends MyBaseActivity {
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.add)
	private ImageView add;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mysystem_alarm);
		// Injection must precede the field uses below, which are null until then.
		ViewUtils.inject(this);
		name.setText("提醒设置");
		// INVISIBLE keeps the icon's space, so the title layout does not shift.
		add.setVisibility(View.INVISIBLE);
	}

	@OnClick(R.id.back)
	public void back(View v) {
		finish();
	}
}
