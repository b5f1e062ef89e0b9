/*
 * Holds ResultType, an image string, two temperature strings and weather text.
 */
package com.garlaria.nanyangkindergarten.entity;

public class Weather {
	public int ResultType;
	public String img1;
	public String temp1;
	public String temp2;
	public String weather;
}
