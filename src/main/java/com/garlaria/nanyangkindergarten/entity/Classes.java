/*
 * Result code and message with a list of classes that starts empty.
 */
package com.garlaria.nanyangkindergarten.entity;

import java.util.ArrayList;

/**
 *我的：查看班级（list对象）
 */
public class Classes {
	public int ResultType;
	public String Message;
	public ArrayList<MyClass> ClassesList =new ArrayList<MyClass>();

}
