/*
 * Holds one notice as public mutable fields plus its attached TargetRes items; both classes are
 * Serializable, so a notice and its list serialize together.
 */
package com.garlaria.nanyangkindergarten.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Notice implements Serializable {
	private static final long serialVersionUID = 215186884131942712L;
	public String NoticeId;
	public String Title;
	public String Summary;
	public String Info;
	public String PublishTime;
	public String UserName;
	public String UserId;
	public String Hits;
	public String IsDel;
	public int Stars;
	public String IsValid;
	public String CreateTime;
	public int total;
	public String Elite;
	public String Hot;
	public String ImmediatelyP;
	public String ImmediatelyT;
	/**
	 * Starts empty, so it is never null unless reassigned.
	 */
	public List<TargetRes> list_resList = new ArrayList<TargetRes>();
}
