/*
 * Holds one student and three lists that start empty: GetMorningCheckStudentsDetails,
 * TeacherSignDayClock and ParentNum entries. Only the first is declared as List rather than
 * ArrayList.
 */
package com.garlaria.nanyangkindergarten.entity;

import java.util.ArrayList;
import java.util.List;

public class TeacherSignstudents {
	public int StudentId;// : 2345,
	public String Name;// : "姓名",
	public String Head;// : "头像地址",
	public String Birthday;// : "出生日期",
	public String Sex;// : "男/女"
	public List<GetMorningCheckStudentsDetails> TeacherSignMorningCheckDetails = new ArrayList<>();
	public ArrayList<TeacherSignDayClock> DayClockList = new ArrayList<>();
	public ArrayList<ParentNum> ParentNumList = new ArrayList<>();
}
