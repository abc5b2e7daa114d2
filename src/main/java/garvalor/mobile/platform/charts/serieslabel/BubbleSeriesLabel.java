package garvalor.mobile.platform.charts.serieslabel;

import garvalor.mobile.platform.charts.Alignment;
import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.seriesview.SeriesView;

/**
 * The label of a bubble, centred in the bubble.
 */
public class BubbleSeriesLabel extends PointSeriesLabel {

	public BubbleSeriesLabel(SeriesView owner) {
		super(owner);
	}

	/**
	 * This constructor has no owner and is used only for cloning.
	 */
	private BubbleSeriesLabel() {
	}

	@Override
	protected Alignment defaultVAlignment() {
		return Alignment.Center;
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new BubbleSeriesLabel();
	}
}
