/*
 * Holds one student's profile, with Sex both raw and as SexText, plus GrowthAimList entries in a
 * list created empty.
 */
package com.garlaria.nanyangkindergarten.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Target implements Serializable {
	private static final long serialVersionUID = 1L;
	public String Name;
	public int Age;
	public String Head;
	public String Birthday;
	public String StudentNo;
	public String Sex;
	public String SexText;
	public String StudentIdDes;
	public List<GrowthAimList> growthAimLists = new ArrayList<>();
}
