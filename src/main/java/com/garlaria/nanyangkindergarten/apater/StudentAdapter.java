/*
 * Shows each StudentAdapt record as one row in which only one of three sections, lin1, lin2 or
 * lin3, is visible. The choice comes from the index given to the constructor and applies to every
 * row: 1 shows lin1, 2 shows lin2 and any other value shows lin3. All fifteen text views are
 * filled on each bind whichever section is visible. Rows reuse recycled views through a ViewHoder
 * kept in the view's tag.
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
import com.garlaria.nanyangkindergarten.entity.StudentAdapt;

import java.util.List;

public class StudentAdapter extends BaseAdapter {
	private List<StudentAdapt> list;
	private Context context;
	/**
	 * Chooses the visible section for every row; nothing in this class changes it after
	 * construction.
	 */
	private int index;

	public StudentAdapter(List<StudentAdapt> list, Context context,int index) {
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
		ViewHoder mHoder;
		// The three containers and fifteen text views are looked up only when a row is inflated;
		// reused rows take them from the tag.
		if (convertView == null) {
			mHoder = new ViewHoder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_adapter, null);
			mHoder.lin1 = (LinearLayout) convertView.findViewById(R.id.lin1);
			mHoder.lin2 = (LinearLayout) convertView.findViewById(R.id.lin2);
			mHoder.lin3 = (LinearLayout) convertView.findViewById(R.id.lin3);
			
			
			mHoder.tv_001 = (TextView) convertView.findViewById(R.id.tv_001);
			mHoder.tv_002 = (TextView) convertView.findViewById(R.id.tv_002);
			mHoder.tv_003 = (TextView) convertView.findViewById(R.id.tv_003);
			mHoder.tv_004 = (TextView) convertView.findViewById(R.id.tv_004);
			mHoder.tv_005 = (TextView) convertView.findViewById(R.id.tv_005);
			mHoder.tv_006 = (TextView) convertView.findViewById(R.id.tv_006);
			mHoder.tv_007 = (TextView) convertView.findViewById(R.id.tv_007);
			mHoder.tv_008 = (TextView) convertView.findViewById(R.id.tv_008);
			mHoder.tv_009 = (TextView) convertView.findViewById(R.id.tv_009);
			mHoder.tv_0010 = (TextView) convertView.findViewById(R.id.tv_0010);
			mHoder.tv_0011 = (TextView) convertView.findViewById(R.id.tv_0011);
			mHoder.tv_0012 = (TextView) convertView.findViewById(R.id.tv_0012);
			mHoder.tv_0013 = (TextView) convertView.findViewById(R.id.tv_0013);
			mHoder.tv_0014 = (TextView) convertView.findViewById(R.id.tv_0014);
			mHoder.tv_0015 = (TextView) convertView.findViewById(R.id.tv_0015);
			convertView.setTag(mHoder);
		} else {
			mHoder = (ViewHoder) convertView.getTag();
		}
		// Exactly one section is left visible; values other than 1 and 2, such as 0 or a negative
		// number, fall through to lin3.
		if(index==1){
			mHoder.lin1.setVisibility(View.VISIBLE);
			mHoder.lin2.setVisibility(View.GONE);
			mHoder.lin3.setVisibility(View.GONE);
		}else if(index==2){
			mHoder.lin1.setVisibility(View.GONE);
			mHoder.lin2.setVisibility(View.VISIBLE);
			mHoder.lin3.setVisibility(View.GONE);
		}else{
			mHoder.lin1.setVisibility(View.GONE);
			mHoder.lin2.setVisibility(View.GONE);
			mHoder.lin3.setVisibility(View.VISIBLE);
		}

		// Appending an empty string turns each field into text, and a null reference field shows
		// as "null". DayTime is written three times, to tv_001, tv_006 and tv_0010, each the first
		// of a run of fields.
		mHoder.tv_001.setText(list.get(position).DayTime+"");
		mHoder.tv_002.setText(list.get(position).IntoKinerGarten+"");
		mHoder.tv_003.setText(list.get(position).Activity+"");
		mHoder.tv_004.setText(list.get(position).Lunch+"");
		mHoder.tv_005.setText(list.get(position).Siesta+"");
		mHoder.tv_006.setText(list.get(position).DayTime+"");
		mHoder.tv_007.setText(list.get(position).SingleActivity+"");
		mHoder.tv_008.setText(list.get(position).GroupActivity+"");
		mHoder.tv_009.setText(list.get(position).SportActivity+"");
		mHoder.tv_0010.setText(list.get(position).DayTime+"");
		mHoder.tv_0011.setText(list.get(position).Drink+"");
		mHoder.tv_0012.setText(list.get(position).Dessert+"");
		mHoder.tv_0013.setText(list.get(position).LunchState+"");
		mHoder.tv_0014.setText(list.get(position).SiestaState+"");
		mHoder.tv_0015.setText(list.get(position).GotoToilet+"");
		return convertView;
	}
	/**
	 * Caches the three section containers and the fifteen text views of one row.
	 */
	private class ViewHoder{
		public LinearLayout lin1,lin2,lin3;
		public TextView tv_001,tv_002,tv_003,tv_004,tv_005,tv_006,tv_007,tv_008,tv_009,tv_0010,tv_0011,tv_0012,tv_0013,tv_0014,tv_0015;
	}

}
