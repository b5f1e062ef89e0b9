/*
 * Result code and message with a username and password pair.
 */
package com.garlaria.nanyangkindergarten.entity;

//用于获取实时信息，如老师与家长通信
public class HuanxinGetuserInfo {
	public int ResultType;
	public String Message;
	public String username;
	public String password;
}
