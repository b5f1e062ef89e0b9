/*
 * Builds, once in the constructor, one string per cell for whole weeks covering the target month,
 * and records where that month starts and ends and which cell is today. getView colors cells from
 * those positions, and setCurrentFlag moves the highlighted cell.
 */
package com.garlaria.nanyangkindergarten.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlaria.nanyangkindergarten.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日历条的适配器：显示今天所在月往后（前）jumpYear 年 jumpMonth 月的那个月，
 * 前面补上个月的几天使 1 号落在它的星期上，后面补下个月的几天凑满整周。
 * 每格是“日.星期”，今天和选中的那天着色。
 */
public class CalendarView extends BaseAdapter {
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private Context context;
	private Resources res;
	private int showYear;
	private int showMonth;
	/** 每格的“日.星期” */
	private List<String> days = new ArrayList<String>();
	private int startPosition;
	private int endPosition;
	/** 今天的格子，不在这个月时为 -1 */
	private int todayPosition = -1;
	/** 选中的格子，未选时为 -1 */
	private int currentFlag = -1;

	public CalendarView(Context context, Resources res, int jumpMonth, int jumpYear, int year_c, int month_c, int day_c) {
		this.context = context;
		this.res = res;
		Calendar month = Calendar.getInstance();
		month.clear();
		// Calendar months are zero-based, hence month_c - 1; the year shift applies first and the
		// month shift then rolls across years, e.g. month_c 12 with jumpMonth 1 lands in January
		// of the next year.
		month.set(year_c + jumpYear, month_c - 1, 1);
		month.add(Calendar.MONTH, jumpMonth);
		showYear = month.get(Calendar.YEAR);
		showMonth = month.get(Calendar.MONTH) + 1;

		Calendar day = (Calendar) month.clone();
		// Steps back to the Sunday that begins the 1st's week; SUNDAY is 1, so a Wednesday 1st (4)
		// moves back 3 days into the previous month.
		day.add(Calendar.DAY_OF_MONTH, -(month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
		startPosition = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		endPosition = startPosition + month.getActualMaximum(Calendar.DAY_OF_MONTH) - 1;
		// Rounds up to whole weeks: a 31-day month starting on Wednesday has startPosition 3,
		// endPosition 33 and 35 cells, the last being the next month's 1st.
		int count = (endPosition / 7 + 1) * 7;
		for (int i = 0; i < count; i++) {
			days.add(day.get(Calendar.DAY_OF_MONTH) + "." + WEEK[day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY]);
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		if (showYear == year_c && showMonth == month_c) {
			// E.g. day_c 10 with startPosition 3 gives cell 12; today starts out selected.
			todayPosition = startPosition + day_c - 1;
			currentFlag = todayPosition;
		}
	}

	@Override
	public int getCount() {
		return days.size();
	}

	@Override
	public Object getItem(int position) {
		return days.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.calendar_item, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.tvtext);
		// split takes a regex, so the dot is escaped; an unescaped "." would match every
		// character.
		String[] day = days.get(position).split("\\.");
		text.setText(day[0] + "\n" + day[1]);
		if (position < startPosition || position > endPosition) {
			text.setTextColor(res.getColor(R.color.hint));
		} else {
			text.setTextColor(res.getColor(position == todayPosition ? R.color.title_bg : R.color.text));
		}
		convertView.setBackgroundColor(res.getColor(position == currentFlag ? R.color.line : R.color.white));
		return convertView;
	}

	/** 滚动到的格子：选中的那天，否则这个月的 1 号 */
	public int getPosition() {
		return currentFlag >= 0 ? currentFlag : startPosition;
	}

	/** 这一格的“日.星期” */
	public String getDateByClickItem(int position) {
		return days.get(position);
	}

	public String getShowYear() {
		return String.valueOf(showYear);
	}

	public String getShowMonth() {
		return String.valueOf(showMonth);
	}

	public int getStartPositon() {
		return startPosition;
	}

	public int getEndPosition() {
		return endPosition;
	}

	public void setCurrentFlag(int currentFlag) {
		// Only changes state; the new highlight appears when views are rebound, e.g. after
		// notifyDataSetChanged.
		this.currentFlag = currentFlag;
	}
}
