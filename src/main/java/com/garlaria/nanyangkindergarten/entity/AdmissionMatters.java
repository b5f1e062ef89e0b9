/*
 * Groups an admission-review summary for one class: a result code and message, the class name,
 * per-state counts and the per-student list.
 */
package com.garlaria.nanyangkindergarten.entity;

import java.util.ArrayList;
import java.util.List;

public class AdmissionMatters {
	public int ResultType;
	public String Message;
	
	public String PassCount;//通过人数
	public String UnPassCount;//未通过人数
	/**
	 * Kept as a string like the other counts, so parse it before doing any arithmetic.
	 */
	public String NotWriteCount;
	public String StudentCount;//所有人的数量
	public String ClassName;//班级名称
	
	/**
	 * Starts as an empty list, so it can be iterated without a null check unless it is replaced.
	 */
	public List<AdmissionMattersStudent> mStudentsList = new ArrayList<AdmissionMattersStudent>();
	
}
