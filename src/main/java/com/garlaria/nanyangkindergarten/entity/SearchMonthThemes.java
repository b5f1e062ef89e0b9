package com.garlaria.nanyangkindergarten.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds one page of month themes with paging counters, semester and class names, and two lists of
 * Months and MonthsPart that start empty.
 */
public class SearchMonthThemes implements Serializable {

	private static final long serialVersionUID = 1L;
	public int PageNumber;
	public int PageSize;
	public int TotalPageCount;
	public int TotalItemCount;
	public String SemesterName;
	public String ClassName;
	public List<Months> mList = new ArrayList<>();
	public List<MonthsPart> monthsParts = new ArrayList<>();
}
