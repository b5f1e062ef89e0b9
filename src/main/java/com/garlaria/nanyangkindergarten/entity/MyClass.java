/*
 * One class entry: kindergarten and class ids, teacher, grade, class name, graduation and student
 * count.
 */
package com.garlaria.nanyangkindergarten.entity;

public class MyClass {

	public String KinderGartenId;
	public String KinderGartenClassId;
	public String Name;//老师
	public int GradeId;
	public String GradeName;
	public String ClassName;
	public String Graduation;//毕业届
	/**
	 * Stored as a string, so parse it before any arithmetic.
	 */
	public String StudentCount;// 小孩数量
	public String UserId;
}
