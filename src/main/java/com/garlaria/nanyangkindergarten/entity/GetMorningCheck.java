/*
 * Morning-check statistics result: a code, a message, a per-day list and a per-student list, both
 * starting empty.
 */
package com.garlaria.nanyangkindergarten.entity;

import java.util.ArrayList;

/**
 *晨检：获取晨检统计(日，周，月)
 */
public class GetMorningCheck {
	public int ResultType;
	public String Message;
	
	/**
	 * Each element carries day-level counts for one date.
	 */
	public  ArrayList<GetMorningCheckDate> GetMorningCheckDateList = new ArrayList<GetMorningCheckDate>();
	public  ArrayList<GetMorningCheckDetails> GetMorningCheckDetailsList = new ArrayList<GetMorningCheckDetails>();
	
}
