// Stand-in for baoyz SwipeMenuListView's menu item (its early release, which no registry serves): an icon of a given width.
package com.baoyz.swipemenulistview;

import android.content.Context;

public class SwipeMenuItem {
	private final Context context;
	private int width;
	private int icon;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public int getIcon() {
		return icon;
	}
}
