/*
 * Describes one time slot of an order, with int UserCount and HasCount and the SetUser entries
 * attached to it.
 */
package com.garlaria.nanyangkindergarten.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderDetail implements Serializable {

	private static final long serialVersionUID = 1L;
	public String OrderNoticeTimeId;
	public String OrderNoticeId;
	public String StartTime;
	public String EndTime;
	public int UserCount;
	public int HasCount;
	public String UserId;
	public List<SetUser> list = new ArrayList<>();

}
