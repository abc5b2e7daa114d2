package garvalor.mobile.platform.charts.appearance;

import garvalor.mobile.platform.charts.graphics.DrawColor;

/**
 * One entry of a palette: the main colour and two shades for gradients.
 */
public class PaletteItem {

	private final DrawColor color;
	private final DrawColor color2;
	private final DrawColor color3;

	public PaletteItem(DrawColor color, DrawColor color2, DrawColor color3) {
		this.color = color;
		this.color2 = color2;
		this.color3 = color3;
	}

	public DrawColor color() {
		return color;
	}

	public DrawColor color2() {
		return color2;
	}

	public DrawColor color3() {
		return color3;
	}
}
