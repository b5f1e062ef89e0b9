/*
 * Shows order time slots as rows: a 1-based slot number, the slot's EndTime, and its HasCount with
 * a fixed suffix. Each row also lists the names of the parents booked into the slot, joined with
 * commas. Rows reuse a tag-stored holder to avoid repeated view lookups.
 */
package com.garlaria.nanyangkindergarten.apater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.entity.OrderDetail;

import java.util.List;

public class TeacherOrderAdapter extends BaseAdapter{
	public Context context;
	public List<OrderDetail> list;
	
	public TeacherOrderAdapter(List<OrderDetail> list,Context context){
		this.list=list;
		this.context=context;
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder mHoder;
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_teacher_order, null);
			mHoder = new ViewHoder();

			mHoder.seat=(TextView)convertView.findViewById(R.id.seat);
			mHoder.time_index=(TextView)convertView.findViewById(R.id.time_index);
			mHoder.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
			mHoder.parentname=(TextView)convertView.findViewById(R.id.parentname);
			mHoder.time_index=(TextView)convertView.findViewById(R.id.time_index);
			
			
			convertView.setTag(mHoder);
		}else{
			mHoder = (ViewHoder)convertView.getTag();
		}
		// The number comes from the list position, not from the data, so it renumbers if the list
		// changes.
		mHoder.time_index.setText((position+1)+"");
		mHoder.tv_time.setText(list.get(position).EndTime);
		mHoder.time_index.setText((position+1)+"");
		mHoder.seat.setText(list.get(position).HasCount+"人");
		StringBuffer sBuffer=new StringBuffer();
		// Placeholder text is set first, so a recycled row never keeps a previous item's names.
		mHoder.parentname.setText("无");
		if(list.get(position).list!=null){
			// Every name gets a trailing comma, so names A and B give A,B, and an empty non-null
			// list gives an empty string.
			for(int i=0;i<list.get(position).list.size();i++){
				
					sBuffer.append(list.get(position).list.get(i).nameString+",");
					
			}

			mHoder.parentname.setText(sBuffer.toString());

		}else{
			mHoder.parentname.setText("无");

		}
		

		return convertView;
	}
	
	class ViewHoder{
		private TextView seat,time_index,tv_time,parentname;
	}

}
