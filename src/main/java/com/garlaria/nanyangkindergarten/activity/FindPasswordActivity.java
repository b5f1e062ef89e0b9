/*
 * Shows the find-password screen under the shared header, titled "找回密码". The back control finishes
 * the activity and the add control is hidden.
 */
package com.garlaria.nanyangkindergarten.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlaria.nanyangkindergarten.R;

public class FindPasswordActivity extends MyBaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		titleClick();
	}

	
	//头部控件点击
		public void titleClick(){
			ImageView im_back = (ImageView) findViewById(R.id.back);//返回
			ImageView im_add = (ImageView) findViewById(R.id.add);//保存
			TextView tx_name = (TextView) findViewById(R.id.name);//标题
			
			tx_name.setText("找回密码");//修改标题
			im_back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// INVISIBLE, unlike GONE, keeps the control's space in the header, so the rest of the
			// header layout does not shift.
			im_add.setVisibility(View.INVISIBLE);
			
		}
}
