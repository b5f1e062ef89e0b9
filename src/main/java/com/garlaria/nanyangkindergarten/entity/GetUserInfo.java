/*
 * Result code, message, and a list of user entries that starts empty.
 */
package com.garlaria.nanyangkindergarten.entity;

import java.util.ArrayList;
import java.util.List;

/**
 *融合聊：根据用户名获取用户ids
 */
public class GetUserInfo {
	public int ResultType;
	public String Message;

	public List<GetUserInfoList> userList = new ArrayList<GetUserInfoList>();
}
