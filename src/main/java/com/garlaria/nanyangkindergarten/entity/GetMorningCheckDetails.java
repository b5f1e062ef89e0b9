/*
 * One student's morning-check summary with sex as a string code, a birthday and the list of daily
 * records.
 */
package com.garlaria.nanyangkindergarten.entity;

import java.util.ArrayList;
import java.util.List;

/**
 *晨检：获取晨检统计(周)
 */
public class GetMorningCheckDetails {
	public int StudentId;
	public String Name;
	public String Head;
	public String Sex;//性别 1：男 ， 2：女
	public String Birthday;	
	/**
	 * Starts empty; its elements are serializable daily records.
	 */
	public List<GetMorningCheckStudentsDetails> mGetMorningCheckStudentsDetails = new ArrayList<GetMorningCheckStudentsDetails>();
	
}
