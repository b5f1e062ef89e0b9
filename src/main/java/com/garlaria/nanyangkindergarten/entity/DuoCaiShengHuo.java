/*
 * One page of entries with a result code, message, current and total page, and the entry list.
 */
package com.garlaria.nanyangkindergarten.entity;

import java.util.ArrayList;

public class DuoCaiShengHuo {
	public int ResultType;
	public String Message;
	
	
	
	public int CurrentPage;
	public int TotalPage;
	
	/**
	 * Starts empty; it holds only the entries of CurrentPage.
	 */
	public  ArrayList<DuoCaiShengHuoDetails> DuoCaiShengHuoDetailsList = new ArrayList<DuoCaiShengHuoDetails>();

}
