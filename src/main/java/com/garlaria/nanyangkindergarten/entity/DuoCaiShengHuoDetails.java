/*
 * One entry: its creator, title, module and keyword texts, collect flags and resource list.
 */
package com.garlaria.nanyangkindergarten.entity;

import java.util.ArrayList;

public class DuoCaiShengHuoDetails {
	public int ResourceTypeId;
	public String CreateTime;
	public String Title;
	public String Name;
	public String Head;
	public String ModulesTypeText;//模块
	public String LiveFusionIdDes;//收藏name
	public String IsCollect;
	public String KeyWordText;//关键字
	/**
	 * String code, so compare it with "1" or "2" as text rather than as a number.
	 */
	public String IsCurrent;// 当前用户是否已收藏,1：是(已收藏)，2：否（未收藏）
	public String publicUserName;
	/**
	 * Starts empty; its elements are TargetRes subclasses marked Serializable.
	 */
	public ArrayList<DuoCaiShengHuoResource> DuoCaiShengHuoResourceList = new ArrayList<DuoCaiShengHuoResource>();
	

}
