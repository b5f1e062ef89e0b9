/*
 * One user entry; its text fields start as empty strings rather than null.
 */
package com.garlaria.nanyangkindergarten.entity;

public class GetUserInfoList {

	public String userid = "";
	public String username = "";
	public String head = "";
	public int id;
	
}
