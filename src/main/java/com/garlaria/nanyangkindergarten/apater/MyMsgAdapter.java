/*
 * Binds a list of string-keyed maps to cells that each show an image, a caption and an unread
 * counter. Each map must hold a Drawable under "image" and non-null values under "text" and
 * "count". getView reuses recycled cells through a holder kept in the view's tag, so the child
 * views are looked up only when a cell is first inflated.
 */
package com.garlaria.nanyangkindergarten.apater;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlaria.nanyangkindergarten.R;

import java.util.List;
import java.util.Map;

public class MyMsgAdapter extends BaseAdapter{
	/**
	 * Held by reference with no copy, so later changes to the caller's list appear after
	 * notifyDataSetChanged.
	 */
	private List<Map<String, Object>> list;
	Context context;

	public MyMsgAdapter(Context con, List<Map<String, Object>> list) {
		context = con;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder mHoder;
		// A null convertView means nothing can be recycled: inflate the cell and cache its child
		// views in a new holder; otherwise reuse the holder stored in the tag.
		if (convertView == null) {
			mHoder = new ViewHoder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gc_item, null);
			mHoder.gc_gview_image = (ImageView) convertView
					.findViewById(R.id.gc_gview_image);
			mHoder.unread_msg=(TextView) convertView
					.findViewById(R.id.unread_msg);
			mHoder.gc_gview_text = (TextView) convertView
					.findViewById(R.id.gc_gview_text);
			convertView.setTag(mHoder);
		} else {
			mHoder = (ViewHoder) convertView.getTag();
		}
		mHoder.gc_gview_image
				.setImageDrawable((Drawable) list.get(position).get("image"));
		mHoder.gc_gview_text.setText(list.get(position).get("text").toString());
		// The count goes through toString, so an Integer 0 and the string "0" both hide the badge,
		// while a count of 3 shows "3"; a missing "count" entry throws a NullPointerException.
		if(!"0".equals(list.get(position).get("count").toString())){
			mHoder.unread_msg.setVisibility(View.VISIBLE);
			mHoder.unread_msg.setText(list.get(position).get("count").toString());
		}else{
			// Both branches set visibility because a recycled cell may still show the previous
			// row's badge; INVISIBLE keeps the badge's space in the layout.
			mHoder.unread_msg.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private class ViewHoder {
		public ImageView gc_gview_image;
		public TextView gc_gview_text;
		public TextView unread_msg;
	}
}
