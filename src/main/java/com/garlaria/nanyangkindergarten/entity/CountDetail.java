/*
 * Attendance detail for a month: an all-attendance flag plus lists of absent days and no-lunch
 * days, each starting empty.
 */
package com.garlaria.nanyangkindergarten.entity;

import java.util.ArrayList;
import java.util.List;

/**
 *考勤异常：月份（list对象）
 */
public class CountDetail{
	public int AllDay;//是否全勤
	public List<Absent> list = new ArrayList<Absent>(); 
	public List<NoLunch> list_nolunch = new ArrayList<NoLunch>(); 
}
