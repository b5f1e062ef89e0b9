package com.garlaria.nanyangkindergarten.entity;

/**
 *观察纪录：查益妙:兴趣
 */
public class InterestList {
	/**
	 * Value holds the id as a string and Text holds its display label.
	 */
	public String Value;//兴趣Id
	public String Text;//兴趣
}
