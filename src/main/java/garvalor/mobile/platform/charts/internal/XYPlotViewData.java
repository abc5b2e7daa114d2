/*
 * Computes and keeps the layout of a plot with an X and a Y axis. It reserves space for axis
 * titles and axes inside the given bounds, places each axis in a band beside the remaining series
 * area, and lays out the points and labels of every series whose view is an XYSeriesView. The
 * constructor fixes the order: axis view data, then the series area, then axis bands placed off
 * it, then render contexts, point layouts and label lists. Drawing paints the background and
 * border, then the axes and titles, then the series and labels clipped to the series area.
 */
package garvalor.mobile.platform.charts.internal;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.TextMeasurer;
import garvalor.mobile.platform.charts.XYPlot;
import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillMode;
import garvalor.mobile.platform.charts.appearance.FillStyle;
import garvalor.mobile.platform.charts.axes.Axis2D;
import garvalor.mobile.platform.charts.axes.AxisPosition;
import garvalor.mobile.platform.charts.axes.AxisTitle;
import garvalor.mobile.platform.charts.axes.AxisViewData;
import garvalor.mobile.platform.charts.draw.ClippingDrawCommand;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.draw.SaveStateDrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.seriesview.SeriesLabelLayoutList;
import garvalor.mobile.platform.charts.seriesview.SeriesLayout;
import garvalor.mobile.platform.charts.seriesview.SeriesPointLayout;
import garvalor.mobile.platform.charts.seriesview.SeriesView;
import garvalor.mobile.platform.charts.seriesview.WholeSeiesLayout;
import garvalor.mobile.platform.charts.seriesview.XYSeriesView;

/**
 *  此对象用于记录计算后所有与XYPlot相关的布局信息。
 */
public class XYPlotViewData extends PlotViewData{
	// 绘图区的Bounds
	private RectF seriesBounds;

	// 所有轴的信息
	private ArrayList<AxisViewData> axisViewDataList;

	private ArrayList<XYPlotSeriesLayout> seriesLayoutList = new ArrayList<XYPlotSeriesLayout>();

	private ArrayList<SeriesLabelLayoutList> seriesLabelLayoutLists = new ArrayList<SeriesLabelLayoutList>();

	public XYPlotViewData(TextMeasurer textMeasurer, XYPlot plot, RectF bounds,
			ArrayList<SeriesData> seriesDataList) {
		super(textMeasurer, plot, bounds,seriesDataList);

		// calculate and layoutAxis both read the axis view data, so it is built before them; the
		// list holds the X axis and then the Y axis.
		axisViewDataList = AxisViewDataCalculator.calculate(textMeasurer,plot);	

		calculate();
		layoutAxis();
		prepareSeriesLayoutList();
		calculateSeriesLayout();
		calculateSeriesLabelsLayout();
	}

	private void calculate() {
		ArrayList<AxisTitle> axisTitles = new ArrayList<AxisTitle>();
		for (AxisViewData axisViewData : axisViewDataList) {
			axisTitles.add(axisViewData.getAxis().getTitle());
		}
		RectF r = new RectF(bounds);

		// Axis titles are docked first, and the returned rectangle is what remains for the axes
		// and series.
		r = DockableLayout.calculateLayout(axisTitles
				.toArray(new AxisTitle[axisTitles.size()]), r, 10);

		float left = r.left;
		float top = r.top;
		float right = r.right;
		float bottom = r.bottom;
		
		// Each axis takes its calculated length from its own side. For example, with a remaining
		// rectangle spanning 0 to 400, a Left axis of 50 and a Right axis of 30 leave left at 50
		// and right at 370. A position outside the four cases reserves nothing.
		for (AxisViewData axisViewData : axisViewDataList) {
			float length = axisViewData.calculateLength();
			AxisPosition axisPosition = axisViewData.getAxis().getAxisPosition();
			switch (axisPosition) {
			case Left:
				left += length;
				break;
			case Top:
				top += length;
				break;
			case Right:
				right -= length;
				break;
			case Bottom:
				bottom -= length;
				break;
			}

		}
		seriesBounds = new RectF(left,top,right,bottom);
		plot.setSeriesBounds(seriesBounds);
	}

