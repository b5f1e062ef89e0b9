/*
 * Lists class notices with a title, a day badge and a marker for notices that need signing. The
 * badge shows "NEW" with its own background when DayName equals a fixed string literal; otherwise
 * it shows DayName. The marker is hidden once the notice's sign list holds an entry for the
 * StudentId stored through Cookie with a non-empty IsSignUrl.
 */
package com.garlaria.nanyangkindergarten.apater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.common.utils.Cookie;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.entity.ClassMsg;

import java.text.SimpleDateFormat;
import java.util.List;

public class ParentClassMsgAdapter extends BaseAdapter {

	private List<ClassMsg> list;
	private Context context;
	private Cookie cookie;
	SimpleDateFormat f = null;

	public ParentClassMsgAdapter(List<ClassMsg> list, Context t) {
		this.list = list;
		this.context = t;
		f = new SimpleDateFormat("MM-dd");
		// One Cookie is built per adapter, and getView reads the stored StudentId from it for
		// every row.
		cookie = new Cookie(t);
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
		if (convertView == null) {
			mHoder = new ViewHoder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_parent_classmsg, null);
			mHoder.notice_content = (TextView) convertView
					.findViewById(R.id.notice_title);
			mHoder.notice_date = (TextView) convertView
					.findViewById(R.id.notice_date);
			mHoder.notice_issign = (TextView) convertView
					.findViewById(R.id.notice_issign);
			convertView.setTag(mHoder);
		} else {
			mHoder = (ViewHoder) convertView.getTag();
		}
		mHoder.notice_content.setText(list.get(position).Title);
		mHoder.notice_date.setText(list.get(position).DayName + "");

		// Calling equals on the literal lets a null DayName take the else branch. Both branches
		// overwrite the text set just above.
		if ("\ufffd\ufffd\ufffd\ufffd".equals(list.get(position).DayName)) {
			mHoder.notice_date.setText("NEW");
			mHoder.notice_date.setBackground(context.getResources().getDrawable(
					R.drawable.noticenews));
		} else {
			// Any exception thrown while loading the background is swallowed, leaving the text
			// already set.
			try {
				mHoder.notice_date.setText((list.get(position).DayName + ""));
				mHoder.notice_date.setBackground(context.getResources()
						.getDrawable(R.drawable.noticedatebg));
			} catch (Exception e) {
			}
		}
		// A notice needing a signature starts with the marker visible, and only a matching signed
		// entry hides it. Setting VISIBLE first matters because a recycled row may have been
		// hidden.
		if (list.get(position).NeedSign == 1) {
			mHoder.notice_issign.setVisibility(View.VISIBLE);
			if (list.get(position).list!=null&&list.get(position).list.size() > 0) {
				for (int i = 0; i < list.get(position).list.size(); i++) {
					// The stored id defaults to "" and equals is called on it, so an entry with a
					// null StudentId never matches.
					if (cookie.getShare().getString("StudentId", "")
							.equals(list.get(position).list.get(i).StudentId)) {
						// IsSignUrl must be non-null for a matching entry; an empty value leaves
						// the marker showing.
						if (!list.get(position).list.get(i).IsSignUrl.equals("")) {
							mHoder.notice_issign.setVisibility(View.GONE);
						}
					}
				}
			}
		} else {
			// Notices that do not need signing always hide the marker, including on recycled rows.
			mHoder.notice_issign.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHoder {
		private TextView notice_content;
		private TextView notice_date;
		private TextView notice_issign;
	}

}
