/*
 * Result code, message, and a username and password pair returned together.
 */
package com.garlaria.nanyangkindergarten.entity;

//老师/家长 相应，登陆
public class CreateUserHx {
	public int ResultType;
	public String Message;
	public String username;
	public String password;
}
