/*
 * One reader's status for a class notice, linking notice, user and student ids with delete, read,
 * sign and press flags.
 */
package com.garlaria.nanyangkindergarten.entity;

import java.io.Serializable;

public class ClassMsgReads implements Serializable{
	
	/**
	 * Explicit id keeps the serialized form independent of compiler defaults.
	 */
	private static final long serialVersionUID = 1L;
	public String Name;
	public String UserId;
	public String CreateTime;
	public String ClassNoticeRedId;
	public String ClassNoticeId;
	public String StudentId;
	public int IsDel;
	public int IsRead;
	public int IsSign;//是否已签名
	public int IsPress;//0：未催，1：已催
	public String IsSignUrl;
	
}
