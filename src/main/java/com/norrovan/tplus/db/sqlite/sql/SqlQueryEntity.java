/*
 * Generic holder pairing a BaseDao for type T with a where-clause String; both are null until
 * their setters run.
 */
package com.norrovan.tplus.db.sqlite.sql;

import norrovan.tplus.core.dao.BaseDao;

/**
 * 本地数据库查询：表对应的dao和查询条件
 */
public class SqlQueryEntity<T> {

	private BaseDao<T> baseDao;
	private String where;

	public BaseDao<T> getBaseDao() {
		return baseDao;
	}

	public void setBaseDao(BaseDao<T> baseDao) {
		this.baseDao = baseDao;
	}

	public String getWhere() {
		return where;
	}

	public void setWhere(String where) {
		this.where = where;
	}
}
