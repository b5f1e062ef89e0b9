/*
 * One resource attached to a Notice: an int Type and its Url.
 */
package com.garlaria.nanyangkindergarten.entity;

import java.io.Serializable;

public class TargetRes implements Serializable{
	private static final long serialVersionUID = 1L;
	public int Type;
	public String Url;
}
