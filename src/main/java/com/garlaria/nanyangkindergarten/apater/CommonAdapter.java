/*
 * Base adapter over a list of T: getView obtains a new or recycled row through ViewHolder.get for
 * one layout id, then hands it with the item to the subclass's convert.
 */
package com.garlaria.nanyangkindergarten.apater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：每行由 itemLayoutId 生成，子类在 convert 中填充
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	private List<T> mDatas;
	private Context mContext;
	private int mItemLayoutId;

	public CommonAdapter(List<T> datas, Context context, int itemLayoutId) {
		mDatas = datas;
		mContext = context;
		mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		// A null list counts as empty instead of throwing.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
		// convert must reset every view it uses, since the row may hold a previous item's values.
		convert(viewHolder, getItem(position), position);
		return viewHolder.getConvertView();
	}

	/**
	 * 填充一行
	 */
	public abstract void convert(ViewHolder viewHolder, T item, int position);
}
