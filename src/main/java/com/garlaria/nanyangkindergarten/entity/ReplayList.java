/*
 * Holds one user text and its reply text, three id strings and a creation time in two String
 * forms.
 */
package com.garlaria.nanyangkindergarten.entity;

import java.io.Serializable;

public class ReplayList implements Serializable {

	private static final long serialVersionUID = 1L;
	public String GrowthAimIdDes;
	public String GrowthAimRelpyIdDes;
	public String GrowthAimTReplyIdDes;
	public String UserContent;
	public String ReplyContent;
	public String CreateTime;
	public String CreateTimeText;
}
