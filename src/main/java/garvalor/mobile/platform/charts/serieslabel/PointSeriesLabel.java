package garvalor.mobile.platform.charts.serieslabel;

import android.graphics.PointF;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.Alignment;
import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.appearance.MainAppearance;
import garvalor.mobile.platform.charts.appearance.SeriesLabelAppearance;
import garvalor.mobile.platform.charts.seriesview.SeriesLabelLayout;
import garvalor.mobile.platform.charts.seriesview.SeriesPointLayout;
import garvalor.mobile.platform.charts.seriesview.SeriesView;
import garvalor.mobile.platform.charts.utils.CommonUtils;

/**
 * The label of a point of an XY or radar series. It stands centred above the point by default;
 * a subclass that centres it vertically puts it in the middle of the point.
 */
public class PointSeriesLabel extends SeriesLabelBase {

	public PointSeriesLabel(SeriesView owner) {
		super(owner);
	}

	/**
	 * This constructor has no owner and is used only for cloning.
	 */
	protected PointSeriesLabel() {
	}

	@Override
	protected Alignment defaultVAlignment() {
		return Alignment.Near;
	}

	/**
	 * Null when the point's label text is empty.
	 */
	@Override
	public SeriesLabelLayout calculateLayout(SeriesPointLayout pointLayout) {
		String text = getActualLabelText(pointLayout);
		if (text == null || text.length() == 0)
			return null;
		RectF rect = pointLayout.getPointRect();
		float y;
		switch (vAlignment) {
		case Near:
			y = rect.top;
			break;
		case Far:
			y = rect.bottom;
			break;
		default:
			y = rect.centerY();
			break;
		}
		return calculateLayout(pointLayout.seriesPoint().getPointData(), new PointF[] { new PointF(rect.centerX(), y) },
				text, hAlignment, vAlignment);
	}

	@Override
	protected SeriesLabelAppearance labelAppearance() {
		MainAppearance mainAppearance = CommonUtils.getActualAppearance(this);
		return mainAppearance == null ? null : mainAppearance.seriesLabelAppearance();
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new PointSeriesLabel();
	}
}
