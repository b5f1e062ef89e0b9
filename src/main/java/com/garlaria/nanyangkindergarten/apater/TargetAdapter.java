/*
 * Lists GrowthAimList goals, showing each goal's grade and semester text and styling the row by
 * its GrowthAimType. Types 0 and 1 get the pending-review message in red with the sigh_icon image
 * and the goal_middle_class background. Any other value gets the approved message in green with
 * ok_icon and goal_small_class.
 */
package com.garlaria.nanyangkindergarten.apater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.entity.GrowthAimList;

import java.util.List;

public class TargetAdapter extends BaseAdapter {

	Context context;
	List<GrowthAimList> list;

	public TargetAdapter(Context context, List<GrowthAimList> list) {
		super();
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
		ViewHoder mHoder;
		// Views are looked up only when a row is first inflated; recycled rows get them back from
		// the ViewHoder in the tag.
		if (convertView == null) {
			mHoder = new ViewHoder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_develop_goal, null);
			mHoder.tv_target_class = (TextView) convertView
					.findViewById(R.id.tv_target_class);
			mHoder.tv_target_state = (TextView) convertView
					.findViewById(R.id.tv_target_state);
			mHoder.tv_target_info = (TextView) convertView
					.findViewById(R.id.tv_target_info);
			mHoder.img_state = (ImageView) convertView.findViewById(R.id.img_state);
			mHoder.item_class_now = (RelativeLayout) convertView.findViewById(R.id.item_class_now);
			convertView.setTag(mHoder);
		} else {
			mHoder = (ViewHoder) convertView.getTag();
		}

		// Both branches set the text, the text color, the icon and the background, so a recycled
		// row styled by the other branch is fully restyled.
		if (list.get(position).GrowthAimType == 0 ||
			list.get(position).GrowthAimType == 1) {
			
			mHoder.tv_target_state.setText("家长正在审核中...");
			mHoder.item_class_now.setBackground(context.getResources().getDrawable(R.drawable.goal_middle_class));
			mHoder.tv_target_state.setTextColor(context.getResources().getColor(
					R.color.red));
			mHoder.img_state.setBackground(context.getResources().getDrawable(R.drawable.sigh_icon));
		}else {
			mHoder.tv_target_state.setText("家长通过审核。");
			mHoder.tv_target_state.setTextColor(context.getResources().getColor(
					R.color.green));
			mHoder.img_state.setBackground(context.getResources().getDrawable(R.drawable.ok_icon));
			mHoder.item_class_now.setBackground(context.getResources().getDrawable(R.drawable.goal_small_class));
		} 
		

		// Grade and semester text are bound after the styling and do not depend on the type.
		mHoder.tv_target_class.setText(list.get(position).GradeText);
		mHoder.tv_target_info.setText(list.get(position).SemesterText);

		return convertView;
	}

	/**
	 * Caches the views of one goal row between binds.
	 */
	class ViewHoder {
		private TextView tv_target_class;
		private TextView tv_target_state;
		private TextView tv_target_info;
		private ImageView img_state;
		private RelativeLayout item_class_now;
	}

}
