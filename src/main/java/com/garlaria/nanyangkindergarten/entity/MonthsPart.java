/*
 * One monthly class theme: year, month, theme id, content, keywords, uploader, class, time and a
 * resource list.
 */
package com.garlaria.nanyangkindergarten.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *成长报告：班级主题（List对象集合）
 */
public class MonthsPart implements Serializable{
	public int Year;
	public int Month;
	public int MonthThemeId;//主题ID
	public String Con;//内容
	public String UserHead;// 头像
	public String KeyWords;//关键字
	public String Title;//主题
	/**
	 * An int, while KinderGartenClassId and ResourceTypeId here are strings.
	 */
	public int UserId;//用户ID
	public String ResourceTypeId;//资源
	public String UserName;//上传人
	/**
	 * Serializing this object also serializes each TargetRes in this list, so each one must be
	 * serializable.
	 */
	public List<TargetRes> list=new ArrayList<TargetRes>();
	public String ResourceTypeText;//资源类型
	public String KinderGartenClassId;//班级
	public String CreateTime;
	
}
