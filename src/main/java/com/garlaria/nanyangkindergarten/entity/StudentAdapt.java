/*
 * Holds one student's daily activity record. Every field is a String, including IntoKinerGarten,
 * LunchState and Siesta, whose comments show numeric samples.
 */
package com.garlaria.nanyangkindergarten.entity;

public class StudentAdapt {
	public String IntoKinerGarten; // 6,
	public String LunchState; // 3,
	public String StudentAdaptIdDes;
	public String Lunch; // 午餐
	public String Dessert; // 甜点
	public String Drink; // 喝水
	public String GotoToilet; // 上洗手间
	public String SingleActivity; // 个别化活动
	public String SportActivity; // 户外运动
	public String Activity; // 区域活动
	public String GroupActivity; // 集体活动
	public String Siesta; // 4,
	public String DayTime;
	public String SiestaState; // 午睡
}
