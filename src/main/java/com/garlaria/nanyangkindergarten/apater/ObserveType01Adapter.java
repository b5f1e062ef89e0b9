/*
 * Binds maps with "name" and "value" keys to two text views per row; the layout id is a field so a
 * subclass can supply another row layout holding the same two ids.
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
import java.util.Map;

/**
 * 晨检观察的上半部分（保健老师的检查）：每行“name”与“value”，只读
 */
public class ObserveType01Adapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> list;
	private int layout;

	public ObserveType01Adapter(Context context, List<Map<String, Object>> list) {
		this(context, list, R.layout.item_observe01);
	}

	/**
	 * Package-private, so only classes in this package, such as ObserveType02Adapter, choose the
	 * layout.
	 */
	ObserveType01Adapter(Context context, List<Map<String, Object>> list, int layout) {
		this.context = context;
		this.list = list;
		this.layout = layout;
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
			// No holder: both text views are found on every bind, and String.valueOf turns a
			// missing key or null value into the text "null".
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_observe_name)).setText(String.valueOf(list.get(position).get("name")));
		((TextView) convertView.findViewById(R.id.tv_observe_value)).setText(String.valueOf(list.get(position).get("value")));
		return convertView;
	}
}
