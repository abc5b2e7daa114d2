package garvalor.mobile.platform.charts.serieslabel;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.appearance.MainAppearance;
import garvalor.mobile.platform.charts.appearance.SeriesLabelAppearance;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.seriesview.SeriesView;
import garvalor.mobile.platform.charts.utils.CommonUtils;

/**
 * The label of a pie slice. Its value is the slice's share of the series total in percent, so
 * the pattern "{A}:{V} %" reads like "现金:25.00 %".
 */
public class PieSeriesLabel extends SeriesLabelBase {

	public PieSeriesLabel(SeriesView owner) {
		super(owner);
	}

	/**
	 * This constructor has no owner and is used only for cloning.
	 */
	private PieSeriesLabel() {
	}

	/**
	 * The first value over the sum of absolute first values, times 100; the label options call
	 * this only when that sum is not zero.
	 */
	@Override
	public double getActualPointValue(SeriesPoint seriesPoint) {
		return seriesPoint.firstValue() / seriesPoint.getSeriesBase().getAbsoluteSumValue(0) * 100;
	}

	@Override
	protected SeriesLabelAppearance labelAppearance() {
		MainAppearance mainAppearance = CommonUtils.getActualAppearance(this);
		return mainAppearance == null ? null : mainAppearance.seriesLabelAppearance();
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new PieSeriesLabel();
	}
}
