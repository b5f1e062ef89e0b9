/*
 * Shows a list of grades as styled rows. An index chosen at construction fixes the background
 * drawable and text color for every row of the adapter. getView inflates or reuses a row through a
 * tagged holder, applies that fixed style and then sets the grade name.
 */
package com.garlaria.nanyangkindergarten.apater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.entity.Grade;

import java.util.List;

public class ClassAdapter extends BaseAdapter{

	private List<Grade> list;
	private Context context;
	/**
	 * Values 1 to 4 each pick one drawable and color pair. Any other value sets neither, so the
	 * layout's own background and text color stay in place.
	 */
	private int index;

	public ClassAdapter(List<Grade> list,Context context,int index){
		this.list = list;
		this.context = context;
		this.index = index;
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
		// A holder kept in the row's tag avoids repeated findViewById calls when the list view
		// recycles rows.
		ViewHoder mHoder = null;
		if (convertView == null) {
			mHoder = new ViewHoder();
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.item_class, null);
			mHoder.lin_class_di = (LinearLayout) convertView
					.findViewById(R.id.lin_class_di);
			mHoder.tv_class_name=(TextView) convertView
					.findViewById(R.id.tv_class_name);
			convertView.setTag(mHoder);
		} else {
			mHoder = (ViewHoder) convertView.getTag();
		}
		// Styling runs on every bind, not only on inflation, so rows from any source get the same
		// pair for this adapter's index.
		if(index == 1){
			mHoder.lin_class_di.setBackground(context.getResources().getDrawable(R.drawable.cjjc_bjt1));
			mHoder.tv_class_name.setTextColor(context.getResources().getColor(R.color.green));
		}else if(index ==2){
			mHoder.lin_class_di.setBackground(context.getResources().getDrawable(R.drawable.cjjc_bjt2));
			mHoder.tv_class_name.setTextColor(context.getResources().getColor(R.color.c1));
		}else if(index ==3){
			mHoder.lin_class_di.setBackground(context.getResources().getDrawable(R.drawable.cjjc_bjt3));
			mHoder.tv_class_name.setTextColor(context.getResources().getColor(R.color.c2));
		}else if(index ==4){
			mHoder.lin_class_di.setBackground(context.getResources().getDrawable(R.drawable.cjjc_bjt4));
			mHoder.tv_class_name.setTextColor(context.getResources().getColor(R.color.c3));
		}
		mHoder.tv_class_name.setText(list.get(position).gradeName);
		return convertView;
	}

	private class ViewHoder {
		public LinearLayout lin_class_di;
		public TextView tv_class_name;
	}

}
