/*
 * One page of new comments with page number, page size, totals and the comment list.
 */
package com.garlaria.nanyangkindergarten.entity;

import java.util.ArrayList;
import java.util.List;

public class NewComments {
	public int PageNumber;
	public int PageSize;
	public int TotalPageCount;// 总页数
	public int TotalItemCount;// 总条目数
	
	/**
	 * Starts empty and holds only this page's comments.
	 */
	public List<NewCommentsParts> newCommentsParts = new ArrayList<NewCommentsParts>();
	
}
