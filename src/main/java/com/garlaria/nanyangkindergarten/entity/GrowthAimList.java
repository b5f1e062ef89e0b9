/*
 * One growth-aim record: content, grade, semester, score, times in raw and text forms, the teacher
 * summary, resources and reply groups. It is serializable together with both lists.
 */
package com.garlaria.nanyangkindergarten.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GrowthAimList implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Kept beside AgreeTime; nothing here converts one into the other.
	 */
	public String AgreeTimeText;//同意时间
	public String Info;//内容
	public String SummarizeTime;
	public String CreateTimeText;//时间
	/**
	 * Every TargetRes here must be serializable for this object to be written out.
	 */
	public List<TargetRes> resList = new ArrayList<TargetRes>();
	public int GradeId;//年级
	public int Score;
	public String GradeText;//年级
	public int Semester;//学期
	public int GrowthAimId;
	public String AgreeTime;//同意时间
	public String Summarize;//获取老师的反馈意见
	/**
	 * Elements are serializable wrappers, each holding its own reply list.
	 */
	public List<GrowthAimPRelpayList> growthAimPRelpayList = new ArrayList<GrowthAimPRelpayList>();
	
	public String SemesterText;
	public int GrowthAimType;
	public String CreateTime;
	
	public String SummarizeTimeText;
	public String GrowthAimIdDes;//标题
}
