/*
 * Holds one favourite record as eight strings, set one by one with no checks. Every field has a
 * setter, but lastUpdatedStamp has no getter, so it cannot be read back through this class.
 */
package com.telrodor.data.entity;

/**
 * One favourite record as the server returns it (QueryUserPreference).
 */
public class FavoriteEntity {

	private String userId;
	private String function;
	private String value;
	private String reference;
	/**
	 * The field keeps the server's capitalised name, so its accessors are getGBPKey and setGBPKey.
	 */
	private String GBPKey;
	/**
	 * dealtime, status and lastUpdatedStamp are kept as the strings given, with no date or status
	 * parsing here.
	 */
	private String dealtime;
	private String status;
	private String lastUpdatedStamp;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getFunction() {
		return function;
	}

	public void setFunction(String function) {
		this.function = function;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public String getGBPKey() {
		return GBPKey;
	}

	public void setGBPKey(String GBPKey) {
		this.GBPKey = GBPKey;
	}

	public String getDealtime() {
		return dealtime;
	}

	public void setDealtime(String dealtime) {
		this.dealtime = dealtime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setLastUpdatedStamp(String lastUpdatedStamp) {
		this.lastUpdatedStamp = lastUpdatedStamp;
	}
}
