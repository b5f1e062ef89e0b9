/*
 * Shows an about screen that reuses the shared back/add/name header with the add control hidden.
 * Tapping the about row opens the introduction screen. Tapping the version row shows a long toast
 * with the installed version name, which is read from the package manager.
 */
package com.garlaria.nanyangkindergarten.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garlaria.nanyangkindergarten.IntroduceActivity;
import com.garlaria.nanyangkindergarten.R;

public class AboutActivity extends MyBaseActivity{
	@ViewInject(R.id.back)private ImageView back;
	@ViewInject(R.id.add)private TextView add;
	@ViewInject(R.id.name) private TextView name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// Injection binds the annotated fields to views in the current layout, so the layout has
		// to be set first.
		ViewUtils.inject(this);
		
		name.setText(getResources().getString(R.string.about));
		add.setVisibility(View.GONE);
	}
	
	@OnClick({R.id.back})
	public void back(View v){
		finish();
	}
	@OnClick(R.id.rl_about)
	public void about(View v){
		Intent intent=new Intent(this,IntroduceActivity.class);
			startActivity(intent);
			
	}

	@OnClick(R.id.rl_version)
	public void version(View v){
		Toast.makeText(this, "版本:"+getVersion(), Toast.LENGTH_LONG).show();
	}
	//得到版本号
	private String getVersion() {
		String st = getResources().getString(R.string.Version_number_is_wrong);
		PackageManager pm = getPackageManager();
		try {
			PackageInfo packinfo = pm.getPackageInfo(getPackageName(), 0);
			st = packinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return st;
	}
}
