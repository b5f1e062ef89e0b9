/*
 * One keyword choice: an int id and a name, serializable with an explicit id.
 */
package com.garlaria.nanyangkindergarten.entity;

import java.io.Serializable;

/*
 * 多彩生活的初始化中使用，对应关键字
 */
public class KeyWordParts implements Serializable{
	
	private static final long serialVersionUID = 1L;
	public int ClassFusionKeyWordId;
	public String Name;//名字
	
}
