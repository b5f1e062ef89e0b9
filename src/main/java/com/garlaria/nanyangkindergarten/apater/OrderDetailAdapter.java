/*
 * Lists the time slots of one booking notice. Each row shows its 1-based index, a start-to-end
 * time, the booked and total counts, and a GridView of seats. Before binding, a slot's user list
 * is padded with placeholder SetUser entries up to UserCount. A tap on any seat calls back into
 * the hosting OrderDetailActivity with the slot and notice ids and the tapped seat's image view,
 * so the Context passed in must be that activity.
 */
package com.garlaria.nanyangkindergarten.apater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.entity.OrderDetail;
import com.garlaria.nanyangkindergarten.entity.SetUser;
import com.garlaria.nanyangkindergarten.parent.OrderDetailActivity;
import com.garlaria.nanyangkindergarten.view.CircleImageView;

import java.util.List;

public class OrderDetailAdapter extends BaseAdapter {
	/**
	 * This list is public and held by reference; getView pads the OrderDetail entries inside it in
	 * place.
	 */
	public List<OrderDetail> list;

	public Context context;

	public OrderDetailAdapter(List<OrderDetail> list, Context context) {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_orderdetail_adapter, null);
			mHoder = new ViewHoder();
			mHoder.lin_order = (LinearLayout) convertView
					.findViewById(R.id.lin_order);
			mHoder.lin_seat = (LinearLayout) convertView
					.findViewById(R.id.lin_seat);
			mHoder.seat = (TextView) convertView.findViewById(R.id.seat);
			mHoder.all_seat = (TextView) convertView
					.findViewById(R.id.all_seat);
			mHoder.time_index = (TextView) convertView
					.findViewById(R.id.time_index);
			mHoder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			mHoder.gv_order_data = (GridView) convertView
					.findViewById(R.id.gv_order_data);
			mHoder.time_index = (TextView) convertView
					.findViewById(R.id.time_index);
			convertView.setTag(mHoder);
		} else {
			mHoder = (ViewHoder) convertView.getTag();
		}
		// The expression is evaluated left to right, so position 0 shows "1" rather than "01".
		mHoder.time_index.setText(position + 1 + "");
		// EndTime must contain a space, because only its second space-separated token is shown;
		// for example, "<day> 11:00" shows as "11:00". Without a space, indexing [1] throws
		// ArrayIndexOutOfBoundsException.
		mHoder.tv_time.setText(list.get(position).StartTime + "至"
				+ list.get(position).EndTime.toString().split(" ")[1]);
		// 不足预约人数时以空位补齐
		if (list.get(position).list.size() < list.get(position).UserCount) {
			// For example, UserCount 6 with 2 users adds 4 placeholders with flag true. The slot's
			// own list is changed in place, so later binds of the same row find it full and add
			// nothing. A list already longer than UserCount is left as it is.
			int size = list.get(position).UserCount
					- list.get(position).list.size();
			for (int i = 0; i < size; i++) {
				SetUser user = new SetUser();
				user.flag = true;
				list.get(position).list.add(user);
			}
		}
		mHoder.all_seat.setText(list.get(position).UserCount + "人");
		mHoder.seat.setText(list.get(position).HasCount + "人/");
		// A new grid adapter is built on every bind from the padded list and UserCount.
		mHoder.gv_order_data.setAdapter(new CicleImageAdapter(context,
				list.get(position).list, list.get(position).UserCount));
		// The listener is replaced on every bind and captures the final position, so a recycled
		// row reports its current slot. Every seat in one slot sends the same ids.
		mHoder.gv_order_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int flag,
					long id) {
				// The cast of context throws a ClassCastException unless the adapter was built
				// with an OrderDetailActivity.
				CircleImageView view = (CircleImageView) itemView
						.findViewById(R.id.circleImageView1);
				((OrderDetailActivity) context).confirmBooking(
						list.get(position).OrderNoticeTimeId + "",
						list.get(position).OrderNoticeId, view);
			}
		});
		return convertView;
	}

	class ViewHoder {
		private LinearLayout lin_order;
		private LinearLayout lin_seat;
		private TextView seat;
		private TextView tv_time;
		private TextView all_seat;
		private TextView time_index;
		private GridView gv_order_data;
	}
}
