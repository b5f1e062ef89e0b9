/*
 * One module choice: an int id and a display name; unlike KeyWordParts, it is not serializable.
 */
package com.garlaria.nanyangkindergarten.entity;

/*
 * 多彩生活的初始化中使用，对应模块
 */
public class ModulesParts{
	
	public int ClassFusionModulesId;
	public String Name;//名字
	
}
