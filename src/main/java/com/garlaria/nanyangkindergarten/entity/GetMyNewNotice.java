/*
 * New-item counters per category, most of them paired with a publish-time string, plus a total and
 * a user id.
 */
package com.garlaria.nanyangkindergarten.entity;

public class GetMyNewNotice {
	/**
	 * Stored as given; nothing here sums it from the category counts.
	 */
	public int AllCount;
	public int NoticeCount;
	public String NoticePublishTime;
	public int ClassNoticeCount;
	public String ClassNoticePublishTime;
	/**
	 * Unlike most counters here, this one has no matching publish-time field.
	 */
	public int ClassFusionCount;
	
	public int LiveFusionCount;
	public String LiveFusionPublishTime;
	public int ConsultCount;
	public String ConsultPublishTime;
	public int SurveyCount;
	public String SurveyPublishTime;
	public int EvaluateCount;
	public String EvaluatePublishTime;
	public int GrowthAimCount;
	public String GrowthAimPublishTime;
	public String UserId;
	
	public int OrderNoticeCount;
	public String OrderNoticePublishTime;
	
}
