/*
 * Generic result holder: a code, a message and one extra string of appended data.
 */
package com.garlaria.nanyangkindergarten.entity;

public class DefaultEntity {
	
	public int ResultType;
	public String Message;
	public String AppendData;// 添加数据
}
