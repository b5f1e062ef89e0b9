/*
 * Adds a check box to each row of the sorted contact list. The constructor fills a static map from
 * each model's isChecked. getView draws every box from that map, and callers read or change
 * choices through getIsSelected.
 */
package com.garlaria.nanyangkindergarten.sortlistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.garlaria.nanyangkindergarten.R;

import java.util.HashMap;
import java.util.List;

/**
 * 可多选的通讯录列表：每行多一个勾选框，勾选状态按行号记在 isSelected 里。
 */
public class SortAdapter2 extends SortAdapter {
	/**
	 * Static, so every instance and every getIsSelected caller share one map. It is keyed by row
	 * position.
	 */
	private static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

	public SortAdapter2(Context mContext, List<SortModel> list) {
		super(mContext, list);
		itemLayout = R.layout.item_sort_check;
		// Replaced on each construction, so a new adapter drops the previous screen's choices.
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < list.size(); i++) {
			// A null isChecked counts as unchecked.
			isSelected.put(i, Boolean.TRUE.equals(list.get(i).getIsChecked()));
		}
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		((CheckBox) view.findViewById(R.id.select_item)).setChecked(Boolean.TRUE.equals(isSelected.get(position)));
		return view;
	}
}
