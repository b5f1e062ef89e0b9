/*
 * One growth entry: its id, title, creation time in raw and text forms, a teacher-name
 * description, a resource type and its resources.
 */
package com.garlaria.nanyangkindergarten.entity;

import java.util.ArrayList;
import java.util.List;

/**
 *成长报告: 成长点滴list集合
 */
public class GrowthList {
	public int StudentGrowthId;
	public String Title;
	public String CreateTimeText;
	public String CreateTime;
	public String StudentGrowthIdDes;// 老师姓名
	/**
	 * Starts empty, so it can be iterated without a null check.
	 */
	public  List<TargetRes> res = new ArrayList<TargetRes>();
	
	public int ResourceTypeId;
	
}
