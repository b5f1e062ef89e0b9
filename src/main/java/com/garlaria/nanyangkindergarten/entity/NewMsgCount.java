/*
 * Per-category new-item counters with publish times, a total, a user id, a result code and a
 * message, all serializable.
 */
package com.garlaria.nanyangkindergarten.entity;

import java.io.Serializable;

public class NewMsgCount implements Serializable{

	/**
	 * Explicit id keeps the serialized form independent of compiler defaults.
	 */
	private static final long serialVersionUID = 1L;
	
	public String UserId;
	/**
	 * Stored as given; nothing here computes it from the category counts.
	 */
	public int AllCount;
	public int NoticeCount;//新通知
	public int ClassNoticeCount;//班级信息
	/**
	 * This counter has no matching publish-time field below.
	 */
	public int ClassFusionCount;//班级时光
	public int LiveFusionCount;//多彩生活
	public int ConsultCount;//孩子成长
	public int EvaluateCount;//成长报告
	public int SurveyCount;//成长评测
	/**
	 * Pairs with GrowthAimPublishTime below.
	 */
	public int GrowthAimCount;
	public String Message;
	public int ResultType;
	public int OrderNoticeCount;//已预约的通知信息
	
	public String NoticePublishTime;
	public String ClassNoticePublishTime;
	public String LiveFusionPublishTime;
	public String ConsultPublishTime;
	public String SurveyPublishTime; 
	public String EvaluatePublishTime;
	public String GrowthAimPublishTime;
	
	
	public String OrderNoticePublishTime;//已预约的通知信息
	
}
