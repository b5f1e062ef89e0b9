/*
 * A ListView with a pull-down refresh header and a tap-to-load footer. Touch moves feed setPull,
 * which turns half the finger's travel into extra top padding on the header and swaps its hint
 * once the pull passes a threshold. Releasing past the threshold marks a refresh and calls
 * onRefresh, and the caller ends it with stopRefresh. The footer appears only after
 * setPullLoadEnable(true); it calls onLoadMore once per tap until stopLoadMore or
 * setPullLoadEnable resets the loading flag.
 */
package com.garlaria.nanyangkindergarten.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、点击加载更多的列表（列表位置比数据下标多一个头部）
 */
public class XListView extends ListView {

	/** 刷新和加载更多的回调 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private LinearLayout headerContent;
	private TextView hintView;
	private TextView timeView;
	private TextView footerView;
	private boolean enablePullRefresh = true;
	private boolean enablePullLoad;
	private boolean refreshing;
	private boolean loading;
	private int padding;
	private int threshold;
	/**
	 * Current pull distance in pixels, always zero or more; it is added to the header's base top
	 * padding.
	 */
	private int pull;
	/**
	 * -1 means no touch is being tracked; a move that arrives without a prior down takes its own y
	 * as the start.
	 */
	private float lastY = -1;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// 10dp and 60dp converted to pixels; at density 2 the padding is 20 px and the release
		// threshold 120 px.
		padding = (int) (10 * density);
		threshold = (int) (60 * density);

		LinearLayout header = new LinearLayout(context);
		headerContent = new LinearLayout(context);
		headerContent.setOrientation(LinearLayout.VERTICAL);
		headerContent.setGravity(Gravity.CENTER);
		headerContent.setPadding(0, padding, 0, padding);
		hintView = new TextView(context);
		hintView.setGravity(Gravity.CENTER);
		hintView.setText("下拉刷新");
		timeView = new TextView(context);
		timeView.setGravity(Gravity.CENTER);
		headerContent.addView(hintView);
		headerContent.addView(timeView);
		header.addView(headerContent, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Added as a non-selectable header, so list position 0 is the header and data item 0 sits
		// at position 1.
		addHeaderView(header, null, false);

		footerView = new TextView(context);
		footerView.setGravity(Gravity.CENTER);
		footerView.setPadding(0, padding, 0, padding);
		footerView.setText("查看更多");
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The loading flag blocks repeat taps from calling onLoadMore again before
				// stopLoadMore or setPullLoadEnable clears it.
				if (!loading && listener != null) {
					loading = true;
					footerView.setText("正在加载...");
					listener.onLoadMore();
				}
			}
		});
	}

	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		headerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		// The footer is added or removed only when the enabled state actually changes, so calling
		// with true twice doesn't add it twice.
		if (enable && !enablePullLoad) {
			addFooterView(footerView, null, false);
		} else if (!enable && enablePullLoad) {
			removeFooterView(footerView);
		}
		enablePullLoad = enable;
		loading = false;
		footerView.setText("查看更多");
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void stopRefresh() {
		refreshing = false;
		hintView.setText("下拉刷新");
		setPull(0);
	}

	public void stopLoadMore() {
		loading = false;
		footerView.setText("查看更多");
	}

	public void setRefreshTime(String time) {
		timeView.setText(time);
	}

	/** 下拉距离体现为头部的上边距 */
	private void setPull(int p) {
		// Clamped at zero, so an upward drag can shrink the pull but never cut into the base
		// padding.
		pull = Math.max(0, p);
		headerContent.setPadding(0, padding + pull, 0, padding);
		// During a refresh the hint keeps its loading text instead of following the pull.
		if (!refreshing) {
			hintView.setText(pull > threshold ? "松开刷新数据" : "下拉刷新");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			// dy is measured between successive move events, not from the down point.
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// A pull starts only when the first row is at the top and the finger moves down; once
			// a pull is under way (pull > 0), upward moves are taken too so it can shrink back.
			if (enablePullRefresh && !refreshing && getFirstVisiblePosition() == 0
					&& getChildCount() > 0 && getChildAt(0).getTop() >= 0 && (dy > 0 || pull > 0)) {
				// Half the finger travel becomes padding: a 100 px drag adds 50 px.
				setPull(pull + (int) (dy / 2));
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (pull > 0) {
				// A cancel never refreshes; an up refreshes only past the threshold, for example a
				// pull of 130 against a threshold of 120.
				boolean release = ev.getAction() == MotionEvent.ACTION_UP && pull > threshold;
				if (release) {
					refreshing = true;
					hintView.setText("正在加载...");
				}
				// The header snaps back on every release; because refreshing is already true,
				// setPull leaves the loading hint in place.
				setPull(0);
				if (release && listener != null) {
					listener.onRefresh();
				}
				// The release ends the pull gesture here and is not passed on to ListView.
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
