/*
 * Shows booking notices (Order entities) as cards with a title, an address, a publish time, an end
 * time and the seats still free. The order's state string picks a label, a card background and an
 * address text color. The holder also keeps the address view's original colors so they can be
 * restored. calcDay is a separate helper that getView does not call.
 */
package com.garlaria.nanyangkindergarten.apater;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.entity.Order;

import java.text.SimpleDateFormat;
import java.util.List;

public class OrderAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, so changes to the caller's list appear after notifyDataSetChanged.
	 */
	private List<Order> order_list;

	public OrderAdapter(Context context, List<Order> order) {
		this.context = context;
		this.order_list = order;
	}

	@Override
	public int getCount() {
		return order_list.size();
	}

	@Override
	public Object getItem(int position) {
		return order_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder mHoder;
		if (convertView == null) {
			mHoder = new ViewHoder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_order_msgadapter, null);
			mHoder.order_end_time = (TextView) convertView
					.findViewById(R.id.order_end_time);
			mHoder.order_seat = (TextView) convertView
					.findViewById(R.id.order_seat);
			mHoder.order_start_time = (TextView) convertView
					.findViewById(R.id.order_start_time);
			mHoder.order_lin = (LinearLayout) convertView
					.findViewById(R.id.order_lin);
			mHoder.order_position = (TextView) convertView
					.findViewById(R.id.order_position);
			// The layout's default address colors are captured once per inflated card. States
			// without their own color restore them, undoing the black or orange that a recycled
			// card may still carry.
			mHoder.order_position_color = mHoder.order_position.getTextColors();
			mHoder.order_title = (TextView) convertView
					.findViewById(R.id.order_title);
			mHoder.order_state = (TextView) convertView
					.findViewById(R.id.order_state);
			convertView.setTag(mHoder);
		} else {
			mHoder = (ViewHoder) convertView.getTag();
		}
		mHoder.order_end_time.setText(order_list.get(position).EndTime);
		// Free seats are UserCount minus HasCount; for example, 10 and 3 give "7". Appending ""
		// turns the int into a String, so setText does not read it as a resource id.
		mHoder.order_seat.setText(order_list.get(position).UserCount
				- order_list.get(position).HasCount + "");
		mHoder.order_start_time.setText(order_list.get(position).PublishTime);
		mHoder.order_position.setText(order_list.get(position).Address);
		mHoder.order_title.setText(order_list.get(position).Title);
		// Each branch sets the label, the address color and the background together, so a recycled
		// card keeps nothing from its previous state. A state that matches none of the three
		// labels, null included, falls through to the last branch.
		if ("已结束".equals(order_list.get(position).state)) {
			mHoder.order_state.setText("已结束");
			mHoder.order_position.setTextColor(context.getResources().getColor(
					R.color.black));
			mHoder.order_lin.setBackground(context.getResources().getDrawable(
					R.drawable.orderold));
		} else if ("已截止".equals(order_list.get(position).state)) {
			mHoder.order_state.setText("已截止");
			mHoder.order_position.setTextColor(context.getResources().getColor(
					R.color.orange));
			mHoder.order_lin.setBackground(context.getResources().getDrawable(
					R.drawable.ordered));
		} else if ("未开始".equals(order_list.get(position).state)) {
			mHoder.order_state.setText("未开始");
			mHoder.order_position.setTextColor(mHoder.order_position_color);
			mHoder.order_lin.setBackground(context.getResources().getDrawable(
					R.drawable.orderzi));
		} else {
			// This is the fallback label for every other state value.
			mHoder.order_state.setText("预约中");
			mHoder.order_position.setTextColor(mHoder.order_position_color);
			mHoder.order_lin.setBackground(context.getResources().getDrawable(
					R.drawable.ordering));
		}
		return convertView;
	}

	// 传入的时间格式为 yyyy-MM-dd，返回距今的天数
	public long calcDay(String dates) {
		// day stays 0 if parsing throws, so an unparseable input returns 0.
		long day = 0, hour = 0, min = 0, sec = 0;
		try {
			// A new formatter is built on every call. It parses in the default time zone, so the
			// input maps to that day's local midnight.
			SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
			long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
			long nh = 1000 * 60 * 60;// 一小时的毫秒数
			long nm = 1000 * 60;// 一分钟的毫秒数
			long ns = 1000;// 一秒钟的毫秒数
			// Integer division truncates. For example, a diff of 90,000,000 ms gives day 1
			// (86,400,000 ms per day) with 3,600,000 ms left over, which is hour 1. A date less
			// than a day in the future gives a negative diff that truncates to 0.
			long date = sd.parse(dates).getTime();
			long diff = System.currentTimeMillis() - date;
			day = diff / nd;// 计算差多少天
			hour = diff % nd / nh;// 计算差多少小时
			min = diff % nd % nh / nm;
			sec = diff % nd % nh % nm / ns;
		} catch (Exception e) {
		}
		return day;
	}

	class ViewHoder {
		private TextView order_end_time;
		private TextView order_seat;
		private TextView order_start_time;
		private LinearLayout order_lin;
		private TextView order_position;
		private ColorStateList order_position_color;
		private TextView order_title;
		private TextView order_state;
	}

}
