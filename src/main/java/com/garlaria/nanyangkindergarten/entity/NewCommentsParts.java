/*
 * One new comment: its author, time, teacher flag, reply content and id, and the post it refers
 * to.
 */
package com.garlaria.nanyangkindergarten.entity;

import java.util.ArrayList;
import java.util.List;

public class NewCommentsParts {

	public String ClassFusionHostId;
	public String UserId;
	public String UserName;
	public String UserHead;
	public String CreateTime;
	public String IsTeacher;
	/**
	 * A string field kept beside the list below; nothing here derives one from the other.
	 */
	public String ClassFusionPart;
	public String ReplyContent;
	public String ClassFusionReplyId;
	
	/**
	 * Starts empty, so check its size before reading the first post.
	 */
	public List<NewCommentsClassFusionPart> newCommentsClassFusionParts = new ArrayList<NewCommentsClassFusionPart>();

}
