package com.garlaria.nanyangkindergarten.entity;

public class MoringCheckDetails {	
	public String Message;
	public int ResultType;
	
	/**
	 * Id and class id are strings but StudentId is an int, unlike GetMorningCheckStudentsDetails
	 * where all three are ints.
	 */
	public String Id;           //晨检Id
	public int StudentId;       //学生Id
	public String KinderGartenClassId;//所属班级
	public String StudentName;  //姓名
	public String DayTime;      //时间

	//晨检状态（【1：优，2：良，3：中，4：差，5：异常】）
	public String Spirit;       //状态
	public String Appetite;     //胃口
	public String Activity;     //活动
	public String Sleep;        //睡眠
	public String Wc;           //大小便
	public String Temperature;  //体温
	//健康异常信息与处理
	public String Detail;       
	public String Dispose;
	public String SurveyDispose;
	//签名
	public String TeacherSign;
	public String HealthTeacherSign;
	public String Condition; 
	
	
}
