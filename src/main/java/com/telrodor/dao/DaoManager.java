package com.telrodor.dao;

/**
 * Hands out sessions on one database helper.
 */
public class DaoManager {

	private DBHelper helper;

	public DaoManager(DBHelper helper) {
		this.helper = helper;
	}

	public DaoSession newSession() {
		return new DaoSession(helper);
	}
}
