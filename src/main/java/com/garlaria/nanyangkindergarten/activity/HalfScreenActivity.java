/*
 * Shows the strings passed in the "listvalue" extra as a picker. Choosing an item sets its
 * position plus one as the result code and closes with a slide-out animation. The cancel row and
 * the back key close with the same animation without setting a result, so the caller gets the
 * default RESULT_CANCELED. If the extra is absent, the activity finishes at once.
 */
package com.garlaria.nanyangkindergarten.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.apater.HalfScreenAdapter;

import java.util.List;

public class HalfScreenActivity extends MyBaseActivity{
	@ViewInject(R.id.iv_half_screenlist)
	private ListView iv_half_screenlist;
	@ViewInject(R.id.ly_cancel)
	private LinearLayout ly_cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_half_screen);
		ViewUtils.inject(this);
		// The cast is unchecked, so callers must put a Serializable List<String> under
		// "listvalue".
		@SuppressWarnings("unchecked")
		List<String> list = (List<String>) getIntent().getSerializableExtra("listvalue");
		if(list!=null){
			iv_half_screenlist.setAdapter(new HalfScreenAdapter(this, list));
			iv_half_screenlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int postion, long id) {
					// Adding one keeps every choice distinct from RESULT_CANCELED (0). For
					// example, the third row, position 2, returns result code 3.
					setResult(postion+1);
					finish();
					// Called right after finish: no enter animation, and the closing screen slides
					// out with push_bottom_out.
					overridePendingTransition(0, R.anim.push_bottom_out);
				}
				
			});
		}else{
			finish();
		}
		
		ly_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.push_bottom_out);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 matches only the first press, not auto-repeat events from a held
		// key. The super call still runs afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(0, R.anim.push_bottom_out);
		}
		return super.onKeyDown(keyCode, event);

	}
}
