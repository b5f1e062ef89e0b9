/*
 * Shows a prompt with up to two buttons, whose title, message, labels and visibility come from
 * intent extras, and returns the pressed button as the activity result code. Without extras, only
 * the second button shows, labelled "我知道了".
 */
package com.garlaria.nanyangkindergarten.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.common.utils.Cookie;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garlaria.nanyangkindergarten.R;

public class TipBoxActivity extends Activity {



	@ViewInject(R.id.tv_title)
	private TextView tv_title;//标题
	@ViewInject(R.id.tv_content)
	private TextView tv_content;
	@ViewInject(R.id.tv_1)
	private TextView tv_1;
	@ViewInject(R.id.tv_2)
	private TextView tv_2;
	
	private boolean isVisable1=false;
	private boolean isVisable2=false;
	
	private String tv1;
	private String tv2;
	private String title;
	private String content;
	
	Cookie cookie;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tip_box);
		ViewUtils.inject(this);
		
		title = getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("content");
		tv1 = getIntent().getStringExtra("tv1");
		tv2 = getIntent().getStringExtra("tv2");
		isVisable1 = getIntent().getBooleanExtra("isVisable1",false);
		// The defaults differ: the first button is hidden and the second is shown unless the
		// caller says otherwise.
		isVisable2 = getIntent().getBooleanExtra("isVisable2",true);
		if(isVisable1){
			tv_1.setVisibility(View.VISIBLE);
		}else{
			tv_1.setVisibility(View.GONE);
		}
		if(isVisable2){
			tv_2.setVisibility(View.VISIBLE);
		}else{
			tv_2.setVisibility(View.GONE);
		}
		if(title!=null){
			tv_title.setText(title);
		}
		if(content!=null){
			tv_content.setText(content);
		}
		if(tv1!=null){
			tv_1.setText(tv1);
		}
		if(tv2!=null){
			tv_2.setText(tv2);
		}else{
			tv_2.setText("我知道了");
		}
	}
	@OnClick(R.id.tv_1)
	public void OnClick1(View v){
		// The caller reads result 1 for the first button and 2 for the second.
		setResult(1);
		finish();
	}
	@OnClick(R.id.tv_2)
	public void OnClick2(View v){
		setResult(2);
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press closes the screen with a slide-down animation and sets no result
		// code of its own.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(0, R.anim.push_bottom_out);
		}
		return super.onKeyDown(keyCode, event);
	}

}
