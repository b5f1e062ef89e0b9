// Stand-in for baoyz SwipeMenuListView (its early release, with a void onMenuItemClick, which no registry serves): a swipe to the left on a row shows the menu the creator builds for it at the row's right end, a swipe to the right hides it, and a tap on a menu item reaches the listener.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public interface OnSwipeListener {
		void onSwipeStart(int position);

		void onSwipeEnd(int position);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener menuItemClickListener;
	private OnSwipeListener swipeListener;
	/** The row whose menu shows, or -1. */
	private int openPosition = -1;
	private float downX, downY;
	private int downPosition = INVALID_POSITION;
	private boolean swiping;

	public SwipeMenuListView(Context context) {
		super(context);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.menuItemClickListener = listener;
	}

	public void setOnSwipeListener(OnSwipeListener listener) {
		this.swipeListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		openPosition = -1;
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return track(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return track(ev) || super.onTouchEvent(ev);
	}

	/** Follows a gesture; true once it is a sideways swipe on a row, which the list then neither scrolls nor clicks. */
	private boolean track(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		// A new touch leaves any open menu as it is here, and only a swipe to the right hides it;
		// the library closes the open menu when a touch goes down on another row.
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downPosition = pointToPosition((int) downX, (int) downY);
			swiping = false;
			return false;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (!swiping && downPosition != INVALID_POSITION && Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
					&& Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				swiping = true;
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				if (swipeListener != null) {
					swipeListener.onSwipeStart(downPosition);
				}
				// The menu opens or closes all at once as soon as the sideways move passes the
				// touch slop, with no sliding, so onSwipeStart and onSwipeEnd come back to back;
				// in the library the row follows the finger, and the menu opens on release only
				// when dragged far enough.
				showMenu(dx < 0 ? downPosition : -1);
				if (swipeListener != null) {
					swipeListener.onSwipeEnd(downPosition);
				}
			}
			return swiping;
		default:
			return swiping;
		}
	}

	/** Shows the menu of this row alone (-1: none). */
	private void showMenu(int position) {
		openPosition = position;
		for (int i = 0; i < getChildCount(); i++) {
			View row = getChildAt(i);
			if (row instanceof MenuRow) {
				((MenuRow) row).menuView.setVisibility(((MenuRow) row).position == openPosition ? View.VISIBLE : View.GONE);
			}
		}
	}

	/** A row: the adapter's own view, and the menu at its right end. */
	private class MenuRow extends LinearLayout {
		final SwipeMenu menu;
		final LinearLayout menuView;
		View content;
		int position;

		MenuRow(Context context) {
			super(context);
			setOrientation(HORIZONTAL);
			menu = new SwipeMenu(context);
			if (menuCreator != null) {
				menuCreator.create(menu);
			}
			menuView = new LinearLayout(context);
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				final int index = i;
				SwipeMenuItem item = menu.getMenuItems().get(i);
				ImageView icon = new ImageView(context);
				icon.setScaleType(ImageView.ScaleType.CENTER);
				if (item.getIcon() != 0) {
					icon.setImageResource(item.getIcon());
				}
				icon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int at = position;
						showMenu(-1);
						if (menuItemClickListener != null) {
							menuItemClickListener.onMenuItemClick(at, menu, index);
						}
					}
				});
				menuView.addView(icon, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
			}
			menuView.setVisibility(GONE);
		}

		void setContent(View view) {
			if (content != view) {
				removeAllViews();
				content = view;
				addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				addView(menuView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
		}
	}

	/** The given adapter, each row wrapped in a MenuRow. */
	private class MenuAdapter extends BaseAdapter {
		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow(getContext());
			row.setContent(adapter.getView(position, row.content, parent));
			row.position = position;
			row.menuView.setVisibility(position == openPosition ? View.VISIBLE : View.GONE);
			return row;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			super.registerDataSetObserver(observer);
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			super.unregisterDataSetObserver(observer);
			adapter.unregisterDataSetObserver(observer);
		}
	}
}
