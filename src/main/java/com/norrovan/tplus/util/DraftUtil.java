/*
 * Stores, loads and deletes draft maps under draftPath by key, leaving the file handling to
 * ObjectRWUtil.
 */
package com.norrovan.tplus.util;

import android.os.Environment;

import java.util.HashMap;

/**
 * 开单草稿：按页面类名存取到草稿目录下的文件
 */
public class DraftUtil {

	/**
	 * Resolved once at class load from the external storage root.
	 */
	public static final String draftPath = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/tplus/draft/";

	public static void saveDraft(String key, HashMap<String, Object> data) {
		new ObjectRWUtil<HashMap<String, Object>>().writeObjToFile(draftPath, key, data);
	}

	/**
	 * 读取草稿，没有草稿时返回null
	 */
	public static HashMap<String, Object> getDraft(String key) {
		return new ObjectRWUtil<HashMap<String, Object>>().readObjFromFile(draftPath, key);
	}

	public static void deleteDraft(String key) {
		ObjectRWUtil.deleteObjFile(draftPath, key);
	}
}
