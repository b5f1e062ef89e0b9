package com.garlaria.nanyangkindergarten.entity;

//用来传参的实体类对象（修改）
public class MorningCheckEditHealth {
	/**
	 * Carries the same values as the create object plus mid, and has no Date field.
	 */
	public String mid; // 晨检ID
	public String sid; // 小孩ID
	public String c;   // 身体状况
	public String d;   // 健康异常信息与处理
	public String dispose;// 调查与处理
	public String sign;
	
}
