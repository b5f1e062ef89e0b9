/*
 * One class-time post: its text, week, module and resource type codes with their display texts,
 * praise and reply counters, and its resource parts and replies.
 */
package com.garlaria.nanyangkindergarten.entity;

import java.util.ArrayList;
import java.util.List;

/**
 *生活空间：班级时光（list对象）
 **/
public class ClassTimeFile {
	public String ClassName;
	public String CreateTime;
	public String Week;
	public String Content;
	public int ClassFusionId ;
	public int ResourceTypeId;//资源： 1：text，10：图片，11：视频，12：语音，13：文件混合
	/**
	 * Display text paired with ResourceTypeId; nothing in this class converts one into the other.
	 */
	public String ResourceTypeText;//资源类型  （12 ：语音）
	public int ModulesTypeId;//模块 ： 1、好习惯，2、学习交流，3、营养膳食，4、卫生保健，5、运动场上，6、游戏天地，7、安全教育，8、大自然，9、节日，10、走出去，11、家长学堂，12、学以致用，13、随笔录，14、销售活动
	public String ModulesTypeText;//模块类型  好习惯
	public String PraiseText;//点赞名单
	/**
	 * Stored separately from PraiseText; nothing here derives the count from the name list.
	 */
	public int PraiseCount;//点赞数量
	public int ReplyCount;//评论数量
	public String CollectText;//收藏列表
	
	/**
	 * Uses its own Type codes, which differ from the ResourceTypeId codes on this post.
	 */
	public List<ClassTimeResourceParts> classResourcePartsList = new ArrayList<ClassTimeResourceParts>();
	/**
	 * Both lists start empty, so they can be iterated without a null check unless they are
	 * replaced.
	 */
	public List<Replies> RepliesList = new ArrayList<Replies>();
}
