/*
 * Per-row cache for CommonAdapter: one instance per inflated row, stored as that row's tag,
 * mapping view ids to the views found under it.
 */
package com.garlaria.nanyangkindergarten.apater;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * CommonAdapter 的行缓存：记住一行里找过的控件
 */
public class ViewHolder {
	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The tag lets get() recover this holder when the row comes back as convertView.
		mConvertView.setTag(this);
	}

	/**
	 * 取可复用行的 ViewHolder，没有则生成新行
	 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		return (ViewHolder) convertView.getTag();
	}

	/**
	 * 按 id 取行内控件
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		// The cast is unchecked: asking for the wrong type throws ClassCastException at the
		// caller's assignment.
		return (T) view;
	}

	public View getConvertView() {
		return mConvertView;
	}
}
