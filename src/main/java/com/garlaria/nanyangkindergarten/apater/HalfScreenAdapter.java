/*
 * Lists plain strings, one per row inflated from item_half_screen, with each string set into
 * tv_half_screen.
 */
package com.garlaria.nanyangkindergarten.apater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlaria.nanyangkindergarten.R;

import java.util.List;

/**
 * 半屏选择列表的选项
 */
public class HalfScreenAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;

	public HalfScreenAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// With a null parent the row root's layout params from XML are ignored and the list
			// supplies defaults.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_half_screen, null);
		}
		((TextView) convertView.findViewById(R.id.tv_half_screen)).setText(list.get(position));
		return convertView;
	}
}
