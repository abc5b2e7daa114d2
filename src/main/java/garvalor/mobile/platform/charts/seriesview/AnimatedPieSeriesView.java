/*
 * Supplies a pie series view that returns empty point and label layout lists and draws the whole
 * series as a single AnimatedPieDrawCommand over the plot's series bounds. The options it creates
 * are PieDrawOptions, and createWholeSeriesDrawCommand casts the series data's options back to
 * that type. The pointer location held on this view is copied onto those options each time the
 * whole-series command is built, so setPointerLocation has to be called before drawing to take
 * effect.
 */
package garvalor.mobile.platform.charts.seriesview;

import java.util.ArrayList;
import java.util.List;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.draw.AnimatedPieDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.internal.SeriesData;
import garvalor.mobile.platform.charts.serieslabel.PieSeriesLabel;
import garvalor.mobile.platform.charts.serieslabel.SeriesLabelBase;

public class AnimatedPieSeriesView extends SimpleSeriesView {

	private DrawOptions.PointerLocation pointerLocation;
	private int pointerStartIndex = 0;
	@Override
	public List<SeriesPointLayout> calculatePointsLayout(SeriesData
			seriesData) {
	 return new ArrayList<SeriesPointLayout>();
	}
	 @Override
	public List<SeriesLabelLayout> calculateSeriesLabelsLayout(SeriesData
			seriesData, List<SeriesPointLayout> pointLayouts) {
	 return new ArrayList<SeriesLabelLayout>();
	}
	 @Override
	public DrawOptions createSeriesDrawOptions() {
	 return new PieDrawOptions(this);
	}
	 @Override
	public SeriesLabelBase createSeriesLabel() {
	 return new PieSeriesLabel(this);
	}
	 @Override
	protected ChartElement createObjectForClone() {
	 return new AnimatedPieSeriesView();
	}
	 @Override
	public WholeSeiesLayout calculateWholeSeriesLayout(SeriesLayout
			seriesLayout) {
	 return new PieWholeSeiesLayout(seriesLayout);
	}
	 @Override
	public DrawCommand createWholeSeriesDrawCommand(WholeSeiesLayout
			wholeSeriesLayout) {
		// The cast succeeds only when the series data's options are PieDrawOptions, as
		// createSeriesDrawOptions produces; any other options type throws ClassCastException.
		PieDrawOptions drawOptions = (PieDrawOptions)
				wholeSeriesLayout.seriesLayout.seriesData.getDrawOptions();
		drawOptions.setPointerLocation(pointerLocation);
		// The command reads the location back from the options it was just written to, so it gets
		// this view's value at build time, null if never set.
		DrawCommand command = new AnimatedPieDrawCommand(getSeries(),
				getPlot().getSeriesBounds(), drawOptions.getPointerLocation());
		 return command;
	}
	public DrawOptions.PointerLocation getPointerLocation() {
		return pointerLocation;
	}

	public void setPointerLocation(DrawOptions.PointerLocation pointerLocation) {
		this.pointerLocation = pointerLocation;
	}

	public int getPointerStartIndex() {
		return pointerStartIndex;
	}

	public void setPointerStartIndex(int pointerStartIndex) {
		this.pointerStartIndex = pointerStartIndex;
	}

	class PieWholeSeiesLayout extends WholeSeiesLayout {

		public PieWholeSeiesLayout(SeriesLayout seriesLayout) {
			super(seriesLayout);
		}

	}
}
