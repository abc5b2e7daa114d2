package garvalor.mobile.platform.charts.seriesview;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillStyle;

/**
 * Colours, fill and border of a bar series or of one of its bars. The fill is the view's actual
 * fill, its own or the appearance's.
 */
public class BarDrawOptions extends DrawOptions {

	private FillStyle fillStyle;
	private BorderStyle borderStyle;

	private BarDrawOptions() {
	}

	public BarDrawOptions(BarSeriesView view) {
		super(view);
		fillStyle = view.getActualFillStyle();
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
		if (obj instanceof BarDrawOptions) {
			fillStyle = ((BarDrawOptions) obj).fillStyle;
			borderStyle = ((BarDrawOptions) obj).borderStyle;
		}
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new BarDrawOptions();
	}
}
