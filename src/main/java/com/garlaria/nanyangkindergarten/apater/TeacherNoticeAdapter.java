/*
 * Lists notices as rows of title and date badge. For each row, calcDay measures how many whole
 * days have passed since the notice's CreateTime. Notices at least two days old show their month
 * and day on one background, and newer ones show NEW on another.
 */
package com.garlaria.nanyangkindergarten.apater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.entity.Notice;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TeacherNoticeAdapter extends BaseAdapter {

	private Context context;
	private List<Notice> list;
	/**
	 * Output format for the badge; input dates are parsed separately as year-month-day.
	 */
	SimpleDateFormat dateFormat = null ;

	public TeacherNoticeAdapter(List<Notice> list,Context context){
		this.list = list;
		this.context = context;
		dateFormat = new SimpleDateFormat("MM-dd");
	}
	
	public int getCount() {
		return list.size();
	}

	
	public Object getItem(int position) {
		return list.get(position);
	}

	
	public long getItemId(int position) {
		return position;
	}

	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder mHoder;
		if(convertView==null){
			mHoder = new ViewHoder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_teacher_notice, null);
			mHoder.notice_content = (TextView)convertView.findViewById(R.id.notice_title);
			mHoder.notice_date = (TextView)convertView.findViewById(R.id.notice_date);
			convertView.setTag(mHoder);
		}else{
			mHoder = (ViewHoder)convertView.getTag();
		}
		mHoder.notice_content.setText(list.get(position).Title);
		
		// calcDay truncates, so 47 hours gives 1 and the NEW badge, while 48 hours gives 2 and the
		// date. A date that cannot be parsed makes calcDay return 0, which also counts as new.
		if(calcDay(list.get(position).CreateTime)>1){
			try{
				// The stored year-month-day text is parsed, then reformatted to month-day for the
				// badge.
				mHoder.notice_date.setText(dateFormat.format(new SimpleDateFormat("yyyy-MM-dd").parse(list.get(position).CreateTime))+"");
				mHoder.notice_date.setBackground(context.getResources().getDrawable(R.drawable.noticedatebg));
			}catch(Exception e){
				
			}
		}else{
			mHoder.notice_date.setText("NEW");
			mHoder.notice_date.setBackground(context.getResources().getDrawable(R.drawable.noticenews));
		}
		
		return convertView;
	}
	
	class ViewHoder{
		private TextView notice_content;
		private TextView notice_date;
	}
	/**
	 * Parses the date as midnight in the default time zone, subtracts it from the current time and
	 * divides by 86,400,000 ms, dropping the remainder. A future date yields zero or a negative
	 * count.
	 */
	public long calcDay(String dates){
		long nh = 1000 * 60 * 60;//一小时的毫秒数
		long nm = 1000 * 60;//一分钟的毫秒数
		long ns = 1000;//一秒钟的毫秒数
		long diff;
		long day;
		try {
			SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
			long nd = 1000*24*60*60;//一天的毫秒数
			diff = new Date().getTime() - sd.parse(dates).getTime();//获取相差毫秒数
			day = diff/nd;//计算差多少天
			 long hour = diff%nd/nh;//计算差多少小时
			 long min = diff%nd%nh/nm;//计算差多少分钟
			 long sec =diff%nd%nh%nm/ns;//计算差多少秒
		} catch (Exception e) {
			day=0;
		}
		
		return day;
	}
}
