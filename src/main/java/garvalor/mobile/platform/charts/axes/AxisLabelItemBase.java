package garvalor.mobile.platform.charts.axes;

import garvalor.mobile.platform.charts.Dimension;

/**
 * One label of an axis: the axis value it stands at, its text and the text's size.
 */
public class AxisLabelItemBase {

	private final double index;
	private final String text;
	private final Dimension size;

	AxisLabelItemBase(double index, String text, Dimension size) {
		this.index = index;
		this.text = text;
		this.size = size;
	}

	/**
	 * The axis value of the label: a point index on the argument axis, a value on the value axis.
	 */
	public double getIndex() {
		return index;
	}

	public String getText() {
		return text;
	}

	public Dimension getSize() {
		return size;
	}
}
