/*
 * One named group; PersonCount is stored apart from childList, so the two need setting together.
 */
package com.garlaria.nanyangkindergarten.entity;

import java.util.ArrayList;
import java.util.List;

public class TeacherAddressList {
	public String GroupName;
	public int PersonCount;
	public int type;// 0组名
	public List<TeacherAddressChildList> childList = new ArrayList<>();
}
