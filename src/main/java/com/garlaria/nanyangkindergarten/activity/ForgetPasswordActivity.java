/*
 * Shows the first step of password recovery: an account field with a user icon and a next button
 * that opens FindPasswordActivity. The entered account is not passed to that screen. The shared
 * header's back control finishes this activity and its add control is hidden.
 */
package com.garlaria.nanyangkindergarten.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlaria.nanyangkindergarten.R;

public class ForgetPasswordActivity extends MyBaseActivity{
	private EditText forget_accounts;
	private Button forget_next;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		initView();
		titleClick();
	}

	
	//头部控件点击
		public void titleClick(){
			ImageView im_back = (ImageView) findViewById(R.id.back);//返回
			ImageView im_add = (ImageView) findViewById(R.id.add);//保存
			TextView tx_name = (TextView) findViewById(R.id.name);//标题
			
			im_back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			im_add.setVisibility(View.INVISIBLE);
			
		}
		
		public void initView(){
			forget_accounts=(EditText)findViewById(R.id.forget_accounts);
			forget_next=(Button)findViewById(R.id.forget_next);
			
			Drawable drawable = getResources().getDrawable(R.drawable.login_dl_xtb_yh);
			// setCompoundDrawables draws a drawable using its own bounds, and a freshly loaded
			// drawable has none. The icon is therefore sized here to 60×60 pixels; without bounds
			// it would not appear.
			drawable.setBounds(0, 0, 60, 60);
			forget_accounts.setCompoundDrawables(drawable, null, null, null);
			Drawable drawable2 = getResources().getDrawable(R.drawable.login_dl_xtb_mm);
			
			forget_next.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The next screen is stacked on top, so this activity stays in the back stack
					// and going back returns to it.
					startActivity(new Intent(ForgetPasswordActivity.this,FindPasswordActivity.class));
					
				}
			});
			
		}
}
