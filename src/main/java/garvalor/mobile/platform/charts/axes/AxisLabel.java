/*
 * Holds the display settings of one axis's labels; AxisLabelViewData reads the mode, font, colour
 * and angle from it when it measures and draws each label. By default a label is visible, uses the
 * 9-point system font in grey and is not turned.
 */
package garvalor.mobile.platform.charts.axes;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.DefaultFonts;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.DrawFont;

/**
 * The labels along an axis: what they show, their font and colour, and the angle in degrees they
 * are turned by (negative turns them anticlockwise).
 */
public class AxisLabel extends ChartElement {

	private boolean visible = true;
	/**
	 * Set only through the constructor, so an axis keeps the mode it was built with.
	 */
	private AxisLabelMode labelMode;
	private DrawFont font = DefaultFonts.getSystemFont9();
	private DrawColor textColor = DrawColor.colorFromARGB(255, 96, 96, 96);
	/**
	 * Starts at 0, which makes labels on a horizontal axis centred under or over their tick rather
	 * than hanging from it.
	 */
	private float angle;

	AxisLabel(AxisBase axis, AxisLabelMode labelMode) {
		super(axis);
		this.labelMode = labelMode;
	}

	public boolean isVisible() {
		return visible;
	}

	public AxisLabelMode getLabelMode() {
		return labelMode;
	}

	public DrawFont getFont() {
		return font;
	}

	public void setFont(DrawFont font) {
		this.font = font;
	}

	public DrawColor getTextColor() {
		return textColor;
	}

	public void setTextColor(DrawColor textColor) {
		this.textColor = textColor;
	}

	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	@Override
	protected ChartElement createObjectForClone() {
		// The clone has no owner axis; the mode goes through the constructor and the other
		// settings are copied field by field, so the font and colour objects are shared with the
		// original.
		AxisLabel label = new AxisLabel(null, labelMode);
		label.visible = visible;
		label.font = font;
		label.textColor = textColor;
		label.angle = angle;
		return label;
	}
}
