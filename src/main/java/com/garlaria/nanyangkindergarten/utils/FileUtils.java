/*
 * Turns server time strings into whole-hour counts using the device clock and default time zone.
 */
package com.garlaria.nanyangkindergarten.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 问卷、征询列表的时间计算（服务器时间格式 yyyy-MM-dd HH:mm，后面带秒也可）
 */
public class FileUtils {

	private static final long HOUR = 60 * 60 * 1000L;

	/**
	 * 距离结束还有几个小时，不足一小时算一小时；0 或负数表示已结束
	 */
	public static int getTimenow(String end) {
		try {
			long left = parse(end) - System.currentTimeMillis();
			if (left <= 0) {
				// Division truncates toward zero: 30 minutes past the end gives 0, and 90 minutes
				// past gives -1.
				return (int) (left / HOUR);
			}
			// Rounds up: 61 minutes left gives 2, and exactly 60 gives 1.
			return (int) ((left + HOUR - 1) / HOUR);
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 开始到结束共几个小时，不足一小时算一小时；至少为 1（调用者拿它作除数）
	 */
	public static int getTime(String start, String end) {
		try {
			long span = parse(end) - parse(start);
			// The floor of 1 also applies when the end is before the start.
			return (int) Math.max(1, (span + HOUR - 1) / HOUR);
		} catch (ParseException e) {
			e.printStackTrace();
			return 1;
		}
	}

	private static long parse(String time) throws ParseException {
		// Parsing stops after the minutes, so trailing seconds are ignored. A new formatter per
		// call means no SimpleDateFormat, which is not thread-safe, is shared.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime();
	}
}
