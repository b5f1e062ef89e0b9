/*
 * Pairs a total count with a Notice list that starts empty.
 */
package com.garlaria.nanyangkindergarten.entity;

import java.util.ArrayList;
import java.util.List;

public class TotalNotice {
	public int total;
	public List<Notice> notice_list = new ArrayList<>();
}
