package com.garlaria.nanyangkindergarten.entity;

import java.util.ArrayList;
import java.util.List;

/**
 *观察纪录：查益妙
 */
public class Chayimiao {
	public String Head;//头像
	public String Name;//姓名
	public String StudentNo;//学生学号
	/**
	 * Sex holds the int code and SexText its display string, so keep the two in step.
	 */
	public int Sex;//性别 1：男，2：女
	public String SexText;//性别 1：男，2：女
	public String Birthday;//出生日期
	public String Address;//地址
	public String Telephone;//电话
	public int Age;//年龄
	public String KinderGartenClass;//班级
	public String StudentIdDes;
	/**
	 * The three lists start empty, so views can loop over them without null checks.
	 */
	public List<ParentList> lParentLists=new ArrayList<ParentList>();
	public List<InterestList> lInterestLists=new ArrayList<InterestList>();
	public List<GrowthList> growthAimLists=new ArrayList<GrowthList>();
	
}