	private void layoutAxis() {

		float left = seriesBounds.left;
		float top = seriesBounds.top;
		float right = seriesBounds.right;
		float bottom = seriesBounds.bottom;

		// Axes are placed outward from the series area, with each band touching the previous one
		// on the same side. Vertical axes span the series area's height and horizontal ones its
		// width; with seriesBounds.left at 50 and a Left dimension of 50, the band runs from 0 to
		// 50. If getDimention differs from calculateLength, the band will not match the space
		// reserved in calculate.
		for (AxisViewData axisViewData : axisViewDataList) {
			AxisPosition axisPosition = axisViewData.getAxis().getAxisPosition();
			switch (axisPosition) {
			case Left:
				axisViewData.layoutCartesian(left - axisViewData.getDimention(), seriesBounds.top, left,
						seriesBounds.bottom);
				left -= axisViewData.getDimention();
				break;
			case Top:
				axisViewData.layoutCartesian(seriesBounds.left, top - axisViewData.getDimention(), seriesBounds.right,
						top);
				top -= axisViewData.getDimention();
				break;
			case Right:
				axisViewData.layoutCartesian(right, seriesBounds.top, right + axisViewData.getDimention(),
						seriesBounds.bottom);
				right += axisViewData.getDimention();
				break;
			case Bottom:
				axisViewData.layoutCartesian(seriesBounds.left, bottom, seriesBounds.right, bottom
						+ axisViewData.getDimention());
				bottom += axisViewData.getDimention();
				break;
			}
		}
	}

	private void prepareSeriesLayoutList() {

		for(Series srs:plot.getVisibleSeries()) {
			// Every visible series must have an XYSeriesView, or this cast throws
			// ClassCastException.
			srs.getSeriesView().setRenderContext(new XYPlotRenderContext((XYSeriesView)(srs.getSeriesView()),seriesBounds));
		}
		
		for (SeriesData seriesData : seriesDataList) {
			Class<XYSeriesView> c = XYSeriesView.class;
			if (!c.isInstance(seriesData.getSeries().getSeriesView()))
				continue;
				
			XYPlotSeriesLayout seriesLayout = new XYPlotSeriesLayout(seriesData);
			seriesLayoutList.add(seriesLayout);
		}
	}
	
	private void calculateSeriesLayout() {
		for (XYPlotSeriesLayout seriesLayout : seriesLayoutList) {
			seriesLayout.calculate();
		}
	}
	
	private void calculateSeriesLabelsLayout() {
		for (SeriesLayout seriesLayout : seriesLayoutList) {
			ChartXYSeriesLabelLayoutList layoutList = new ChartXYSeriesLabelLayoutList(
					seriesLayout);
			seriesLabelLayoutLists.add(layoutList);
		}
	}

	@Override
	public DrawCommand createDrawCommand() {
		DrawCommand rootCommand = new ContainerDrawCommand();
		//绘制“绘图区”（seriesBounds）的背景
		//1.1. 背景颜色和填充风格
		DrawColor backColor = plot.getChart().getAppearance()
				.xyPlotAppearance().getBackColor();

		FillStyle fillStyle = plot.getChart().getAppearance()
				.xyPlotAppearance().getFillStyle();

		// The background is filled only when a back color is set, the chart uses appearance back
		// colors, and a fill style exists whose mode is not None.
		if (!DrawColor.isEmpty(backColor)
				&& plot.getChart().isUseAppearanceBackColor()
				&& fillStyle != null
				&& fillStyle.getFillMode() != FillMode.None) {
			DrawCommand backColorDrawCommand = fillStyle.createDrawCommand(
					seriesBounds, backColor, fillStyle.getColor2());
			rootCommand.addChildCommand(backColorDrawCommand);
		}
		//1.2. 边框颜色
		 DrawColor borderColor = plot.getChart().getAppearance().xyPlotAppearance().getBorderColor();
		 
		 // The border uses the same back-color switch as the fill and is added after it, so it
		 // draws on top.
		 if (!DrawColor.isEmpty(borderColor)&& plot.getChart().isUseAppearanceBackColor()) {
			 DrawCommand backColorDrawCommand = BorderStyle.directCreateDrawCommand(seriesBounds, borderColor, 1);
			 rootCommand.addChildCommand(backColorDrawCommand);
		 }
		
		// Axes and titles are added before the save-state command and its clip, so the clip to the
		// series area does not cover them.
		for (AxisViewData axisViewData : axisViewDataList) {
			rootCommand.addChildCommand(axisViewData.createDrawCommand());
			rootCommand.addChildCommand(axisViewData
					.getAxis().getTitle().createDrawCommand());
		}

		DrawCommand saveStateCommand = new SaveStateDrawCommand();

		// The clip comes first under the save-state command, so series bodies, connectors and
		// labels are all held to the series area.
		saveStateCommand.addChildCommand(new ClippingDrawCommand(seriesBounds));

		for (SeriesLayout seriesLayout : seriesLayoutList) {
			saveStateCommand
					.addChildCommand(seriesLayout.createDrawCommand());
		}

		for (SeriesLabelLayoutList layoutList : seriesLabelLayoutLists) {
			saveStateCommand.addChildCommand(layoutList
					.createConnectorDrawCommand());
			saveStateCommand.addChildCommand(layoutList.createLabelDrawCommand());
		}

		rootCommand.addChildCommand(saveStateCommand);

		return rootCommand;

	}

