/*
 * Rewrites a photo upright. readPictureDegree maps the EXIF orientation to 0, 90, 180 or 270, and
 * rotateLocalImageDegree rotates the decoded bitmap by that angle and saves it over the same path.
 */
package com.norrovan.tplus.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 按照片EXIF方向信息旋转本地照片
 */
public class ImageDegreeUtils {

	/**
	 * 照片有旋转角度时，旋转后覆盖原文件
	 */
	public static void rotateLocalImageDegree(String path) {
		int degree = readPictureDegree(path);
		if (degree == 0) {
			return;
		}
		// A file that cannot be decoded is left unchanged.
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
				matrix, true);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			// The file is always rewritten as JPEG at quality 100, whatever its original format.
			rotated.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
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

	private static int readPictureDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			// Mirrored orientations and a missing tag give 0, so those photos are not rewritten.
			default:
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
