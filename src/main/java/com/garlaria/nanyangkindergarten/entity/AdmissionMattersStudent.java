/*
 * One student's admission entry: ids, name, head image, a review state code and its explanation
 * text.
 */
package com.garlaria.nanyangkindergarten.entity;

public class AdmissionMattersStudent {
	public String StudentId;
	public String Name;
	public String Head;
	/**
	 * String code, so compare it against "0" to "3" as text.
	 */
	public String State;////0：未填写，1：审核未通过，2:审核通过，3：填写未审核
	public String StateText;// 审核说明
	public String StudentNo;//学号
}
