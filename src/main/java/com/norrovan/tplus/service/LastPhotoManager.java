package com.norrovan.tplus.service;

import android.content.Context;

import norrovan.tplus.core.dao.BaseDao;
import norrovan.tplus.core.dao.DatabaseConnection;

import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.entity.T3.LastPhoto;

import java.util.ArrayList;

public class LastPhotoManager {
	Context mCtx;
	BaseDao<LastPhoto> baseDao;
	
	public LastPhotoManager(Context ctx) {
		this.mCtx = ctx;
		if (baseDao==null) {
			baseDao = new BaseDao<LastPhoto>(LastPhoto.class, new DatabaseConnection(mCtx)){
				
			};
		}
	}
	
	/**
	 * 保存
	 * @param userName
	 * @param userAccount
	 * @param shopid
	 * @param photoType
	 * @param desc
	 * @param path
	 * @param date
	 */
	public void save(String userName, String userAccount, String shopid, String photoType, String desc, String path, String date, String timestamp) {
		LastPhoto lp = new LastPhoto();
		lp.setUserName(userName);
		lp.setUserAccount(userAccount);
		lp.setId(shopid);
		lp.setType(photoType);
		lp.setDesc(desc);
		lp.setPath(path);
		lp.setDate(date);
		lp.setTimestamp(timestamp);
		baseDao.insert(lp);
	}
	
	/**
	 * 根据timestamp更新照片
	 * @param shopid
	 * @param photoType
	 * @param desc
	 * @param path
	 * @param date
	 * @param timestamp
	 */
	public void updateLastPhoto(String shopid, String photoType, String desc, String path, String date, String timestamp) {
		LastPhoto lp = new LastPhoto();
		lp.setId(shopid);
		lp.setType(photoType);
		lp.setDesc(desc);
		lp.setPath(path);
		lp.setDate(date);
		lp.setTimestamp(timestamp);
		
		String where = "timestamp = ? ";
		String[] args = { timestamp };
		baseDao.update(lp, where, args);
	}
	
	/**
	 * 根据timestamp更新照片的描述
	 * @param lp
	 */
	public void updatePhotoDesc(LastPhoto lp) {
		String where = "timestamp = ? ";
		String[] args = { lp.getTimestamp() };
		baseDao.update(lp, where, args);
	}
	
	/**
	 * 查找当天照片
	 * @param shopid
	 * @param date
	 * @return
	 */
	public ArrayList<LastPhoto> findTodayPhotos(String shopid, String date) {
		String sql = getWhere(shopid, date);
		return baseDao.rawQuery(sql);
	}
	
	/**
	 * 根据类型和日期查找照片
	 * @param shopid
	 * @param photoType
	 * @param date
	 * @param orderBy
	 * @return
	 */
	public ArrayList<LastPhoto> findPhotoByTypeAndDay(String shopid, String photoType, String date, String orderBy) {
		String sql = getWhere(shopid, photoType, date, orderBy);
		return baseDao.rawQuery(sql);
	}
	
	/**
	 * 根据条件删除
	 * @param where
	 */
	public void delete(String where) {
		baseDao.rawDelete(where);
	}
	
	/**
	 * where条件sql[根据门店id和日期查找]
	 * @param shopid
	 * @param date
	 * @return
	 */
	private String getWhere(String shopid, String date) {
		StringBuffer sb = new StringBuffer();
		sb.append("id = '").append(escape(shopid)).append("' and ");
		sb.append(" date like '").append(escape(date)).append("%'");
		sb.append(" order by datetime(date)");
		return sb.toString();
	}
	
	/**
	 * where条件sql[根据门店id和时间查找]
	 * @param shopid
	 * @param photoType
	 * @param date
	 * @param orderBy
	 * @return
	 */
	private String getWhere(String shopid, String photoType, String date, String orderBy) {
		StringBuffer sb = new StringBuffer();
		sb.append("id = '").append(escape(shopid)).append("' and ");
		sb.append(" userAccount = '").append(escape(TplusApplication.accountNum)).append("' and ");
		sb.append(" type = '").append(escape(photoType)).append("' and ");
		sb.append(" date like '").append(escape(date)).append("%'");
		sb.append("order by  ");
		sb.append(orderBy).append("  DESC");
		return sb.toString();
	}

	/**
	 * 转义SQL字符串字面量中的单引号
	 */
	private static String escape(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

}
