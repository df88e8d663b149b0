/*
 * Plain data holder for one contact of the T9 search: display name and phone number.
 */
package com.h92015.dlm.pb;

/**
 * One contact of the T9 search: name and phone number.
 */
public class ContactBean {
	private String displayName;
	/**
	 * The search filter matches on this by substring, so a null value cannot take part in
	 * matching.
	 */
	private String phoneNum;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
}
