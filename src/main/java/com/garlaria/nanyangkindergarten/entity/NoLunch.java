/*
 * Holds one no-lunch record as a single date string, with no methods.
 */
package com.garlaria.nanyangkindergarten.entity;

/**
 *综合信息：未用午餐详情
 */
public class NoLunch {
	public String DayTime;//日期
}
