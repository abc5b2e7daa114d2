/*
 * Captures an area view's fill and border next to the marker and colours its base class takes, so
 * a painter can read them from one options object. assign and the no-argument clone factory let
 * the framework copy them.
 */
package garvalor.mobile.platform.charts.seriesview;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillStyle;

/**
 * Colours, marker, fill and border of an area series.
 */
public class AreaDrawOptions extends PointDrawOptions {

	private FillStyle fillStyle;
	private BorderStyle borderStyle;

	private AreaDrawOptions() {
	}

	public AreaDrawOptions(AreaSeriesView view) {
		super(view);
		fillStyle = view.getFillStyle();
		borderStyle = view.getBorderStyle();
	}

	public FillStyle getFillStyle() {
		return fillStyle;
	}

	public BorderStyle getBorderStyle() {
		return borderStyle;
	}

	@Override
	public void assign(ChartElement obj) {
		super.assign(obj);
		// From any other options type only the base class's fields are copied, and fill and border
		// stay as they were.
		if (obj instanceof AreaDrawOptions) {
			fillStyle = ((AreaDrawOptions) obj).fillStyle;
			borderStyle = ((AreaDrawOptions) obj).borderStyle;
		}
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new AreaDrawOptions();
	}
}
