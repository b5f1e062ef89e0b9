/*
 * Builds an auto-advancing banner: a ViewPager of caller-supplied page views, with a row of dots
 * laid over its bottom edge. addViews appends pages and dots together, so dot i matches page i,
 * and refreshes the adapter. A page selected by swipe or by the timed Runnable recolours the dots
 * and forwards its position to the optional listener. startPlay schedules the Runnable, which
 * reposts itself every three seconds until the view is detached from its window.
 */
package com.garlaria.nanyangkindergarten.view.viewPager;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动轮播的横幅：一页页的视图，下方一排圆点标出当前页，开始播放后每隔几秒翻到下一页。
 */
public class AbSlidingPlayView extends LinearLayout {
	/** 翻页的回调 */
	public interface AbOnChangeListener {
		void onChange(int position);
	}

	private static final int PLAY_DELAY = 3000;
	private final List<View> pages = new ArrayList<View>();
	private final ViewPager pager;
	private final LinearLayout nav;
	private final Handler handler = new Handler();
	private AbOnChangeListener changeListener;

	/**
	 * Flips one page per tick; with one page or none it only reschedules itself, so pages added
	 * later start cycling on the next tick.
	 */
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (pages.size() > 1) {
				// Wraps around: with 3 pages, from index 2 the next item is (2 + 1) % 3 = 0.
				pager.setCurrentItem((pager.getCurrentItem() + 1) % pages.size());
			}
			// Reposting here keeps the loop running; only removeCallbacks in startPlay or
			// onDetachedFromWindow stops it.
			handler.postDelayed(this, PLAY_DELAY);
		}
	};

	public AbSlidingPlayView(Context context) {
		this(context, null);
	}

	public AbSlidingPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		FrameLayout frame = new FrameLayout(context);
		pager = new ViewPager(context);
		pager.setId(View.generateViewId());
		frame.addView(pager, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		nav = new LinearLayout(context);
		frame.addView(nav, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				android.view.Gravity.BOTTOM));
		addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
				if (changeListener != null) {
					changeListener.onChange(position);
				}
			}
		});
	}

	/** 圆点的位置，如 Gravity.LEFT | Gravity.CENTER_VERTICAL */
	public void setNavHorizontalGravity(int gravity) {
		nav.setGravity(gravity);
	}

	/** 加入这些页，每页一个圆点 */
	public void addViews(List<View> views) {
		// Each page gets one dot, so the dot count always equals the page count and showDot's
		// index lines up with the pager position.
		for (View view : views) {
			pages.add(view);
			View dot = new View(getContext());
			// Dots are 12 by 12 pixels with 6-pixel margins, raw pixels that are not scaled by
			// screen density.
			LayoutParams params = new LayoutParams(12, 12);
			params.setMargins(6, 6, 6, 6);
			nav.addView(dot, params);
		}
		pager.getAdapter().notifyDataSetChanged();
		// Colours the dots for the current page right away, so newly added dots don't wait for a
		// page change to show which one is current.
		showDot(pager.getCurrentItem());
	}

	/** 开始自动翻页 */
	public void startPlay() {
		// Removing first means repeated calls never leave two timers running at once.
		handler.removeCallbacks(next);
		handler.postDelayed(next, PLAY_DELAY);
	}

	public void setOnPageChangeListener(AbOnChangeListener listener) {
		changeListener = listener;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops the pending tick so the self-reposting Runnable stops once the view leaves the
		// window.
		handler.removeCallbacks(next);
	}

	private void showDot(int position) {
		for (int i = 0; i < nav.getChildCount(); i++) {
			nav.getChildAt(i).setBackgroundColor(i == position ? Color.WHITE : Color.GRAY);
		}
	}
}
