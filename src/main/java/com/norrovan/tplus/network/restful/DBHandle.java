/*
 * Callbacks for a local database query: a business error check, rows found, or no rows.
 */
package com.norrovan.tplus.network.restful;

import java.util.List;

/**
 * 本地数据库查询结果的处理
 */
@SuppressWarnings("rawtypes")
public interface DBHandle {

	Boolean handleBusinessError();

	void handleNormalDBData(List retList);

	void handleNoDBData();
}
