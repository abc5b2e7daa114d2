/*
 * Paints area series: the whole-series command is a container holding a top-to-bottom gradient
 * fill of the layout's path, then border segments joining each consecutive pair of layout points.
 * The legend marker reuses the same fill and border builders on a small triangle and, when the
 * point marker is visible, adds a point marker in a box at the top centre. The border colour is
 * the resolved one when the border is visible, otherwise the plain series colour.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.appearance.AreaTypeAppearance;
import garvalor.mobile.platform.charts.appearance.FillMode;
import garvalor.mobile.platform.charts.appearance.FillStyle;
import garvalor.mobile.platform.charts.appearance.LineStyle;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.draw.PathDrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.GradientMode;
import garvalor.mobile.platform.charts.marker.PointMarker;
import garvalor.mobile.platform.charts.utils.ColorUtils;

public class AreaSeriesViewPainter extends PointSeriesViewPainter {
	protected float legendMarkerPointRadius = 5f;

	public AreaSeriesViewPainter(SeriesView seriesView) {
		super(seriesView);
	}

	@Override
	public DrawCommand createWholeSeriesDrawCommand(
			WholeSeiesLayout wholeSeriesLayout) {
		AreaWholeSeriesLayout areaWholeSeriesLayout = (AreaWholeSeriesLayout) wholeSeriesLayout;
		AreaDrawOptions drawOptions = (AreaDrawOptions) areaWholeSeriesLayout.seriesLayout
				.getSeriesData().getDrawOptions();

		DrawCommand command = new ContainerDrawCommand();
		// add area draw command
		command.addChildCommand(createPathDrawCommand(drawOptions,
				areaWholeSeriesLayout.getPath()));
		// add border draw command
		command.addChildCommand(createAreaBorderDrawCommand(drawOptions,
				areaWholeSeriesLayout.getPoints(), drawOptions.getBorderStyle()
						.getThickness()));
		return command;
	}

	@Override
	public DrawCommand createLegendMarkerDrawCommand(RectF boundrect, DrawOptions pointDrawOptions, DrawOptions seriesDrawOptions) {
		PointDrawOptions drawOptions = (PointDrawOptions) pointDrawOptions;
		AreaDrawOptions areaDrawOptions = (AreaDrawOptions) seriesDrawOptions;
		// Missing point or series options yield null instead of a command, so callers must accept
		// a null legend marker.
		if(drawOptions == null || areaDrawOptions == null)
		{
			return null;
		}
		DrawCommand command = new ContainerDrawCommand();

		PointMarker marker = (PointMarker) drawOptions.getMarker();
		RectF area_rect = new RectF(boundrect);
		// With a visible marker the triangle starts legendMarkerPointRadius lower: for a box with
		// top 0 and radius 5, the triangle starts at 5 while the point box spans 0 to 10 and is
		// centred horizontally, so the apex sits under the marker.
		if(marker.isVisible()){
			area_rect.top += legendMarkerPointRadius;
		}
		command.addChildCommand(CreateAreaDrawCommandForLegendMarker(area_rect, areaDrawOptions));
		if(marker.isVisible()){
			RectF pointboundrect = new RectF(boundrect.centerX() - legendMarkerPointRadius, 
					boundrect.top, boundrect.centerX() + legendMarkerPointRadius
					, boundrect.top + 2* legendMarkerPointRadius);
			command.addChildCommand(CreateLegendMarkerPointDrawCommand(
					pointboundrect, drawOptions));
		}
		return command;
	}
	protected DrawCommand createPathDrawCommand(AreaDrawOptions drawOptions,
			Path path) {
		// Cloning lets the forced gradient settings change only this copy, leaving the series' own
		// fill style as it was; the gradient runs from the series colour to color2.
		FillStyle actureFillStyle = (FillStyle) drawOptions.getFillStyle()
				.clone();
		actureFillStyle.setFillMode(FillMode.Gradient);
		actureFillStyle.setGradientMode(GradientMode.TopToBottom);
		actureFillStyle.setColor2(drawOptions.getColor2());

		return new PathDrawCommand(path, drawOptions.getColor(),
				actureFillStyle, null);
	}

	private DrawCommand createAreaBorderDrawCommand(AreaDrawOptions drawOptions,
			List<PointF> points, int borderThickness) {
		DrawColor borderColor;
		int lineType;
		// A visible border uses the resolved border colour with line type 2; otherwise the
		// segments use the series colour with line type 0.
		if (drawOptions.getBorderStyle().isVisible()) {
			borderColor = getActualBorderColor(drawOptions);
			lineType = 2;
		} else {
			borderColor = drawOptions.getColor();
			lineType = 0;
		}

		// i only marks the first point: it is incremented once, so every later point draws a
		// segment from the previous one. n points give n-1 segments, and zero or one point gives
		// an empty container; for the legend triangle this draws apex to left and left to right,
		// with no closing edge.
		int i = 0;
		PointF point1 = null;
		PointF point2;
		DrawCommand lineCommand;
		DrawCommand command = new ContainerDrawCommand();
		for (PointF point : points) {
			if (i == 0) {
				point1 = new PointF(point.x, point.y);
				i++;
				continue;
			}
			point2 = new PointF(point.x, point.y);
			lineCommand = LineStyle.createDrawCommand(point1, point2,
					borderColor, lineType);
			command.addChildCommand(lineCommand);
			point1 = point2;
		}
		return command;
	}
	protected DrawCommand CreateAreaDrawCommandForLegendMarker(RectF rect,
			AreaDrawOptions drawOptions) {
		// Triangle with its apex at the top centre and its base along the bottom edge, filled
		// through the same gradient path builder as the series area.
		List<PointF> points = new ArrayList<PointF>();
		points.add(new PointF(rect.centerX(), rect.top));
		points.add(new PointF(rect.left, rect.bottom));
		points.add(new PointF(rect.right, rect.bottom));
		Path path = new Path();
		PointF point;
		for (int i = 0; i < points.size(); i++) {
			point = points.get(i);
			if (i == 0) {
				path.moveTo(point.x, point.y);
			} else {
				path.lineTo(point.x, point.y);
			}
		}
		path.close();
		DrawCommand command = new ContainerDrawCommand();
		command.addChildCommand(createPathDrawCommand(drawOptions, path));
		command.addChildCommand(createAreaBorderDrawCommand(drawOptions, points,
				drawOptions.getBorderStyle().getThickness()));
		return command;
	}
	private DrawColor getActualBorderColor(AreaDrawOptions drawOptions) {
		AreaTypeAppearance appearance = getActualAppearance().areaTypeAppearance();
		// The appearance border colour is used only when the options' border colour is empty and
		// the appearance one is not; every other case falls through to calculateBorderColor.
		return drawOptions.getBorderStyle().getColor().isEmpty() && !appearance.getBorderColor().isEmpty() ? appearance
				.getBorderColor() : calculateBorderColor(drawOptions);
	}
	private DrawColor calculateBorderColor(AreaDrawOptions drawOptions) {
		// Mixes black with alpha 100 into the series colour, then sets alpha 90 on the result.
		return ColorUtils.mixColor(DrawColor.colorFromARGB(100, 0, 0, 0),
				drawOptions.getColor()).colorWithAlpha(90);
	}
}
