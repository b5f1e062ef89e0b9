/*
 * Wraps a response's ResultType and Message with groups of teacher contacts, each a
 * TeacherAddressList holding its own childList.
 */
package com.garlaria.nanyangkindergarten.entity;

import java.util.ArrayList;

public class TeacherAddress {
	public int ResultType;// "ResultType": "结果类型",
	public String Message;// "Message": "提示信息",
	public ArrayList<TeacherAddressList> teacherList = new ArrayList<>();// [我们班老师]里的老师[
																			// {我们班老师=[List<TeacherAddressData>]}
	// ]
}
