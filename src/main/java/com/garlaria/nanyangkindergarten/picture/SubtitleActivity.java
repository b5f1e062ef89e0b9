/*
 * Screen for typing caption text. Back, relabeled as cancel, closes without setting a result. Add,
 * relabeled as done, returns the typed text in "result_value" with result code 11 and refuses
 * empty input with a toast.
 */
package com.garlaria.nanyangkindergarten.picture;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.activity.MyBaseActivity;

/**
 * 添加字幕界面；
 */
public class SubtitleActivity extends MyBaseActivity{
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.add)
	private TextView add;
	@ViewInject(R.id.back)
	private TextView back;
	@ViewInject(R.id.edt_content)
	private EditText edt_content;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subtitle);
		ViewUtils.inject(this);
		// The title is left blank for this screen.
		name.setText("");
		back.setText("取消");
		add.setText("完成");
	}

	@OnClick({R.id.back,R.id.add})
	public void click(View v){
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.add:
			// Only a completely empty field is rejected; whitespace such as " " passes and is
			// returned as is.
			if(!"".equals(edt_content.getText().toString())){
				Intent intent = new Intent();
				intent.putExtra("result_value", edt_content.getText().toString());
				setResult(11, intent);
				finish();
			}else{
				Toast.makeText(this, "请您输入合适的内容！", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
	
}
