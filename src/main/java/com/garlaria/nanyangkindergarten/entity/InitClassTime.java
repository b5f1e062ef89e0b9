/*
 * Editing data for a class-time post: the selected ids as strings, the text, and the keyword and
 * module choice lists.
 */
package com.garlaria.nanyangkindergarten.entity;

import java.util.ArrayList;
import java.util.List;

/**
 *生活空间的初始化里面。查询关键字实体类，即修改List类
 */
public class InitClassTime {

	public String ClassFusionId;
	public String content;//声音文本
	/**
	 * Selected ids are strings here, while ModulesParts and KeyWordParts carry int ids, so convert
	 * them when matching.
	 */
	public String ModulesTypeId;//模块
	public String KeyWordId;//关键字
	public String ResourceTypeId;//发布类型
	/**
	 * Both choice lists start empty.
	 */
	public List<KeyWordParts> keyWordParts_list=new ArrayList<KeyWordParts>();//关键字
	public List<ModulesParts> modulesParts_list=new ArrayList<ModulesParts>();//模块
}
