package garvalor.mobile.platform.charts.utils;

import android.graphics.Color;

import garvalor.mobile.platform.charts.graphics.DrawColor;

/**
 * Colour arithmetic.
 */
public class ColorUtils {

	public static DrawColor colorFromRGBValue(int alpha, int red, int green, int blue) {
		return DrawColor.colorFromARGB(alpha, red, green, blue);
	}

	/**
	 * Lays overlay, at its own alpha, over color; the result keeps the alpha of color. Black at
	 * alpha 40 over (200, 100, 0) gives about (169, 84, 0). An empty colour gives the other one.
	 */
	public static DrawColor mixColor(DrawColor overlay, DrawColor color) {
		if (DrawColor.isEmpty(color))
			return overlay;
		if (DrawColor.isEmpty(overlay))
			return color;
		int top = overlay.getRGB();
		int base = color.getRGB();
		float k = Color.alpha(top) / 255f;
		return DrawColor.colorFromARGB(Color.alpha(base), mix(Color.red(base), Color.red(top), k),
				mix(Color.green(base), Color.green(top), k), mix(Color.blue(base), Color.blue(top), k));
	}

	private static int mix(int base, int top, float k) {
		return Math.round(base * (1 - k) + top * k);
	}
}
