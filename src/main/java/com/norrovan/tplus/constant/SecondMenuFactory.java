/*
 * Returns the shared second-level menu list for a menu code; because equals is called on the
 * literal, a null or unknown key just yields null.
 */
package com.norrovan.tplus.constant;

import com.norrovan.tplus.entity.dailyreport.SecondLevelMenuEntity;

import java.util.List;

public class SecondMenuFactory {
	/**
	 * 根据外界的key 提供 二级菜单
	 */
	public static List<SecondLevelMenuEntity> getSecondMenuGroup(String key) {
		if("MB1005002".equals(key)) {//日报管理
			return DailyreportMenuMsg.list;
		} else if("MB1005011".equals(key)) {//报表中心
			return ReportCenterMenuMsg.list;
		}
		return null;
	}

}
