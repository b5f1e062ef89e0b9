/*
 * One page of class-time posts with page number, page size, totals, a new-message count and the
 * posts themselves.
 */
package com.garlaria.nanyangkindergarten.entity;

import java.util.ArrayList;
import java.util.List;

/**
 *生活空间的实体类，即主例（List类） 
 */
public class ClassTimeNews {
	public int PageNumber;
	public int PageSize;
	public int TotalPageCount;// 总页数
	public int TotalItemCount;// 总条目数
	public String  Parts;
	public int NewMessageCount;
	public String ClassTypes;
	
	/**
	 * Holds the posts of this page only, while TotalItemCount covers all pages.
	 */
	public List<ClassTimeFile> classtimefilelist = new ArrayList<ClassTimeFile>();
}
