package com.garlaria.nanyangkindergarten.entity;

import java.util.ArrayList;
import java.util.List;

/**
 *登陆的实体类
 */
public class Login {
	
	/**
	 * These fields use lower camel names, unlike the capitalised names in most entities, so keep
	 * them exact.
	 */
	public int resultType;//结果类型
	public String msg;//提示信息
	public String id;//教师id
	public String head;//头像
	public int kinderGartenId;//幼儿园id
	public String kinderGartenClassName;//班级名
	public String kinderGartenClassId;//班级id
	public String userName;//教师姓名
	public int userTypeId;//用户类型 1教师，2家长
	public int RoleId;
	public int isAdmin;
	/**
	 * Starts empty, so a result with no students leaves an empty list.
	 */
	public List<Student> list=new ArrayList<Student>();
	
	
}
