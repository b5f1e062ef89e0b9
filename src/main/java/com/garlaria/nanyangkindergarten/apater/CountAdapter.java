/*
 * Lists Count records as rows. Each row shows its day string reformatted as a year-and-month
 * caption and a state icon chosen by its isNormal flag. A new badge appears when the day is less
 * than one full day old. calcDay supplies that age by parsing the full date and dividing the
 * elapsed milliseconds by one day.
 */
package com.garlaria.nanyangkindergarten.apater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.entity.Count;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CountAdapter extends BaseAdapter {

	private Context context;
	private List<Count> order_list;
	/**
	 * sd reads the leading year and month of the day string, and sd1 writes them back with the 年
	 * and 月 characters. parse(String) need not consume the whole input, so a trailing day part is
	 * ignored.
	 */
	SimpleDateFormat sd = new SimpleDateFormat("yyyy/MM");
	SimpleDateFormat sd1 = new SimpleDateFormat("yyyy年MM月");

	public CountAdapter(Context context, List<Count> order_list) {
		this.context = context;
		this.order_list = order_list;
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
		ViewHoder mHoder = null;
		if (convertView == null) {
			mHoder = new ViewHoder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_count, null);
			mHoder.tv_result = (TextView) convertView
					.findViewById(R.id.tv_result);
			mHoder.iv_new = (ImageView) convertView.findViewById(R.id.iv_new);
			mHoder.iv_state = (ImageView) convertView
					.findViewById(R.id.iv_state);
			convertView.setTag(mHoder);
		} else {
			mHoder = (ViewHoder) convertView.getTag();
		}
		// Only isNormal equal to 1 selects cqb_bq_yc; every other value selects cqb_bq_zc.
		if(order_list.get(position).isNormal == 1){
			mHoder.iv_state.setBackground(context.getResources().getDrawable(R.drawable.cqb_bq_yc));
		}else{
			mHoder.iv_state.setBackground(context.getResources().getDrawable(R.drawable.cqb_bq_zc));
		}
		// The badge shows when less than one whole day has passed, when the date lies in the
		// future, or when parsing fails and calcDay returns 0.
		if(calcDay(order_list.get(position).day)<1){
			mHoder.iv_new.setVisibility(View.VISIBLE);
		}else{
			mHoder.iv_new.setVisibility(View.GONE);
		}
		
		try {
			Date date = sd.parse(order_list.get(position).day);
			mHoder.tv_result.setText(sd1.format(date));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return convertView;
	}
	
	/**
	   * 计算给定日期到现在相差的天数，解析失败时返回 0
	   * @param dates yyyy/MM/dd 格式的日期
	   * @return
	   */
	  public long calcDay(String dates){
	    long days = 0;
	    try {
	      SimpleDateFormat sd = new SimpleDateFormat("yyyy/MM/dd");
	      Date date = sd.parse(dates);
	      long diff = System.currentTimeMillis() - date.getTime();
	      long day = 1000 * 60 * 60 * 24;
	      long hour = 1000 * 60 * 60;
	      long min = 60 * 1000;
	      long sec = 1000;
	      // Integer division truncates. A difference of 129,600,000 ms (36 hours) gives 1 day.
	      // Anything below 86,400,000 ms, including a negative difference for a future date, gives
	      // 0 or less.
	      days = diff / day;
	      long hours = (diff % day) / hour;
	      long mins = (diff % day % hour) / min;
	      long tmp = (diff % day % hour) % min;
	      long secs = tmp / sec;
	    } catch (Exception e) {
	    }
	    return days;
	  }

	class ViewHoder {
		private TextView tv_result;
		private ImageView iv_new;
		private ImageView iv_state;

	}
}
