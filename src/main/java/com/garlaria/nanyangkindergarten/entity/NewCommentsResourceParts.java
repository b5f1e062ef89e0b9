/*
 * One resource of a post in the new-comments view; all its fields are strings, unlike the int
 * fields of ClassTimeResourceParts.
 */
package com.garlaria.nanyangkindergarten.entity;

public class NewCommentsResourceParts {
	public String ClassFusionResourceId;
	public String ClassFusionId;//班级融合中间表id
	public String Type;//1：文本，2：视频，3：音频，4：图片
	public String TypeText;
	public String Url;
	public String Name;
	public String CreateTime;
}
