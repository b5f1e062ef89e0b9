package com.garlaria.nanyangkindergarten.entity;

import java.io.Serializable;

/**
 *晨检：获取晨检统计(周)中的list对象
 */
public class GetMorningCheckStudentsDetails implements Serializable{

	/**
	 * This class is Serializable with no fixed serialVersionUID, so adding or removing fields
	 * changes the derived UID. That stops older serialized copies from being read.
	 */
	public int Id;
	public int StudentId;//学生ID
	public int KinderGartenClassId;//所属班级Id
	public String StudentName;//学生姓名
	public String DayTime;//日期
	//以下六个标准，解析【1：优，2：良，3：中，4：差，5：异常，11：优，12：差】
	public String Spirit;// 精神
	public String Appetite;// 胃口
	public String Activity;// 活动
	public String Sleep;// 睡眠
	public String Wc;//大小便
	public String Temperature;//体温
	//健康异常信息与处理
	public String Detail;
	public String Condition;//异常情况描述
	public String Dispose;//处理措施
	
	public String SurveyDispose;//调查与处理
	public String TeacherSign;

	public String HealthTeacherSign;
 

}
