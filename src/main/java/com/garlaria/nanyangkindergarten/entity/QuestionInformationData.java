package com.garlaria.nanyangkindergarten.entity;

/**
 * Every count here is a String: parse UserCount and AnswerCount before doing any arithmetic.
 */
public class QuestionInformationData {
	public String Id;
	public String Title;
	public String CreateTime;
	public String TeacherName;
	public String EndTime;
	public String Summary;
	public String UserCount;// "UserCount": "问卷人数",
	public String AnswerCount;// : "回复人数"
	public String Stars;// : "关注度",
	public String AnswerStatisc;// : "答案统计",
	public String SurveyId;// "SurveyId": "问卷调查id",
	public String PublishType;// "PublishType": "发布形式（1，所有老师 2 ，所有幼儿园 3 ，相应的幼儿园，4幼儿园班级",
	public String StartTime;// "StartTime": "开始时间",
	public String KinderGartenId;// : "幼儿园ID",
	public String Type;// "Type": "类型"
	public String UserId;
	public String hasAnswer;// tip: 是否回答了，
	/**
	 * Unlike the other fields, Over is an int and reads as 0 until set.
	 */
	public int Over;
}
