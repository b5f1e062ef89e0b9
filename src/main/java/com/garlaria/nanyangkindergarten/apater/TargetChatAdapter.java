/*
 * Shows each GrowthAimPRelpayList as a row holding up to two replies from its growthAimLists. The
 * first reply fills the main date, name and content views, and a second one, if present, fills the
 * views inside lin2. The delete button passes the first reply's GrowthAimIdDes to
 * DelelopmentTargetDetailActivity.delete, so the adapter's context must be that activity.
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
import com.garlaria.nanyangkindergarten.entity.GrowthAimPRelpayList;
import com.garlaria.nanyangkindergarten.parent.DelelopmentTargetDetailActivity;

import java.util.List;

public class TargetChatAdapter extends BaseAdapter {
	private List<GrowthAimPRelpayList> list;
	private Context context;

	public TargetChatAdapter(List<GrowthAimPRelpayList> list, Context context) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoder mHoder ;
		// Only a new row is inflated and has its views cached in a ViewHoder tag; recycled rows
		// reuse that holder.
		if(convertView ==null){

			mHoder = new ViewHoder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_target_chat, null);
			mHoder.date = (TextView) convertView.findViewById(R.id.date);
			mHoder.content = (TextView) convertView.findViewById(R.id.content);
			mHoder.name = (TextView) convertView.findViewById(R.id.name);
			mHoder.lin1 = (LinearLayout) convertView.findViewById(R.id.lin1);
			mHoder.delete = (TextView) convertView.findViewById(R.id.delete);
			mHoder.date2 = (TextView) convertView.findViewById(R.id.date2);
			mHoder.content2 = (TextView) convertView.findViewById(R.id.content2);
			mHoder.name2 = (TextView) convertView.findViewById(R.id.name2);
			mHoder.lin2 = (LinearLayout) convertView.findViewById(R.id.lin2);
			convertView.setTag(mHoder);
			
		}else{
			mHoder = (ViewHoder) convertView.getTag();
		}
		System.out.println("=============="+list.get(position).growthAimLists.size());
			// The delete button is made visible on every bind, whatever state a recycled row was
			// left in.
			mHoder.delete.setVisibility(View.VISIBLE);
		// With fewer than two replies lin2 is hidden; with three or more, only the first two are
		// shown. get(0) below needs growthAimLists to hold at least one reply, or List.get throws
		// IndexOutOfBoundsException.
		if(list.get(position).growthAimLists.size()<2){
			mHoder.lin2.setVisibility(View.GONE);

		}else {
			mHoder.lin2.setVisibility(View.VISIBLE);
			mHoder.content2.setText(list.get(position).growthAimLists.get(1).ReplyContent);
			mHoder.name2.setText(list.get(position).growthAimLists.get(1).UserContent);
			mHoder.date2.setText(list.get(position).growthAimLists.get(1).CreateTimeText);
		}
		
			mHoder.content.setText(list.get(position).growthAimLists.get(0).ReplyContent);
			mHoder.name.setText(list.get(position).growthAimLists.get(0).UserContent);
			mHoder.date.setText(list.get(position).growthAimLists.get(0).CreateTimeText);
		

		// The listener is set again on each bind, so a click uses the first reply of the item now
		// at this position.
		mHoder.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((DelelopmentTargetDetailActivity)context).delete(list.get(position).growthAimLists.get(0).GrowthAimIdDes);
			}
		});
		return convertView;
	}
	/**
	 * Caches the main reply views, the delete button and the second-reply views inside lin2.
	 */
	private class ViewHoder{
		public  TextView date;
		public  TextView content;
		public  TextView name;
		public  LinearLayout lin1;
		public  TextView delete;
		public  TextView date2;
		public  TextView content2;
		public  TextView name2;
		public  LinearLayout lin2;
	}

}
