/*
 * Shows health-check results as rows of icon, name, result text and a marker image that appears
 * only when the result is not normal. Text colour alternates by each item's own position field.
 * Rows reuse a tag-stored holder.
 */
package com.garlaria.nanyangkindergarten.apater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.entity.YearCheckHealth;

import java.util.List;

public class YearCheckHealthAdapter extends BaseAdapter{
	public Context context;
	public List<YearCheckHealth> list;
	
	public YearCheckHealthAdapter(List<YearCheckHealth> list,Context context){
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_year_check, null);
			mHoder = new ViewHoder();
			mHoder.img_check_icon = (ImageView)convertView.findViewById(R.id.img_check_icon);
			mHoder.tv_check_name = (TextView)convertView.findViewById(R.id.tv_check_name);
			mHoder.tv_result=(TextView) convertView.findViewById(R.id.tv_result);
			mHoder.img_nomal=(ImageView) convertView.findViewById(R.id.img_nomal);
			convertView.setTag(mHoder);
		}else{
			mHoder = (ViewHoder)convertView.getTag();
		}
		
		// The parity of the item's position field, not of the list index, picks the colour: even
		// values use checkcolor02, odd ones checkcolor01.
		if(list.get(position).position%2==0){
			mHoder.tv_result.setTextColor(context.getResources().getColor(R.color.checkcolor02));
		}else{
			mHoder.tv_result.setTextColor(context.getResources().getColor(R.color.checkcolor01));
		}
		String resultString;
		// Only an empty string is replaced by the placeholder; any other value, null included, is
		// passed to setText as it is.
		if("".equals(list.get(position).result)){
			resultString="暂无";
		}else{
			resultString=list.get(position).result;
		}	
		mHoder.tv_result.setText(resultString);
		mHoder.img_check_icon.setImageBitmap(list.get(position).icon);
		mHoder.tv_check_name.setText(list.get(position).name);
		// INVISIBLE keeps the marker's space in the layout, so rows line up whether or not it
		// shows.
		if(list.get(position).normal){
			mHoder.img_nomal.setVisibility(View.INVISIBLE);
		}else{
			mHoder.img_nomal.setVisibility(View.VISIBLE);
		}
		
		
		return convertView;
	}
	class ViewHoder{
		private ImageView img_check_icon,img_nomal;
		private TextView tv_check_name,tv_result;
	}

}
