package com.garlaria.nanyangkindergarten.parent;

import com.common.utils.Cookie;
import com.garlaria.nanyangkindergarten.parent.fragment.MyParentFragment;
import com.garlaria.nanyangkindergarten.teacher.MainActivity;

/**
 * 家长的首页
 */
public class ParentActivity extends MainActivity {

	@Override
	protected void addTabs(Cookie cookie) {
		addTab("我的", new MyParentFragment());
	}
}
