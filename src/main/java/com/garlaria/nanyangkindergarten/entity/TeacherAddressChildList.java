package com.garlaria.nanyangkindergarten.entity;

public class TeacherAddressChildList {
	public String UserId;// "UserId": "用户id",
	public String UserName;// "UserName": "用户姓名",
	public String Head;
	/**
	 * Phone numbers are Strings so that leading zeros and symbols are kept.
	 */
	public String CompanyMoblie;// : "单位电话",
	public String Phone;// : "电话",
	public String Mobile;// : "手机号",
	public String Account;// : "账户",
	public String Appellation1;// : "老师的称呼类型",
	public String Appellation2;// : "老师的职务",
	public String Hxuuid;
	/**
	 * An int, so it defaults to 0.
	 */
	public int type;
}
