/*
 * One health record with id, message, date, a boxed new flag that may be null, and a yearly flag.
 */
package com.garlaria.nanyangkindergarten.entity;

public class ChildHealth {
	public int id;
	public String msg;
	public String date;
	public Boolean isNew;
	public int isYearHealth;  //0：否，1：是
}
