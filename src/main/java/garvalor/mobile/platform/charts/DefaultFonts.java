package garvalor.mobile.platform.charts;

import android.content.res.Resources;
import android.util.TypedValue;

import garvalor.mobile.platform.charts.graphics.DrawFont;

/**
 * Fonts the chart elements start with.
 */
public class DefaultFonts {

	/**
	 * The system font at 9sp, in pixels for this display.
	 */
	public static DrawFont getSystemFont9() {
		float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9,
				Resources.getSystem().getDisplayMetrics());
		return new DrawFont("", Math.round(size));
	}
}
