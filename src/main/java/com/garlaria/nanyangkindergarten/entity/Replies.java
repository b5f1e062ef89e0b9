/*
 * Holds one reply with CanReply and CanDelete as Strings, and a nested Replies_TPart created
 * eagerly, so it is never null unless reassigned.
 */
package com.garlaria.nanyangkindergarten.entity;

public class Replies {

	public String ClassFusionReplyId;
	public String ClassFusionHostId;
	public String UserName;
	public String UserHead;
	public String ReplyContent;
	public String CreateTime;
	public String CanReply;
	public String IsTeacher;
	public String UserId;
	public String CanDelete;
	public Replies_TPart replies_TPart = new Replies_TPart();
}
