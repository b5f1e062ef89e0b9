package com.garlaria.nanyangkindergarten.entity;

public class GetMedicalList {
	public String title;//标题
	public String month;//月份
	/**
	 * type is a string code from "1" to "5", so compare it as text.
	 */
	public String type;//进行训练内容类型，1：儿童生理保健信息，2：家长安全协议，3：每月活动事项，4：幼服医院开医生名与护士名，5：幼儿园开医生名与护士名
	public String id;//Id
	public String year;//年份
}
