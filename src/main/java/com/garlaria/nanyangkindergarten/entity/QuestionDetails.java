package com.garlaria.nanyangkindergarten.entity;

import java.util.ArrayList;

public class QuestionDetails {
	public int ResultType;// "ResultType": "成功",
	public String Message;// "Message": "成功",
	public String Title;// "Title": "问卷主题",
	public String TeacherName;// "TeacherName": "老师姓名",
	public String CreateTime;// "CreateTime": "创建时间",
	public String EndTime;// "EndTime": "截止时间",
	public String Summary;// "Summary": "问卷备注",
	/**
	 * Kept as a String, so a value such as 1 arrives as text.
	 */
	public String hasAnswer;// "hasAnswer": 1，是否回答了
	/**
	 * Starts empty rather than null.
	 */
	public ArrayList<QuetionsList> QuetionsList = new ArrayList<>();

}
