/*
 * Stand-in for the UserInfo class of Umeng's feedback service SDK (not available here):
 * who sends feedback (contact) and what it is about (remark).
 */
package com.umeng.fb.model;

import java.util.Map;

public class UserInfo {

	private Map<String, String> contact;
	private Map<String, String> remark;

	public Map<String, String> getContact() {
		return contact;
	}

	public void setContact(Map<String, String> contact) {
		this.contact = contact;
	}

	public Map<String, String> getRemark() {
		return remark;
	}

	public void setRemark(Map<String, String> remark) {
		this.remark = remark;
	}
}
