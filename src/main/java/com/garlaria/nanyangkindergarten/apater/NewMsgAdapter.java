/*
 * Fills message-list rows with an avatar, a name, a time and an unread badge from maps keyed
 * "url", "name", "time" and "count". Despite its key, "url" must hold a Drawable, which is cast
 * and used as the avatar background. Rows are recycled through a holder stored in each view's tag,
 * so child lookups happen only when a row is inflated.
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

public class NewMsgAdapter extends BaseAdapter{
	private List<Map<String, Object>> list;
	private Context context;
	public NewMsgAdapter(List<Map<String,Object>> list,Context context){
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder mHoder;
		// Views are looked up only for a freshly inflated row; a recycled row gets its holder back
		// from the tag.
		if (convertView == null) {
			mHoder = new ViewHoder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_newmsg, null);
			mHoder.avatar = (ImageView) convertView
					.findViewById(R.id.avatar);
			mHoder.unread_msg_number = (TextView) convertView
					.findViewById(R.id.unread_msg_number);
			mHoder.name = (TextView) convertView.findViewById(R.id.name);
			mHoder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(mHoder);
		} else {
			mHoder = (ViewHoder) convertView.getTag();
		}
		// Visibility is set in both branches because a recycled row keeps the previous row's
		// state; GONE removes the badge from the layout entirely. Any count other than "0", such
		// as 5, shows the badge.
		if("0".equals(list.get(position).get("count").toString())){
			mHoder.unread_msg_number.setVisibility(View.GONE);
		}else{
			mHoder.unread_msg_number.setVisibility(View.VISIBLE);
		}
		// A value under "url" that is not a Drawable throws a ClassCastException here.
		mHoder.avatar
				.setBackground((Drawable) list.get(position).get("url"));
		// The text is set even when the badge is hidden, so a hidden badge holds "0".
		mHoder.unread_msg_number.setText(list.get(position).get("count").toString());
		mHoder.name.setText(list.get(position).get("name").toString());
		System.out.println("----------"+list.get(position).get("name").toString()+""+list.get(position).get("time"));
		// "name" and "time" must be non-null, since toString is called on both.
		mHoder.time.setText(list.get(position).get("time").toString());
		return convertView;
	}

	private class ViewHoder {
		public ImageView avatar;
		public TextView unread_msg_number;
		public TextView name;
		public TextView time;
	}
}
