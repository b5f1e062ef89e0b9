/*
 * Holds one student's per-day record beside ResultType and Message; unlike TeacherSignDayClock,
 * which has matching names, its ids and check fields are all Strings.
 */
package com.garlaria.nanyangkindergarten.entity;

public class ParentAttendance {
	public int ResultType;
	public String Message;
	public String StudentClockId;
	public String KinderGartenClassId;
	public String StudentId;
	public String StudentHead;
	public String StudentName;
	public String ConditionType;
	public String MorningCheck;
	public String Forenoon;
	public String Lunch;
	public String Afternoon;
	public String DiseaseNotice;
	public String AbsentType;
	public String Remark;
	public String SignUrl;
	public String DayTime;
	}
