/*
 * Renders class messages as rows with a title, state, day and publish time, plus counts of users
 * who read and signed. Beside each count is the number who did not, computed as the total user
 * count minus the done count. The state text picks which of two sub-layouts and which background
 * are shown. The NeedRead and NeedSign flags each switch one header button and count cell between
 * a red and a grey style. Rows are reused through a holder kept in the view's tag.
 */
package com.garlaria.nanyangkindergarten.apater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.entity.ClassMsg;

import java.util.List;

public class ClassMsgAdapter extends BaseAdapter {

	private List<ClassMsg> list;
	private Context context;

	public ClassMsgAdapter(List<ClassMsg> list, Context context) {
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
		// The holder caches all sixteen child views, so a recycled row is rebound without any
		// lookups.
		ViewHoder mHoder = null;
		if (convertView == null) {
			mHoder = new ViewHoder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_class_msg, null);
			mHoder.b1 = (Button) convertView.findViewById(R.id.b1);
			mHoder.b2 = (Button) convertView.findViewById(R.id.b2);
			mHoder.b3 = (Button) convertView.findViewById(R.id.b3);
			mHoder.b4 = (Button) convertView.findViewById(R.id.b4);
			mHoder.b_01 = (Button) convertView.findViewById(R.id.b_01);
			mHoder.b_02 = (Button) convertView.findViewById(R.id.b_02);
			mHoder.b_03 = (Button) convertView.findViewById(R.id.b_03);
			mHoder.b_04 = (Button) convertView.findViewById(R.id.b_04);
			mHoder.lin = (LinearLayout) convertView.findViewById(R.id.lin);
			mHoder.tv_class_msg_state = (TextView) convertView
					.findViewById(R.id.tv_class_msg_state);
			mHoder.tv_class_title = (TextView) convertView
					.findViewById(R.id.tv_class_title);
			mHoder.tv_now = (TextView) convertView.findViewById(R.id.tv_now);
			mHoder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			mHoder.tv_date_detail = (TextView) convertView
					.findViewById(R.id.tv_date_detail);
			mHoder.todayLayout=(LinearLayout) convertView
					.findViewById(R.id.today);
			mHoder.finishLayout=(LinearLayout) convertView
					.findViewById(R.id.finish);
			convertView.setTag(mHoder);
		} else {
			mHoder = (ViewHoder) convertView.getTag();
		}

		mHoder.tv_class_title.setText(list.get(position).Title);
		mHoder.tv_class_msg_state.setText(list.get(position).State);
		mHoder.tv_now.setText(list.get(position).DayName);
		mHoder.tv_date.setText(list.get(position).DayName);
		mHoder.tv_date_detail.setText(list.get(position).PublishTime);
		mHoder.b_01.setText(list.get(position).ReadUserCount + "");
		// Unread count: for example, UserCount 30 and ReadUserCount 25 give 30 - 25 = 5, shown as
		// "5". The subtraction happens before the string append because + and - evaluate left to
		// right.
		mHoder.b_02.setText((list.get(position).UserCount-list.get(position).ReadUserCount + ""));
		mHoder.b_03.setText(list.get(position).SignUserCount + "");
		// Same arithmetic for users who have not signed: UserCount minus SignUserCount.
		mHoder.b_04.setText((list.get(position).UserCount-list.get(position).SignUserCount + ""));
		// State must be non-null. Only the exact text 回执中 shows todayLayout with the receipting
		// background; every other state shows finishLayout with receipted. Both branches set both
		// layouts' visibility, so a recycled row cannot keep the other state's layout.
		if (list.get(position).State.equals("回执中")) {
			mHoder.todayLayout.setVisibility(View.VISIBLE);
			mHoder.finishLayout.setVisibility(View.GONE);
			mHoder.lin.setBackground(context.getResources().getDrawable(
					R.drawable.receipting));
		} else {
			mHoder.todayLayout.setVisibility(View.GONE);
			mHoder.finishLayout.setVisibility(View.VISIBLE);
			mHoder.lin.setBackground(context.getResources().getDrawable(
					R.drawable.receipted));
		}
		// A value of 1 switches b2's title and b_02's background and text color to red together.
		// Any other value restores all three to grey and black, which a recycled row needs.
		if (list.get(position).NeedRead == 1) {// 替换背景
			mHoder.b2.setBackground(context.getResources().getDrawable(
					R.drawable.classmessageredtitle));
			mHoder.b_02.setBackground(context.getResources().getDrawable(
					R.drawable.numberredbg));
			mHoder.b_02.setTextColor(context.getResources().getColor(
					R.color.red));
		} else {
			mHoder.b2.setBackground(context.getResources().getDrawable(
					R.drawable.classmessagegreytitle));
			mHoder.b_02.setBackground(context.getResources().getDrawable(
					R.drawable.numbergreybg));
			mHoder.b_02.setTextColor(context.getResources().getColor(
					R.color.black));
		}
		
		// Same switch for signing, applied to b4 and b_04 from NeedSign.
		if (list.get(position).NeedSign == 1) {// 替换背景
			mHoder.b4.setBackground(context.getResources().getDrawable(
					R.drawable.classmessageredtitle));
			mHoder.b_04.setBackground(context.getResources().getDrawable(
					R.drawable.numberredbg));
			mHoder.b_04.setTextColor(context.getResources().getColor(
					R.color.red));
		} else {
			mHoder.b4.setBackground(context.getResources().getDrawable(
					R.drawable.classmessagegreytitle));
			mHoder.b_04.setBackground(context.getResources().getDrawable(
					R.drawable.numbergreybg));
			mHoder.b_04.setTextColor(context.getResources().getColor(
					R.color.black));
		}

		return convertView;
	}

	private class ViewHoder {
		private Button b1;
		private Button b2;
		private Button b3;
		private Button b4;
		private Button b_01;
		private Button b_02;
		private Button b_03;
		private Button b_04;
		private LinearLayout lin;
		private TextView tv_class_msg_state;
		private TextView tv_class_title;
		private TextView tv_now;
		private TextView tv_date;
		private TextView tv_date_detail;
		private LinearLayout todayLayout;
		private LinearLayout finishLayout;

	}

}
