package com.telrodor.data.entity;

/**
 * One licence validation of the user: its key, type and status (replies 706, 707 and 709).
 */
public class UserLicenseValidationsEntity {

	private String valiKey;
	private String valiType;
	private String valiStatus;

	public String getValiKey() {
		return valiKey;
	}

	public void setValiKey(String valiKey) {
		this.valiKey = valiKey;
	}

	public String getValiType() {
		return valiType;
	}

	public void setValiType(String valiType) {
		this.valiType = valiType;
	}

	public String getValiStatus() {
		return valiStatus;
	}

	public void setValiStatus(String valiStatus) {
		this.valiStatus = valiStatus;
	}
}
