/*
 * Computes and keeps the layout for a plot without axes. The series area is the full given bounds,
 * and each series whose view is a SimpleSeriesView gets a point layout and a label layout list;
 * createDrawCommand turns these into a draw-command tree. The constructor runs its steps in a
 * fixed order because each step reads what the previous one built: bounds first, then render
 * contexts and layout objects, then point layouts, then label lists. All series drawing and labels
 * sit under one save-state command that starts by clipping to the series area.
 */
package garvalor.mobile.platform.charts.internal;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.SimplePlot;
import garvalor.mobile.platform.charts.TextMeasurer;
import garvalor.mobile.platform.charts.draw.ClippingDrawCommand;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.draw.SaveStateDrawCommand;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.seriesview.SeriesLabelLayoutList;
import garvalor.mobile.platform.charts.seriesview.SeriesLayout;
import garvalor.mobile.platform.charts.seriesview.SeriesPointLayout;
import garvalor.mobile.platform.charts.seriesview.SeriesView;
import garvalor.mobile.platform.charts.seriesview.SimpleSeriesView;
import garvalor.mobile.platform.charts.seriesview.WholeSeiesLayout;

/**
 *  此对象用于记录计算后所有与SimplePlot相关的布局信息。
 */
public class SimplePlotViewData extends PlotViewData {
	
	//绘图区的Bounds
	private RectF seriesBounds;
	
	private ArrayList<ChartSimplePlotSeriesLayout> seriesLayoutList = new ArrayList<ChartSimplePlotSeriesLayout>();
	private ArrayList<SeriesLabelLayoutList> seriesLabelLayoutLists = new ArrayList<SeriesLabelLayoutList>();
	
	public SimplePlotViewData(TextMeasurer textMeasurer, SimplePlot plot, RectF bounds,
			ArrayList<SeriesData> seriesDataList) {
		super(textMeasurer, plot, bounds, seriesDataList);
		
		calculate();
		prepareSeriesLayoutList();
		calculateSeriesLayout();
		calculateSeriesLabelsLayout();
	}
	
	private void calculate() {
		
		float left = bounds.left;
		float top = bounds.top;
		float right = bounds.right;
		float bottom = bounds.bottom;
		
		// No space is reserved here, so the series area equals the given bounds. The same RectF is
		// passed to the plot and to every render context.
		seriesBounds = new RectF(left, top, right, bottom);
		
		plot.setSeriesBounds(seriesBounds);
	}
	
	private void prepareSeriesLayoutList() {
		
		for(Series srs:plot.getVisibleSeries()) {
			// Every visible series gets a render context before any layout is calculated,
			// including series that are skipped below.
			srs.getSeriesView().setRenderContext(new RenderContext(srs, seriesBounds));
		}
		
		for(SeriesData seriesData:seriesDataList) {
			Class<SimpleSeriesView> c = SimpleSeriesView.class;
			// Series whose view is not a SimpleSeriesView get no layout, so this plot draws
			// nothing for them.
			if (!c.isInstance(seriesData.getSeries().getSeriesView())) 
				continue;
			ChartSimplePlotSeriesLayout seriesLayout = new ChartSimplePlotSeriesLayout(seriesData);
			seriesLayoutList.add(seriesLayout);
		}
	}
	
	private void calculateSeriesLayout() {
		
		for(ChartSimplePlotSeriesLayout seriesLayout : seriesLayoutList) {
			
			seriesLayout.calculate();
		}
	}
	
	private void calculateSeriesLabelsLayout() {
		
		for (SeriesLayout seriesLayout : seriesLayoutList) {
			// There is one label list per series layout, in the same order, and lists are built
			// only after every point layout exists.
			ChartSimpleSeriesLabelLayoutList layoutList = new ChartSimpleSeriesLabelLayoutList(
					seriesLayout);
			seriesLabelLayoutLists.add(layoutList);
		}
	}
	
	@Override
	public DrawCommand createDrawCommand() {
		DrawCommand rootCommand = new ContainerDrawCommand();

		DrawCommand saveStateCommand = new SaveStateDrawCommand();

		saveStateCommand.addChildCommand(new ClippingDrawCommand(seriesBounds));

		for (SeriesLayout seriesLayout : seriesLayoutList) {
			saveStateCommand
					.addChildCommand(seriesLayout.createDrawCommand());
		}

		// Connectors and labels are added after every series body, so they draw on top of all
		// series. For each series, its connectors come before its labels.
		for (SeriesLabelLayoutList layoutList : seriesLabelLayoutLists) {
			saveStateCommand.addChildCommand(layoutList
					.createConnectorDrawCommand());
			saveStateCommand.addChildCommand(layoutList.createLabelDrawCommand());
		}

		rootCommand.addChildCommand(saveStateCommand);
		
		return rootCommand;

	}
	/**
	 * SimplePlot里的每个Series布局
	 */
	private class ChartSimplePlotSeriesLayout extends SeriesLayout {
		
		private WholeSeiesLayout _wholeSeiesLayout;
		
		protected ChartSimplePlotSeriesLayout(SeriesData seriesData) {
			super(seriesData);
		}
		
		@Override
		public WholeSeiesLayout wholeSeriesLayout() {
			return this._wholeSeiesLayout;
		}
		
		protected SimpleSeriesView seriesView() {
			return (SimpleSeriesView)seriesData.getSeries().getSeriesView();
		}
		
		public void calculate() {
			SeriesView seriesView = seriesData.getSeries().getSeriesView();
			
			seriesView.beginCalculate();
			
			// The whole-series layout is computed before this layout's own point entries are added
			// by addAll below.
			_wholeSeiesLayout = seriesView.calculateWholeSeriesLayout(this);
			
			List<SeriesPointLayout> pointLayouts = seriesView().calculatePointsLayout(seriesData);
			
			for(SeriesPointLayout pointLayout : pointLayouts) {
				// Each series point keeps its computed rectangle as its bounds.
				pointLayout.seriesPoint().setBounds(pointLayout.getPointRect());
			}
			
			this.addAll(pointLayouts);
			
			seriesView.endCalculate();
		}
		
		@Override
		public DrawCommand createDrawCommand() {
			DrawCommand rootCommand = new ContainerDrawCommand();
			// The whole-series command goes first so that point commands draw over it, and each
			// point uses its own DrawOptions.
			if (_wholeSeiesLayout != null) {
				rootCommand.addChildCommand(seriesView()
						.createWholeSeriesDrawCommand(_wholeSeiesLayout));
			}
			for (SeriesPointLayout pointLayout : this) {
				DrawOptions drawOptions = pointLayout.seriesPoint()
						.getPointData().getDrawOptions();
				rootCommand.addChildCommand(baseSeriesView()
						.createSereisPointDrawCommand(pointLayout,
								drawOptions));
			}
			return rootCommand;
		}
	}
	/**
	 * 用于创建SeriesLabel
	 */
	private class ChartSimpleSeriesLabelLayoutList extends SeriesLabelLayoutList{
		public ChartSimpleSeriesLabelLayoutList(SeriesLayout seriesLayout) {
			super(seriesLayout);
		}
		
		@SuppressWarnings("unchecked")
		@Override
		protected void calculateLabelsLayout() {
			// The cast holds because only series with a SimpleSeriesView receive a layout in
			// prepareSeriesLayoutList.
			SimpleSeriesView seriesView = (SimpleSeriesView)this.series().getSeriesView();
			this.addAll(seriesView.calculateSeriesLabelsLayout(seriesLayout.getSeriesData(), seriesLayout));
		}
	}
}
