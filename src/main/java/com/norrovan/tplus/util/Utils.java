/*
 * Static helpers used across the app: a toast and a shake animation for input errors, connectivity
 * and server-address checks, dp/px conversion, BigDecimal-based number formatting,
 * external-storage paths under a "tplus" folder with free-space reporting, JPEG re-compression and
 * a plain-text share chooser. The folder paths are fixed once, when the class loads.
 */
package com.norrovan.tplus.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;
import android.widget.Toast;

import norrovan.tplus.view.util.NumberUtils;

import com.norrovan.tplus.activity.TplusApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;

/**
 * 通用工具：提示、分享、路径、格式化、尺寸换算等
 */
public class Utils {

	/**
	 * Evaluated when the class is first loaded, so the base path is the external storage directory
	 * as it was at that moment.
	 */
	private static final String APP_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/tplus";

	/**
	 * 费用单图片目录，其下按费用单号分目录
	 */
	public static final String EXPENSE_IMG_PATH = APP_PATH + "/expense";

	/**
	 * 跑店拍照目录，其下按日期分目录
	 */
	public static final String RUNSHOP_IMG_PATH = APP_PATH + "/runshop";

	public static void alert(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 滚动到出错的输入项并抖动提示
	 */
	public static void animTip(View view, ScrollView scrollView, int top) {
		if (scrollView != null) {
			scrollView.smoothScrollTo(0, top);
		}
		// With CycleInterpolator(5) the offset swings between -10 and 10 px five times within the
		// 500 ms.
		TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
		shake.setInterpolator(new CycleInterpolator(5));
		shake.setDuration(500);
		view.startAnimation(shake);
	}

	/**
	 * 检查服务器地址，有问题时返回提示，否则返回空串
	 */
	public static String checkUrl(String url, Context context) {
		// Connectivity is checked first, so with no network the address is not examined; the empty
		// string is the only result meaning no problem.
		if (!isNetworkAvailable(context)) {
			return "当前网络不可用，请检查网络设置";
		}
		try {
			if (StringUtil.isEmpty(new URL(url).getHost())) {
				return "服务器地址格式不正确";
			}
		} catch (MalformedURLException e) {
			return "服务器地址格式不正确";
		}
		return "";
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values to the nearest pixel, e.g. 3 dp at
		// density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Unlike dip2px this is not rounded, e.g. 3 dp at density 1.5 gives 4.5.
	 */
	public static float convertDpToPixel(Context context, float dp) {
		return dp * context.getResources().getDisplayMetrics().density;
	}

	/**
	 * 记录屏幕宽度到TplusApplication.width
	 */
	public static void getDeviceDisplay(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Writes a shared static field; it holds the width at the time of the call and changes
		// only when this is called again.
		TplusApplication.width = dm.widthPixels;
	}

	/**
	 * 数字加千分位，保留原有小数位，如"1234567.5"得到"1,234,567.5"；非数字原样返回
	 */
	public static String formatThousandSeparators(String value) {
		if (value == null) {
			return "";
		}
		// Whitespace is trimmed for the check and the parse, yet a non-numeric value is returned
		// untrimmed.
		if (!isNumeric(value.trim())) {
			return value;
		}
		BigDecimal number = new BigDecimal(value.trim());
		DecimalFormat df = new DecimalFormat("#,##0");
		// The number's own scale fixes both fraction bounds, so no decimals are added or dropped:
		// "1234.50" gives "1,234.50"; a negative scale, as in "1E+3", is treated as 0, giving
		// "1,000".
		int scale = Math.max(number.scale(), 0);
		df.setMinimumFractionDigits(scale);
		df.setMaximumFractionDigits(scale);
		return df.format(number);
	}

	/**
	 * 按精度四舍五入小数，空值原样返回
	 */
	public static String formatDecimalPoint(String value, int precision) {
		if (StringUtil.isEmpty(value)) {
			return value;
		}
		// HALF_UP rounds halves away from zero, e.g. "2.345" at precision 2 gives "2.35" and
		// "-2.345" gives "-2.35"; toPlainString avoids exponent notation, and non-numeric text
		// makes BigDecimal throw NumberFormatException.
		return new BigDecimal(value.trim()).setScale(precision, RoundingMode.HALF_UP).toPlainString();
	}

	public static boolean isNumeric(String value) {
		return NumberUtils.isNumeric(value);
	}

	public static boolean isSdcardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 存储卡可用空间（MB），没有存储卡时为0
	 */
	public static long getSDCardAvailaleSize() {
		if (!isSdcardExist()) {
			return 0;
		}
		// getUsableSpace counts bytes this app may use; dividing by 1,048,576 truncates to whole
		// megabytes.
		return Environment.getExternalStorageDirectory().getUsableSpace() / (1024 * 1024);
	}

	/**
	 * 当天跑店拍照目录，以"/"结尾
	 */
	public static String getTodayImgPath() {
		return RUNSHOP_IMG_PATH + "/" + DateTime.getCurrentDate() + "/";
	}

	/**
	 * 店铺当天拍照上传的photo.xml所在目录，以"/"结尾
	 */
	public static String getXmlPath(String shopId) {
		return getTodayImgPath() + shopId + "/";
	}

	/**
	 * 压缩保存照片
	 */
	public static void saveImage(String srcPath, File destFile) {
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
		// decodeFile returns null for a missing or undecodable file, and then nothing is written.
		if (bitmap == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(destFile);
			// Re-encodes at JPEG quality 60 whatever the source format; the bitmap is recycled in
			// finally, so it is not usable after this method.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			bitmap.recycle();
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
	 * 分享文字和链接
	 */
	public static void share(Context context, int iconRes, String title, String text, String url) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// The URL is appended to the text after a space, so receivers get one string; the title
		// serves as both the subject and the chooser heading.
		intent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
		context.startActivity(Intent.createChooser(intent, title));
	}
}
