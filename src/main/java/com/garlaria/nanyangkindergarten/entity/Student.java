/*
 * isChoose is a boxed Boolean, so it starts null rather than false.
 */
package com.garlaria.nanyangkindergarten.entity;

public class Student {
	public String name;
	public String head;
	public String studentId;
	public Boolean isChoose;
	public String classname;
}
