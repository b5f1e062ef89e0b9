/*
 * Holds one absence record as a single date string, with no methods.
 */
package com.garlaria.nanyangkindergarten.entity;

/**
 *综合信息：缺勤详情
 */
public class Absent {
	public String DayTime;//日期
}
