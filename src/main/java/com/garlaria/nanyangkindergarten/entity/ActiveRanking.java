package com.garlaria.nanyangkindergarten.entity;

/**
 *积分排行
 */
public class ActiveRanking {
	/**
	 * Every field is a string, including rank and scores, so parse them before comparing
	 * numerically.
	 */
	public String ranking;//排名
	public String head;//头像
	public String name;//姓名
	public String state;//个人本月积分排名

	public String lastmonth;//个人上月积分
	public String thismonth;//个人本月积分
}
