/*
 * Binds medical-check records to list rows, reusing each row's child views through a holder stored
 * as the row's tag. getView inflates a row only when no recycled one is passed. It then resets
 * every bound view from the record at that position, so a recycled row never keeps an earlier
 * record's label or text.
 */
package com.garlaria.nanyangkindergarten.apater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.entity.GetMedicalList;

import java.util.List;

public class CheckHealthAdapter extends BaseAdapter {

	public List<GetMedicalList> list;
	public Context context;

	public CheckHealthAdapter(List<GetMedicalList> list,Context context) {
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
		// The holder caches the four child lookups, so findViewById runs once per inflated row
		// instead of on every bind.
		ViewHoder mHoder = null;
		if (convertView == null) {
			mHoder = new ViewHoder();
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.item_check_childhealth, null);
			mHoder.btn_isYear=(Button)convertView.findViewById(R.id.btn_isYear);
			mHoder.btn_new=(Button)convertView.findViewById(R.id.btn_new);
			mHoder.tv_date=(TextView)convertView.findViewById(R.id.tv_date);
			mHoder.tv_msg=(TextView)convertView.findViewById(R.id.tv_msg);
			convertView.setTag(mHoder);
		} else {
			mHoder = (ViewHoder) convertView.getTag();
		}
		// This is reset on each bind, so a recycled row always shows the badge.
		mHoder.btn_new.setVisibility(View.VISIBLE);
		// type must be non-null because equals is called on it. Only an exact match gets the
		// second label drawable and 园检 text; every other value takes the 年检 branch.
		if(list.get(position).type.equals("幼儿园园检")){
			mHoder.btn_isYear.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.archiveslabel2));
			mHoder.btn_isYear.setText("园检");
		}else{
			mHoder.btn_isYear.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.archiveslabel1));
			mHoder.btn_isYear.setText("年检");
		}
		mHoder.tv_date.setText(list.get(position).year+"年"+list.get(position).month+"-");
		mHoder.tv_msg.setText(list.get(position).title);
		
		return convertView;
	}

	class ViewHoder {
		
		private Button btn_isYear;
		private Button btn_new;
		private TextView tv_date;
		private TextView tv_msg;
	}


}
