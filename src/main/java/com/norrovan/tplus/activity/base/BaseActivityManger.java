/*
 * Singleton that tracks the opened Activity objects in a list, dropping any that are finishing
 * each time a new one is added.
 */
package com.norrovan.tplus.activity.base;

import android.app.Activity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 记录打开的页面
 */
public class BaseActivityManger {

	private static BaseActivityManger instance;

	private List<Activity> activityList = new LinkedList<Activity>();

	public static BaseActivityManger getInstance() {
		// Created lazily on the first call and reused afterwards.
		if (instance == null) {
			instance = new BaseActivityManger();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		// Drops entries that are already finishing before the add, so the list does not keep
		// references to closed screens.
		Iterator<Activity> it = activityList.iterator();
		while (it.hasNext()) {
			if (it.next().isFinishing()) {
				it.remove();
			}
		}
		activityList.add(activity);
	}
}
