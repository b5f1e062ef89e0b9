/*
 * One child's body-measurement status: identity, sex, birthday, age, class name, and height and
 * weight with their change values, all held as strings.
 */
package com.garlaria.nanyangkindergarten.entity;

/**
 *统计：获取班级体检状态每个小孩的结果
 */
public class GetStudentState {
	public String States;
	public String StudentId;
	public String StudentName;//学生姓名
	public String Height;//身高
	public String  Weight;//体重
	public String Sex;           //1：男，2：女
    public String Birthday;      //出生日期
    public String age;
    /**
     * The change values are strings, so parse them before comparing or adding.
     */
    public String  ChangeHeight;//身高上升
    public String  ClassName;//名字
    public String  ChangeWeight;
    
}
