package garvalor.mobile.platform.charts.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import garvalor.mobile.platform.charts.ChartControl;
import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.appearance.MainAppearance;
import garvalor.mobile.platform.charts.graphics.DrawColor;

/**
 * Helpers the chart parts share.
 */
public class CommonUtils {

	/**
	 * True on a large or extra-large screen.
	 */
	public static boolean isPad() {
		int size = Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * dp to pixels for this display: 12 at density 2.0 gives 24.
	 */
	public static float dip2PX(Context context, float dip) {
		return dip * context.getResources().getDisplayMetrics().density;
	}

	/**
	 * The appearance of the chart the element belongs to, found by walking up its owners; null
	 * for an element outside a chart.
	 */
	public static MainAppearance getActualAppearance(ChartElement element) {
		for (ChartElement e = element; e != null; e = e.getOwner()) {
			if (e instanceof ChartControl)
				return ((ChartControl) e).getAppearance();
		}
		return null;
	}

	/**
	 * A hit point is drawn lighter: white at alpha 90 over its colour.
	 */
	public static DrawColor correctColorForState(DrawColor color, boolean isHit) {
		if (!isHit || DrawColor.isEmpty(color))
			return color;
		return ColorUtils.mixColor(DrawColor.colorFromARGB(90, 255, 255, 255), color);
	}
}
