package com.garlaria.nanyangkindergarten.entity;

/*
 * 存储个人聊天的信息(name, usename , pos)
 */
public class ChatInfo {

	public String name;// 姓名
	public String userName;// 环信用户名
	public String Head;// 头像
	
	/**
	 * Plain int with no value set defined in this class. It defaults to 0 until assigned.
	 */
	public int pos; //当前聊天的什么身份
}
