/*
 * Writes a file or a whole directory tree into one zip archive by a recursive walk; in a
 * directory, entry names are relative paths joined with "/", and each file is copied in 4 KB
 * chunks between putNextEntry and closeEntry.
 */
package com.norrovan.tplus.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 将目录压缩为zip，条目路径相对于该目录
 */
public class ZipUtil {

	/**
	 * 压缩srcPath目录（或文件）到zipPath，成功返回true
	 */
	public boolean compress(String srcPath, String zipPath) {
		File src = new File(srcPath);
		// A missing source returns false before any zip file is created.
		if (!src.exists()) {
			return false;
		}
		ZipOutputStream out = null;
		try {
			out = new ZipOutputStream(new FileOutputStream(zipPath));
			if (src.isDirectory()) {
				addDirectory(out, src, "");
			} else {
				addFile(out, src, src.getName());
			}
			// This close finishes the archive; the close in finally then meets an already closed
			// stream, which ZipOutputStream ignores.
			out.close();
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

	private void addDirectory(ZipOutputStream out, File dir, String base) throws IOException {
		// listFiles returns null when the directory cannot be read, and that directory is skipped;
		// empty directories produce no entries.
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			String entryName = base + file.getName();
			if (file.isDirectory()) {
				// Nested directories extend the prefix, e.g. file b.txt in subfolder a becomes
				// entry "a/b.txt".
				addDirectory(out, file, entryName + "/");
			} else {
				addFile(out, file, entryName);
			}
		}
	}

	private void addFile(ZipOutputStream out, File file, String entryName) throws IOException {
		out.putNextEntry(new ZipEntry(entryName));
		FileInputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		out.closeEntry();
	}
}
