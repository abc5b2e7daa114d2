package garvalor.mobile.platform.charts.graphics;

import android.graphics.Color;

/**
 * An ARGB colour. EMPTY stands for "no colour set", which makes the caller fall back to its
 * appearance or palette colour.
 */
public class DrawColor {

	public static final DrawColor EMPTY = new DrawColor(0, true);
	public static final DrawColor TRANSPARENT = new DrawColor(Color.TRANSPARENT, false);
	public static final DrawColor BLACK = new DrawColor(Color.BLACK, false);
	public static final DrawColor WHITE = new DrawColor(Color.WHITE, false);

	private final int argb;
	private final boolean empty;

	private DrawColor(int argb, boolean empty) {
		this.argb = argb;
		this.empty = empty;
	}

	public static DrawColor colorFromARGB(int a, int r, int g, int b) {
		return new DrawColor(Color.argb(a, r, g, b), false);
	}

	public static DrawColor colorFromARGB(int argb) {
		return new DrawColor(argb, false);
	}

	public static boolean isEmpty(DrawColor color) {
		return color == null || color.empty;
	}

	public boolean isEmpty() {
		return empty;
	}

	/**
	 * The packed ARGB value, as android.graphics.Color uses it.
	 */
	public int getRGB() {
		return argb;
	}

	/**
	 * The same colour with the given alpha (0..255); EMPTY stays EMPTY.
	 */
	public DrawColor colorWithAlpha(int alpha) {
		if (empty)
			return this;
		return colorFromARGB(alpha, Color.red(argb), Color.green(argb), Color.blue(argb));
	}
}
