/*
 * Binds a list of Check items to rows inflated from item_check, caching each row's two views in a
 * ViewHolder tag; the adapter reads check.state but never writes it.
 */
package com.garlaria.nanyangkindergarten.apater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.entity.Check;

import java.util.List;

/**
 * 多选列表：每行一个名称和一个勾选框，勾选状态取自 check.state，由页面切换后刷新
 */
public class CheckAdapter extends BaseAdapter {
	private List<Check> list;
	private Context context;

	public CheckAdapter(List<Check> list, Context context) {
		this.list = list;
		this.context = context;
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
		ViewHolder holder;
		if (convertView == null) {
			// Passing parent with attachToRoot false keeps the row's layout params without
			// attaching it; the ListView attaches it.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_check, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_check_name);
			holder.state = (CheckBox) convertView.findViewById(R.id.cb_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Check check = list.get(position);
		holder.name.setText(check.name);
		// Set on every bind because a recycled row still shows the previous item's check.
		holder.state.setChecked(check.state);
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		CheckBox state;
	}
}
