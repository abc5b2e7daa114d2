/*
 * Stores each user's search keywords in a local database table, keeping at most fifteen per user.
 * save skips a keyword the user already has; once the cap is reached, it deletes the oldest entry
 * before inserting. find returns a user's entries newest first, optionally filtered by substring.
 * The timestamp set in save orders the entries and also picks the single entry to delete.
 */
package com.norrovan.tplus.service;

import android.content.Context;
import android.text.TextUtils;

import norrovan.tplus.core.dao.BaseDao;
import norrovan.tplus.core.dao.DatabaseConnection;

import com.norrovan.tplus.entity.T3.SearchCache;

import java.util.List;

public class SearchCacheManager {
	static final int MAX_CACHE_SIZE = 15;
	private BaseDao<SearchCache> baseDao;

	public SearchCacheManager(Context ctx) {
		baseDao = new BaseDao<SearchCache>(SearchCache.class, new DatabaseConnection(ctx)) {
		};
	}

	public void save(SearchCache sCache) {
		String keyWord = sCache.getKeyWord();
		String uId = sCache.getuId();
		// Newest first, so removeFirstCache can take the last element as the oldest.
		List<SearchCache> oList = baseDao.getItems("uId = ?", new String[] { uId }, null, null, "timestamp desc");
		final int cacheSize = oList.size();
		if (oList != null && cacheSize > 0) {
			for (int i = 0; i < cacheSize; i++) {
				SearchCache oldCache = oList.get(i);
				if (keyWord.equals(oldCache.getKeyWord())
						&& uId.equals(oldCache.getuId())) {
					// A repeated keyword returns here without a new timestamp, so it keeps its old
					// position.
					return;
				}
			}
		}
		// Example: with 15 entries stored, a new keyword first deletes the oldest and then
		// inserts, leaving 15.
		if (cacheSize >= MAX_CACHE_SIZE) {
			removeFirstCache(oList, cacheSize);
		}

		// Set here, after the duplicate check, so any timestamp the caller put in is overwritten.
		sCache.setTimestamp(System.currentTimeMillis() + "");
		baseDao.insert(sCache);
	}

	// the list is ordered newest first, so the last entry is the oldest
	private void removeFirstCache(List<SearchCache> oList, final int cacheSize) {
		SearchCache delCache;
		delCache = oList.get(cacheSize - 1);
		deleteByTimestamp(delCache);
	}

	public List<SearchCache> find(SearchCache sCache) {
		String keyWord = sCache.getKeyWord();
		String uId = sCache.getuId();
		// Single quotes are doubled so that the values stay inside the SQL string literals.
		String uIdEscaped = uId == null ? null : uId.replace("'", "''");
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(keyWord)) {
			keyWord = keyWord.replaceAll("'", "''");
			sb.append("uId = '" + uIdEscaped + "' and keyWord like '%" + keyWord + "%'");
		} else {
			sb.append("uId = '" + uIdEscaped + "'");
		}
		sb.append(" order by timestamp desc");
		return baseDao.rawQuery(sb.toString());
	}

	/**
	 * Deletes every entry stored for the user, not a single row.
	 */
	public void deleteById(SearchCache sCache) {
		String uId = sCache.getuId();
		String uIdEscaped = uId == null ? null : uId.replace("'", "''");
		StringBuilder sb = new StringBuilder();
		sb.append("uId = '" + uIdEscaped + "'");
		baseDao.rawDelete(sb.toString());
	}
	
	/**
	 * Deletes every row whose timestamp equals this one.
	 */
	public void deleteByTimestamp(SearchCache sCache) {
		StringBuilder sb = new StringBuilder();
		sb.append("timestamp = '" + sCache.getTimestamp() + "'");
		baseDao.rawDelete(sb.toString());
	}
}
