/*
 * Fills a list of growth-goal entries, one row per GrowthAimList, with its grade, its semester and
 * a status that depends on GrowthAimType. Rows are reused through a holder stored in the view's
 * tag.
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

public class PartentTargetAdapter extends BaseAdapter {
	
	Context context;
	List<GrowthAimList> list;

	public PartentTargetAdapter(Context context, List<GrowthAimList> list) {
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
	public View getView(int position, View view, ViewGroup parent) {
		final ViewHoder mHoder;
		// Inflates and caches the child views only when no recycled row is given; otherwise the
		// holder comes from the tag.
		if(view==null){
			mHoder=new ViewHoder();
			view=LayoutInflater.from(context).inflate(R.layout.item_develop_goal, null);
			mHoder.tv_target_class=(TextView)view.findViewById(R.id.tv_target_class);
			mHoder.tv_target_state=(TextView)view.findViewById(R.id.tv_target_state);
			mHoder.tv_target_info=(TextView)view.findViewById(R.id.tv_target_info);
			mHoder.img_state=(ImageView)view.findViewById(R.id.img_state);
			mHoder.item_class_now=(RelativeLayout)view.findViewById(R.id.item_class_now);
			view.setTag(mHoder);
		}else{
			mHoder=(ViewHoder)view.getTag();
		}
		
		// Types 0 and 1 show "制定目标中..." (setting the goal) in red with the sigh icon and the
		// middle-class background; any other value shows "目标已确定。" (goal confirmed) in green with
		// the ok icon and the small-class background. Both branches set the text, colour, icon and
		// background, so a recycled row keeps nothing from its last entry.
		if(list.get(position).GrowthAimType==1||list.get(position).GrowthAimType==0){
			mHoder.tv_target_state.setText("制定目标中...");
			mHoder.tv_target_state.setTextColor(context.getResources().getColor(R.color.red));
			mHoder.img_state.setBackground(context.getResources().getDrawable(R.drawable.sigh_icon));
			mHoder.item_class_now.setBackground(context.getResources().getDrawable(R.drawable.goal_middle_class));
		}else{
			mHoder.tv_target_state.setText("目标已确定。");
			mHoder.item_class_now.setBackground(context.getResources().getDrawable(R.drawable.goal_small_class));
			mHoder.tv_target_state.setTextColor(context.getResources().getColor(R.color.green));
			mHoder.img_state.setBackground(context.getResources().getDrawable(R.drawable.ok_icon));
		}
		
		// The class label shows the grade text and the info label shows the semester text.
		mHoder.tv_target_class.setText(list.get(position).GradeText);
		mHoder.tv_target_info.setText(list.get(position).SemesterText);
		
		return view;
	}
	class ViewHoder{
		private TextView tv_target_class,tv_target_state,tv_target_info;
		private ImageView img_state;
		private RelativeLayout item_class_now;
	}

}
