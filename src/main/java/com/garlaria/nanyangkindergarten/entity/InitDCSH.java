/*
 * Editing data for an entry: description, text, file type, resource, selected keyword ids and
 * module, with keyword, module and student choice lists.
 */
package com.garlaria.nanyangkindergarten.entity;

import java.util.ArrayList;
import java.util.List;

/**
 *多彩生活的初始化里面。查询关键字实体类，即修改List类
 */
public class InitDCSH {

	public String LiveFusionIdDes;//生活空间描述
	public String PContent;//声音文本
	public String PFileType;//文件类型
	public String PResource;//生活空间资源
	
	/**
	 * A single string, while each KeyWordParts id is an int, so parse it to match choices.
	 */
	public String KeywordIds;//关键字
	/**
	 * An int here, unlike the string ModulesTypeId in InitClassTime.
	 */
	public int ModulesTypeId;//模块
	
	public List<KeyWordParts> keyWordParts_list=new ArrayList<KeyWordParts>();//关键字
	public List<ModulesParts> modulesParts_list=new ArrayList<ModulesParts>();//模块
	/**
	 * The three choice lists all start empty.
	 */
	public List<StudentList> studentList=new ArrayList<StudentList>();//班级里面的学生
}
