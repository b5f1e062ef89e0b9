/*
 * Shows the change-email layout and adds no behaviour beyond the base activity.
 */
package com.garlaria.nanyangkindergarten.activity;

import android.os.Bundle;

import com.garlaria.nanyangkindergarten.R;

public class ChangeEmailActivity extends MyBaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_email);
	}

}
