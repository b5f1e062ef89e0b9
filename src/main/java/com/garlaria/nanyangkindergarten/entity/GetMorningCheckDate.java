package com.garlaria.nanyangkindergarten.entity;

/**
 *晨检：获取晨检统计(月)
 */
public class GetMorningCheckDate {
	public String DayTime;//获取晨检日期
	/**
	 * Counts are ints that default to 0, so a count never set reads as zero.
	 */
	public int ClockStatdata;
	public int NoAbsentCount;//未缺勤人数
	public int AbsentCount;//缺勤人数
	public int LunchCount;//午餐人数
	public int AfterCount;//午休人数
	public int ForeCount;//接受晨检统计
	public int KinderGartenClassId;// 班级id
	public int AllStudentCount;//班级总人数
	
}
