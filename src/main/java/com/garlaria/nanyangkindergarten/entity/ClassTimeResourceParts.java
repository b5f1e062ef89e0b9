/*
 * One resource attached to a class-time post: its id, owning post id, type code, url, name and
 * time.
 */
package com.garlaria.nanyangkindergarten.entity;

public class ClassTimeResourceParts {

	public int ClassFusionResourceId;
	public int ClassFusionId;//班级融合中间表id
	/**
	 * This code set is separate from the ResourceTypeId codes on ClassTimeFile.
	 */
	public int Type;//1：文本，2：视频，3：音频，4：图片
	public String TypeText;
	public String Url;
	public String Name;
	public String CreateTime;
	
	
}
