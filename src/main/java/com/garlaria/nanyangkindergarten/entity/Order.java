/*
 * Holds one order notice as public mutable fields, mixing int counts and flags with string times
 * and ids. It nests OrderDetail time slots, which in turn nest SetUser entries, and all three
 * classes are Serializable.
 */
package com.garlaria.nanyangkindergarten.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Order implements Serializable {

	private static final long serialVersionUID = 1L;
	public String OrderNoticeId;
	public String Title;
	public String Info;
	public String PublishTime;
	public String UserId;
	public int UserCount;
	public int HasCount;
	public String KinderGartenId;
	public String KinderGartenClassId;
	public int Stars;
	public String Summary;
	public String Address;
	public String BeginTime;
	public String EndTime;
	public int IsTeacher;
	public String LookTime;
	public int IsValid;
	public String CreateTime;
	public int IsDel;
	public int Hot;
	public String state;
	public String orderTime;
	public String userName;
	public int total;
	/**
	 * Created empty so callers can add slots without a null check.
	 */
	public List<OrderDetail> orderDetails = new ArrayList<>();// "orderDetails":[]
}
