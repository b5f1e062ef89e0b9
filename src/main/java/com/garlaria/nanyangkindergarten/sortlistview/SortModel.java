/*
 * Holds one row of the sorted contact list. It carries name, head, two appellation fields,
 * account, userId, several phone fields, an int type, the sortLetters key that groups rows under a
 * letter, and a nullable checked flag used by the multi-select adapter. Every accessor just reads
 * or replaces its field, with no checks.
 */
package com.garlaria.nanyangkindergarten.sortlistview;

/**
 * 通讯录排序列表的一项：联系人信息加上拼音首字母。
 */
public class SortModel {
	private String name;
	/** 拼音首字母，A-Z 或 "#" */
	private String sortLetters;
	private String head;
	private String appellation1;
	private String appellation2;
	private String account;
	private String userId;
	private String mobile;
	private String phone;
	private String hxuuid;
	private String companyMoblie;
	private int type;
	/**
	 * Boxed so it can stay null when never set. SortAdapter2 treats null as unchecked.
	 */
	private Boolean isChecked;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getAppellation1() {
		return appellation1;
	}

	public void setAppellation1(String appellation1) {
		this.appellation1 = appellation1;
	}

	public String getAppellation2() {
		return appellation2;
	}

	public void setAppellation2(String appellation2) {
		this.appellation2 = appellation2;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getHxuuid() {
		return hxuuid;
	}

	public void setHxuuid(String hxuuid) {
		this.hxuuid = hxuuid;
	}

	public String getCompanyMoblie() {
		return companyMoblie;
	}

	public void setCompanyMoblie(String companyMoblie) {
		this.companyMoblie = companyMoblie;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * May return null, so callers compare with Boolean.TRUE.equals instead of unboxing.
	 */
	public Boolean getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(Boolean isChecked) {
		this.isChecked = isChecked;
	}
}
