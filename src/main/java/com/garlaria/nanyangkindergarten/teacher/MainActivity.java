/*
 * Builds the staff home screen as a row of text tabs over one content area. addTabs picks the tab
 * set. Each addTab adds its fragment hidden, plus a tab view whose click calls select. select
 * hides the current fragment, shows the chosen one, marks only its tab and records the index in
 * current. onRestart rebuilds the shown fragment's view.
 */
package com.garlaria.nanyangkindergarten.teacher;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.utils.Cookie;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.educational.fragment.EducationalAddressFragment;
import com.garlaria.nanyangkindergarten.educational.fragment.EducationalSquareFragment;
import com.garlaria.nanyangkindergarten.educational.fragment.MyEducationalFragment;
import com.garlaria.nanyangkindergarten.kindergartenleader.fragment.KindergartentAddressFragment;
import com.garlaria.nanyangkindergarten.kindergartenleader.fragment.MyKindergartentFragment;
import com.garlaria.nanyangkindergarten.teacher.fragment.FunctionFragment;
import com.garlaria.nanyangkindergarten.teacher.fragment.MyTeacherFragment;
import com.garlaria.nanyangkindergarten.teacher.fragment.TeacherAddressFragment;
import com.garlaria.nanyangkindergarten.teacher.fragment.TeacherSignFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 教职工的首页：按登录时保存的身份显示带班老师（isAdmin 2）、园长（RoleId 1）或教务的标签页。
 */
public class MainActivity extends FragmentActivity {
	/** 账号在别处登录 */
	public boolean isConflict = false;
	private LinearLayout main_tabs;
	private final List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * -1 until the first select, so there is nothing to hide then. onRestart relies on select(0)
	 * having run in onCreate.
	 */
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Null stops the fragment manager restoring fragments from saved state, which would
		// otherwise sit beside the fresh ones addTabs adds.
		super.onCreate(null);
		setContentView(R.layout.activity_main);
		main_tabs = (LinearLayout) findViewById(R.id.main_tabs);
		addTabs(new Cookie(this));
		// Every branch of addTabs adds at least one tab, so index 0 exists.
		select(0);
	}

	protected void addTabs(Cookie cookie) {
		// isAdmin is checked first, so isAdmin 2 with RoleId 1 still gives the four teacher tabs.
		if (cookie.getShare().getInt("isAdmin", 0) == 2) {
			addTab("签到", new TeacherSignFragment());
			addTab("功能", FunctionFragment.of("消息", "班级时光", "多彩生活", "成长寄语", "入园事项"));
			addTab("通讯录", new TeacherAddressFragment());
			addTab("我的", new MyTeacherFragment());
		} else if (cookie.getShare().getInt("RoleId", 0) == 1) {
			addTab("通讯录", new KindergartentAddressFragment());
			addTab("我的", new MyKindergartentFragment());
		} else {
			addTab("广场", new EducationalSquareFragment());
			addTab("通讯录", new EducationalAddressFragment());
			addTab("我的", new MyEducationalFragment());
		}
	}

	/**
	 * 加一个标签页，返回它的标签（子类可改它的文字，如未读数）。
	 */
	protected TextView addTab(String title, Fragment fragment) {
		// Taken before adding, so it is this fragment's index in fragments and this tab's index in
		// main_tabs, as long as tabs are added only here.
		final int index = fragments.size();
		fragments.add(fragment);
		// Added hidden so that only the fragment chosen by select is visible.
		getSupportFragmentManager().beginTransaction().add(R.id.main_content, fragment).hide(fragment).commit();
		TextView tab = (TextView) getLayoutInflater().inflate(R.layout.item_main_tab, main_tabs, false);
		tab.setText(title);
		tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select(index);
			}
		});
		main_tabs.addView(tab);
		return tab;
	}

	private void select(int index) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (current >= 0) {
			transaction.hide(fragments.get(current));
		}
		transaction.show(fragments.get(index)).commit();
		for (int i = 0; i < main_tabs.getChildCount(); i++) {
			// Example: select(2) with three tabs marks only the third tab selected.
			main_tabs.getChildAt(i).setSelected(i == index);
		}
		current = index;
	}

	/**
	 * 从其他界面回来时重建当前标签页，使它显示最新保存的信息（如切换后的孩子）。
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		Fragment fragment = fragments.get(current);
		// Detach then attach rebuilds the fragment's view. Allowing state loss avoids an exception
		// if state was already saved while the activity was stopped.
		getSupportFragmentManager().beginTransaction().detach(fragment).attach(fragment).commitAllowingStateLoss();
	}
}
