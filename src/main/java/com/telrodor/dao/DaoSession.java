package com.telrodor.dao;

/**
 * The DAOs of the reference database, sharing one helper.
 */
public class DaoSession {

	private DepartmentDao departmentDao;
	private DrugInfoDao drugInfoDao;

	public DaoSession(DBHelper helper) {
		departmentDao = new DepartmentDao(helper);
		drugInfoDao = new DrugInfoDao(helper);
	}

	public DepartmentDao getDepartmentDao() {
		return departmentDao;
	}

	public DrugInfoDao getDrugInfoDao() {
		return drugInfoDao;
	}
}
