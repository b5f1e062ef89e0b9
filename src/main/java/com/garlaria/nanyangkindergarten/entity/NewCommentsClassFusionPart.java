/*
 * The class-time post a comment belongs to: its text, ids, counters, module and resource codes
 * with texts, resources and replies.
 */
package com.garlaria.nanyangkindergarten.entity;

import java.util.ArrayList;
import java.util.List;

public class NewCommentsClassFusionPart {

	public String CreateTime;
	public String Week;
	public String Content;
	public String ClassId;
	public String ClassName;
	public String ClassFusionId;
	public int PraiseCount;//点赞数量
	public int ReplyCount;//评论数量
	
	/**
	 * Ids and codes are strings here, while ClassTimeFile holds the same kinds as ints.
	 */
	public String ModulesTypeId;//模块 
	public String ModulesTypeText;//模块类型  好习惯
	public String ResourceTypeId;//资源： 1：text，10：图片，11：视频，12：语音，13：文件混合
	public String ResourceTypeText;//资源类型  （12 ：语音）
	public String PraiseText;//点赞名单
	public String CollectText;//收藏列表
	
	/**
	 * Both lists start empty, so they can be iterated without null checks.
	 */
	public List<NewCommentsResourceParts> newCommentsResourceParts = new ArrayList<NewCommentsResourceParts>();
	public List<Replies> replies = new ArrayList<Replies>();
}
