/*
 * Holds one student's day record as it appears in TeacherSignstudents.DayClockList. Most ids and
 * check fields are ints where ParentAttendance uses Strings, though KinderGartenClassId stays a
 * String here.
 */
package com.garlaria.nanyangkindergarten.entity;

import java.io.Serializable;

public class TeacherSignDayClock implements Serializable {
	public int StudentClockId;// "StudentClockId": 18,
	public String KinderGartenClassId;// : "12",
	public int StudentId;// : 23,
	public String StudentHead;
	public String StudentName;// : "姓名",
	public int ConditionType;// : 1,
	public int MorningCheck;// : 1,
	public int Forenoon;// : 0,
	public int Lunch;// : 0,
	public int Afternoon;// : 0,
	public String DiseaseNotice;// : "疾病通报",
	public int AbsentType;// : 0,
	public String Remark;// : "备注",
	public String SignUrl;// : "URL地址",
	public String DayTime;
	public String Message;
	public int ResultType;
}
