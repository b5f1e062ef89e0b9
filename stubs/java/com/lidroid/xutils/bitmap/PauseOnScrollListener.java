// Stand-in for xUtils 2 (not served by any registry): scroll listener that would pause BitmapUtils loading while scrolling.
package com.lidroid.xutils.bitmap;

import android.widget.AbsListView;

import com.lidroid.xutils.BitmapUtils;

public class PauseOnScrollListener implements AbsListView.OnScrollListener {
	public PauseOnScrollListener(BitmapUtils bitmapUtils, boolean pauseOnScroll, boolean pauseOnFling) {
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// This BitmapUtils loads nothing, so there is nothing to pause or resume.
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// This BitmapUtils loads nothing, so there is nothing to pause or resume.
	}
}
