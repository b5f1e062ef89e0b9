package com.garlaria.nanyangkindergarten.apater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.entity.MonthsPart;

import java.util.List;

/**
 * Lists monthly theme entries, one inflated item_month row each, filling year, month, title and
 * publish-date text from a MonthsPart. Row views are reused through a holder kept in each view's
 * tag, and every text is rewritten on each bind.
 */
public class MonthThemeAdapter extends BaseAdapter {
	private List<MonthsPart> list;
	private Context context;

	public MonthThemeAdapter(List<MonthsPart> list, Context context) {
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

	private class ViewHoder {
		public TextView date;
		public TextView month;
		public TextView title;
		public TextView year;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder mHoder;
		// Child views are looked up once per inflated row; a recycled row takes them back from its
		// tag.
		if (convertView == null) {
			mHoder = new ViewHoder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_month, null);
			mHoder.year = (TextView) convertView.findViewById(R.id.year);
			mHoder.month = (TextView) convertView.findViewById(R.id.month);
			mHoder.title = (TextView) convertView.findViewById(R.id.title);
			mHoder.date = (TextView) convertView.findViewById(R.id.date);
			convertView.setTag(mHoder);
		} else {
			mHoder = (ViewHoder) convertView.getTag();
		}
		// Appending "" turns each field into text; a null field shows as "null".
		mHoder.year.setText(list.get(position).Year + "");
		// A Month of 3 shows as "3月"; the publish text is CreateTime followed by "发布".
		mHoder.month.setText(list.get(position).Month + "月");
		mHoder.title.setText(list.get(position).Title + "");
		mHoder.date.setText(list.get(position).CreateTime + "发布");
		return convertView;
	}
}
