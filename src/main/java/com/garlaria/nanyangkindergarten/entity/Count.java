package com.garlaria.nanyangkindergarten.entity;

/**
 *考勤异常：月份（list对象）
 */
public class Count {
	public String day;//月日期
	/**
	 * An unset isNormal defaults to 0, as for any int field.
	 */
	public int isNormal;// 状态正常与否
}
