package com.garlaria.nanyangkindergarten.entity;

public class GetStudent {
	public String sid;// 小孩id
	public String Name;// 小孩的名字
	public int Sex;// 性别：1：男，2：女
	/**
	 * sid is a string id, while Sex and IsHave are ints that default to 0.
	 */
	public int IsHave;// 是否有当前班级，用于区分
	public String Head;// 小孩头像
	
}
