/*
 * Describes one class notice: its identity and text, publish state, sign and read requirements
 * with their counters, attached resources and a per-reader status list. The class implements
 * Serializable, so it can be written out whole together with both of its lists.
 */
package com.garlaria.nanyangkindergarten.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClassMsg implements Serializable{

	/**
	 * Declared explicitly so the serialization id does not fall back to the compiler-computed
	 * default.
	 */
	private static final long serialVersionUID = 1L;
	public String ClassNoticeId;
	public String Title;
	public String DayName;// 时间发布（MM-dd）
	public String Info;// 正文
	public String Summary;
	public String KinderGartenClassId;
	public String PublishTime;
	public int Elite;// 是否精华：0：否，1：是
	/**
	 * Held as a string code, unlike the int flags around it, so compare it as text.
	 */
	public String State;//发布状态，0：草稿，1：发布中，2：已发布
	public String UserId;//发布人ID
	public String CreateTime;
	public int Stars;
	public int Hits;
	public int NeedSign;//是否要签名：0：否，1：是
	public int SignUserCount;//已签名人数
	public int ReadUserCount;//已读人数
	public int IsValid;//是否已发布：0：否，1：是
	public int IsDel;
	public int UserCount;// 应读人数
	public int NeedRead;// 是否要读：0：否，1：是
	/**
	 * Serializing this object also serializes each element here, so every TargetRes in the list
	 * must be serializable or writing fails.
	 */
	public List<TargetRes> res_list=new ArrayList<TargetRes>();// 资源集合
	public int total;// 总人数
	public String NoReads;
	public String UserName;//发布人名字
	public int IsRead;//用于判断是否已读过
	
	
	/**
	 * Its elements are ClassMsgReads, which implements Serializable, so this list can be written
	 * out with the notice.
	 */
	public List<ClassMsgReads> list = new ArrayList<ClassMsgReads>();// 查看人物集合

	
}
