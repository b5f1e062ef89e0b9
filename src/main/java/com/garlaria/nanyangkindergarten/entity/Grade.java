/*
 * One grade choice: a numeric id and a display name.
 */
package com.garlaria.nanyangkindergarten.entity;

/**
 *我的：查看年级（list对象）
 */
public class Grade {
	public int gradeId;
	public String gradeName;
}
