/*
 * Holds one day's class counts as ints; the sample NoAbsentCount 11 plus AbsentCount 2 equals
 * AllStudentCount 13, which nothing here enforces.
 */
package com.garlaria.nanyangkindergarten.entity;

public class TeacherSignClockStat {
	public String DayTime;
	public int KinderGartenClassId;// : 2,
	public int AllStudentCount;// : 13,
	public int NoAbsentCount;// : 11,
	public int AbsentCount;// : 2,
	public int ObserveCount;// : 0,
	public int ForeCount;// 0,
	public int LunchCount;// 0,
	public int AfterCount;// 0,
}
