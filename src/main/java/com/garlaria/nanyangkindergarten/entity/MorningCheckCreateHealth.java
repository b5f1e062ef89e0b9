package com.garlaria.nanyangkindergarten.entity;

//穿子对象
public class MorningCheckCreateHealth {
	/**
	 * All values are strings, including the id and the date.
	 */
	public String sid;       //小孩ID Name
	public String Date;      //时间
	
	public String sign;      //签名
	public String c;         //身体状况钩选身体上的某项异常的【String格式】，如转晴用1.4.6表示，
	//1表示精神，2表示胃口，3表示活动，4表示睡眠，5表示大小便，6表示体温
	public String dispose;   //家长签字后，调查与指导后面显示的字符串
	public String d;
	
	
}
