/*
 * Reads asset and cache text as UTF-8 through readText, writes cache text, and deletes files by
 * path, by name prefix or recursively. Read and write failures are printed and become an empty
 * string, null or false instead of being thrown.
 */
package com.norrovan.tplus.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件操作：assets读取、缓存文件读写、删除
 */
public class FileUtil {

	/**
	 * 读取assets下的文本文件（UTF-8），读取失败时返回空串
	 */
	public static String getFromAssets(Context context, String fileName) {
		try {
			return readText(context.getAssets().open(fileName));
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 将文本写入应用缓存目录下的文件，name可以带子目录
	 */
	public static boolean storeToCache(Context context, String name, String content) {
		File file = new File(context.getCacheDir(), name);
		// Creating the parent directories lets name carry subfolders such as a/b.txt; an existing
		// file is overwritten.
		file.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(content.getBytes("UTF-8"));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 读取应用缓存目录下的文件，文件不存在或读取失败时返回null
	 */
	public static String loadFromCache(Context context, String name) {
		File file = new File(context.getCacheDir(), name);
		if (!file.exists()) {
			return null;
		}
		try {
			return readText(new FileInputStream(file));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 读取流中的全部文本（UTF-8），读完关闭流
	 */
	static String readText(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// Decoding once at the end keeps multi-byte characters intact when they span two
			// reads.
			return out.toString("UTF-8");
		} finally {
			// The stream is closed even when a read fails.
			in.close();
		}
	}

	public static void deleteFile(String path) {
		File file = new File(path);
		// Directories and missing paths are left alone.
		if (file.isFile()) {
			file.delete();
		}
	}

	/**
	 * 删除目录下文件名以prefix开头的文件
	 */
	public static void deleteFiles(String dirPath, String prefix) {
		File[] files = new File(dirPath).listFiles();
		// listFiles gives null when the directory is missing or is not a directory; only direct
		// children are checked.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isFile() && file.getName().startsWith(prefix)) {
				file.delete();
			}
		}
	}

	/**
	 * 删除文件，或删除目录及其下所有内容
	 */
	public static void deleteFileOrDirectory(File file) {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					// Children are deleted first because File.delete fails on a non-empty
					// directory.
					deleteFileOrDirectory(child);
				}
			}
		}
		file.delete();
	}

	public static long getFileSize(File file) {
		// File.length gives 0 for a missing file.
		return file.length();
	}

	/**
	 * 文件大小的显示串，如1536得到"1.50KB"
	 */
	public static String formetFileSize(long size) {
		return NumberUtils.getFileSizeString(size);
	}
}
