package garvalor.mobile.platform.charts.seriesview;

import java.util.List;

import garvalor.mobile.platform.charts.SimplePlot;
import garvalor.mobile.platform.charts.internal.DoubleRange;
import garvalor.mobile.platform.charts.internal.RenderContext;
import garvalor.mobile.platform.charts.internal.SeriesData;

/**
 * Base of the views drawn on a plot without axes, such as pies. Every point has its own colour.
 */
public abstract class SimpleSeriesView extends SeriesView {

	private RenderContext renderContext;

	@Override
	public RenderContext getRenderContext() {
		return renderContext;
	}

	@Override
	public void setRenderContext(RenderContext renderContext) {
		this.renderContext = renderContext;
	}

	/**
	 * No axes, so no argument range.
	 */
	@Override
	public DoubleRange getXRange() {
		return null;
	}

	/**
	 * No axes, so no value range.
	 */
	@Override
	public DoubleRange getYRange() {
		return null;
	}

	@Override
	public boolean actualColorEach() {
		return true;
	}

	@Override
	public Class getPlotType() {
		return SimplePlot.class;
	}

	@Override
	public boolean isCompatible(SeriesView view) {
		return view.getPlotType() == getPlotType();
	}

	@Override
	public boolean isStacked() {
		return false;
	}

	@Override
	public boolean isSideBySide() {
		return false;
	}

	@Override
	public boolean isOriginDependent() {
		return false;
	}

	public abstract List<SeriesPointLayout> calculatePointsLayout(SeriesData seriesData);

	public abstract List<SeriesLabelLayout> calculateSeriesLabelsLayout(SeriesData seriesData,
			List<SeriesPointLayout> pointLayouts);
}
