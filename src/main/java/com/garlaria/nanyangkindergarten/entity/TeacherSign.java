package com.garlaria.nanyangkindergarten.entity;

import java.util.ArrayList;
import java.util.List;

public class TeacherSign {
	public int ResultType;// "ResultType": 0, "Message": "success",
	public String Message;
	/**
	 * Both lists start empty, so a response without them still gives lists that can be iterated.
	 */
	public List<TeacherSignClockStat> ClockStatList = new ArrayList<>();
	public ArrayList<TeacherSignstudents> studentsList = new ArrayList<>();// "students":
																			// [{
																			// "StudentId":
																			// 2345,
																			// "Name":
																			// "姓名",
																			// "Head":
																			// "头像地址",
																			// "Birthday":
																			// "出生日期",
																			// "Sex":
																			// "男/女"
	/* "TeacherSignMorningCheckDetails": [{}], */
	/* "DayClockList": [{/* }], */
	/* "ParentNumList": [{ */
	/* } */
	/* ] */
	/* } */

}
