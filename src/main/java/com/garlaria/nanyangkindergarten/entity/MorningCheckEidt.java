/*
 * Values for editing one morning check: a code and a description for each item, plus the check id,
 * child id, survey handling and sign.
 */
package com.garlaria.nanyangkindergarten.entity;

public class MorningCheckEidt {
	
	public String mid; // 晨检ID
	/**
	 * Each item pairs a code field with a Des field that holds its description.
	 */
	public String sleep;       //睡眠
	public String sleepDes;     //睡眠
	public String Wc;           //大小便
	public String WcDes;  //大小便
	//健康异常信息与处理
	//以下都是1(【1：优，2：良，3：中，4：差，5：异常】)／2（【状态描述】）
	public String temperature;
	public String temperatureDes;
	public String spirit;
	public String spiritDes;
	public String activity;
	public String activityDes;
	public String appetiteDes;
	public String appetite;


	/**
	 * All ids here are strings, so convert them where int ids are expected.
	 */
	public String sid; // 小孩ID
	public String SurveyDispose;// 调查与处理
	public String Sign;
}
