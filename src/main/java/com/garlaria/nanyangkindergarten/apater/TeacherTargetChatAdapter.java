/*
 * Renders a growth-target discussion as rows, each built from an item's growthAimLists. Element 0
 * is the top message, and element 1, when present, is a second message shown under it. Row buttons
 * call back into the hosting TargetDetailActivity, which the Context passed in must be, to reply
 * to the top message or delete the second one.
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
import com.garlaria.nanyangkindergarten.teacher.TargetDetailActivity;

import java.util.List;

public class TeacherTargetChatAdapter extends BaseAdapter{
	

	private Context context;
	private List<GrowthAimPRelpayList> list;
	
	public TeacherTargetChatAdapter(List<GrowthAimPRelpayList> list,
			Context context) {
		super();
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
		ViewHoder mHoder;
		if(convertView==null){
			mHoder = new ViewHoder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_target_chat, null);
			
			mHoder.date = (TextView) convertView.findViewById(R.id.date);
			mHoder.content = (TextView) convertView.findViewById(R.id.content);
			mHoder.name = (TextView) convertView.findViewById(R.id.name);
			mHoder.lin1 = (LinearLayout) convertView.findViewById(R.id.lin1);
			mHoder.replay = (TextView) convertView.findViewById(R.id.replay);
			
			mHoder.date2 = (TextView) convertView.findViewById(R.id.date2);
			mHoder.content2 = (TextView) convertView.findViewById(R.id.content2);
			mHoder.name2 = (TextView) convertView.findViewById(R.id.name2);
			mHoder.lin2 = (LinearLayout) convertView.findViewById(R.id.lin2);
			mHoder.delete2 = (TextView) convertView.findViewById(R.id.delete2);
			
			convertView.setTag(mHoder);
		}else{
			mHoder = (ViewHoder)convertView.getTag();
		}
		// Prints the message count of each bound item to standard output.
		System.out.println("=============="+list.get(position).growthAimLists.size());
		// With fewer than two messages, the second block is hidden and the reply button shown.
		// With two or more, the reply button is hidden and the second block and its delete button
		// are shown.
		if(list.get(position).growthAimLists.size()<2){
			mHoder.lin2.setVisibility(View.GONE);
			mHoder.replay.setVisibility(View.VISIBLE);
		}else{
			mHoder.replay.setVisibility(View.GONE);
			mHoder.delete2.setVisibility(View.VISIBLE);
			mHoder.lin2.setVisibility(View.VISIBLE);
			mHoder.content2.setText(list.get(position).growthAimLists.get(1).ReplyContent);
			// The heading joins the second message's UserContent, a fixed reply marker and the
			// first message's UserContent.
			mHoder.name2.setText(list.get(position).growthAimLists.get(1).UserContent+"回复:"+list.get(position).growthAimLists.get(0).UserContent);
			mHoder.date2.setText(list.get(position).growthAimLists.get(1).CreateTimeText);
		}
		
		
		
		// Element 0 is read without a size check, so every item needs at least one message.
		mHoder.content.setText(list.get(position).growthAimLists.get(0).ReplyContent);
		mHoder.name.setText(list.get(position).growthAimLists.get(0).UserContent);
		mHoder.date.setText(list.get(position).growthAimLists.get(0).CreateTimeText);
		
		// Listeners are set again on each bind, so a recycled row acts on the position it now
		// shows. The cast throws ClassCastException if the adapter was built with any other
		// Context.
		mHoder.replay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((TargetDetailActivity)context).Replay(list.get(position).growthAimLists.get(0).GrowthAimIdDes,list.get(position).growthAimLists.get(0).GrowthAimRelpyIdDes);
				
			}
		});
		
		// Deletion passes the second message's reply id, so it relies on that element existing
		// when clicked.
		mHoder.delete2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((TargetDetailActivity)context).delete(list.get(position).growthAimLists.get(1).GrowthAimTReplyIdDes);
				
			}
		});
		
		
		
		
		return convertView;
	}
	
	private class ViewHoder{
		public TextView date,content,name,replay;
		public LinearLayout lin1;
		
		public TextView date2,content2,name2,delete2;
		public LinearLayout lin2;
	}

}
