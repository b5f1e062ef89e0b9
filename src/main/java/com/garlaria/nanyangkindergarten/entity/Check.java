/*
 * Holds one check-in row: id, name, and a state that, as a boxed Boolean, may be null.
 */
package com.garlaria.nanyangkindergarten.entity;

//用于存放签到（是否迟到、是否已签到等）
public class Check {
	public int id;
	public String name;
	public Boolean state;
}
