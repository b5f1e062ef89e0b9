/*
 * Holds a nested reply that carries the same reply and host id fields as its parent Replies.
 */
package com.garlaria.nanyangkindergarten.entity;

public class Replies_TPart {
	public String ClassFusionTReplyId;
	public String ClassFusionReplyId;
	public String ClassFusionHostId;
	public String UserId;
	public String UserName;
	public String UserHead;
	public String ReplyContent;
	public String CreateTime;
	public String CanDelete;
}