	private class XYPlotSeriesLayout extends SeriesLayout {

		private WholeSeiesLayout wholeSeriesLayout;
		
		public XYPlotSeriesLayout(SeriesData seriesData) {
			super(seriesData);
		}
		
		@Override
		public WholeSeiesLayout wholeSeriesLayout() {
			return wholeSeriesLayout;
		}

		protected XYSeriesView seriesView() {
			return (XYSeriesView)seriesData.getSeries().getSeriesView();
		}
		
		public void calculate() {
			
			seriesView().getChart().getPlot();
			
			SeriesView seriesView = seriesData.getSeries().getSeriesView();
			
			seriesView.beginCalculate();
			/**
			 * 在首个可见点之前和最后一个可见点之后各多保留一个点，
			 * 以保证连线（Connector）和绘图区裁剪后可见区域的效果不变。
			 */
			List<SeriesPoint> seriesPoints = seriesData.getSeries().getActualPoints();
			
			List<SeriesPointLayout> pointLayoutList = new ArrayList<SeriesPointLayout>();
			int i = 0;
			int firstVisible = -1;
			int lastVisible = 0;
			for (SeriesPoint seriesPoint : seriesData.getSeries().getActualPoints()) {
				
				// A null layout drops the point. i counts only points that produced a layout, so
				// firstVisible and lastVisible index pointLayoutList.
				SeriesPointLayout pointLayout = seriesView().calculateSeriesPointLayout(seriesPoint);
				if(pointLayout != null) {
					
					if(firstVisible == -1) {
						firstVisible = i;
					}
					lastVisible = i;
					i++;
					pointLayoutList.add(pointLayout);
				}
			}
			
			// For 5 actual points of which 3 give layouts, firstVisible is 0 and lastVisible is 2.
			// First stays 0, last grows to 3, and the loop below stops at the list size, adding
			// all 3. With no layouts the loop adds nothing.
			firstVisible -= (firstVisible<1)?0:1;
			lastVisible += (lastVisible<seriesPoints.size()-1)?1:0;

			for(int k=Math.max(firstVisible, 0);k<=lastVisible && k<pointLayoutList.size();k++){
				this.add(pointLayoutList.get(k));
			}
			
			// The whole-series layout is computed after the kept point layouts have been added to
			// this layout.
			wholeSeriesLayout = seriesView().calculateWholeSeriesLayout(this);

			seriesView.endCalculate();
		}

		@Override
		public DrawCommand createDrawCommand() {
			DrawCommand rootCommand = new ContainerDrawCommand();

			// The whole-series command is added before the point commands, so points draw over it.
			if (wholeSeriesLayout != null) {
				rootCommand.addChildCommand(baseSeriesView()
						.createWholeSeriesDrawCommand(wholeSeriesLayout()));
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

	private class ChartXYSeriesLabelLayoutList extends SeriesLabelLayoutList{

		public ChartXYSeriesLabelLayoutList(SeriesLayout seriesLayout) {
			super(seriesLayout);
		}

	}
	
	private static class AxisViewDataCalculator {

		private TextMeasurer textMeasurer;
		
		private XYPlot plot;

		private AxisViewDataCalculator(TextMeasurer textMeasurer, XYPlot plot) {
			this.textMeasurer = textMeasurer;
			this.plot = plot;
		}

		public static ArrayList<AxisViewData> calculate(
				TextMeasurer textMeasurer, XYPlot plot) {
			AxisViewDataCalculator calculator = new AxisViewDataCalculator(textMeasurer, plot);
			return calculator.calculate();
		}

		private ArrayList<AxisViewData> calculate() {
			// X comes before Y. This order decides which axis sits nearer the series area when
			// both share a side, and which axis is drawn first.
			Axis2D[] axisList = new Axis2D[] { plot.getAxisX(),
					plot.getAxisY() };
			ArrayList<AxisViewData> resultList = new ArrayList<AxisViewData>();

			for (Axis2D axis : axisList) {
				resultList.add(new AxisViewData(textMeasurer, axis));
			}
			return resultList;
		}
	}


}
