// Stand-in for baoyz SwipeMenuListView's menu creator (its early release, which no registry serves).
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
