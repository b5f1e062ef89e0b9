/*
 * Serves a fixed list of prebuilt TouchImageView pages to a ViewPager. The page view itself is the
 * key returned by instantiateItem, so isViewFromObject is an identity check.
 */
package com.garlaria.nanyangkindergarten.picture;

import java.util.ArrayList;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 看大图页面的 ViewPager 适配器，每页一张 TouchImageView
 */
public class ViewPagerAdapter extends PagerAdapter {
	private final ArrayList<TouchImageView> list;

	public ViewPagerAdapter(Context context, ArrayList<TouchImageView> list) {
		// The list is stored, not copied, so changes made to it later are seen by getCount.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		TouchImageView view = list.get(position);
		// The same view object comes back each time its page is recreated, and a view can have
		// only one parent. Any container it is still in is removed first, or addView throws
		// IllegalStateException.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Detaches the page view but keeps it in the list for reuse.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
