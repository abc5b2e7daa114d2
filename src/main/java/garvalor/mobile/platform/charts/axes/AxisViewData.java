/*
 * Lays out one chart axis and turns it into draw commands. The constructor builds an
 * AxisLabelViewData. calculateLength then measures how deep the axis band must be and stores it in
 * dimention. layoutCartesian must run before createDrawCommand, because it sets bounds, and the
 * tick and axis-line builders read bounds. Ticks and grid lines place each value at the visual
 * series start plus the scroll offset, plus the AxisMapping coefficient times the visual series
 * length. The vertical length is negative, so vertical values grow upward from the bottom edge.
 */
package garvalor.mobile.platform.charts.axes;

import android.graphics.PointF;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.TextMeasurer;
import garvalor.mobile.platform.charts.XYPlot;
import garvalor.mobile.platform.charts.appearance.GridLinesAppearance;
import garvalor.mobile.platform.charts.appearance.LineStyle;
import garvalor.mobile.platform.charts.draw.ClippingDrawCommand;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.draw.SaveStateDrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.internal.IntervalIterator;

public class AxisViewData {

	private int padding;
	private int tickSize;
	/**
	 * Never assigned in this class, so it keeps the int default 0 wherever it is added.
	 */
	private int spacing;
	private TextMeasurer textMeasurer;
	private Axis2D axis;

	private int dimention;
	private RectF bounds;
	private float labelsDimention = 0.0f;
	private XYPlot plot;

	private AxisLabelViewData labelViewData = null;

	public AxisViewData(TextMeasurer textMeasurer, Axis2D axis) {
		this.textMeasurer = textMeasurer;
		this.axis = axis;
		this.plot = axis.getXYPlot();
		padding = 0;
		tickSize = 4;
		calculateLabelViewData();
	}

	public int getDimention() {
		return dimention;
	}

	public Axis2D getAxis() {
		return axis;
	}

	public RectF getBounds() {
		return bounds;
	}

	/**
	 * Depth is tickSize, plus the widest label, plus padding and two spacings; the tick only
	 * counts when labels are visible. The compound += onto the int dim truncates the float label
	 * size. Example: tickSize 4, max label 30.6, spacing 0, padding 0 gives 34 here, while
	 * labelsDimention keeps 30.6.
	 */
	public float calculateLength() {
		int dim = 0;
		float labelsDim = 0;
		AxisLabel label = axis.label;
		if (label.isVisible()) {
			labelsDim = Math.max(labelsDim, labelViewData.getMaxLength());
			dim += tickSize;
		}
		dim += spacing + labelsDim;
		dim += padding + spacing;
		dimention = dim;
		labelsDimention = labelsDim;
		return dim;
	}

	/**
	 * position is fixed to Outside, so offset is always spacing + tickSize - padding (4 with the
	 * constructor defaults). The labels start that far from the bounds edge.
	 */
	public void layoutCartesian(float left, float top, float right, float bottom) {
		bounds = new RectF(left, top, right, bottom);

		float offset = 0;
		AxisLabelPosition position = AxisLabelPosition.Outside;
		switch (position) {
		case Outside:
			offset = spacing;
			offset += tickSize;
			break;
		case Inside:
			offset = -spacing;
			break;
		default:
			break;
		}

		offset += -padding;
		labelViewData.layoutCartesian(bounds, offset);
	}

	/**
	 * Children are added in this order: grid lines, strip lines, ticks, then axis line with
	 * labels. The first two may be null (hidden grid lines; strip lines always).
	 */
	public DrawCommand createDrawCommand() {
		ContainerDrawCommand command = new ContainerDrawCommand();
		DrawCommand lineCommand = createGridLinesDrawCommand();
		command.addChildCommand(lineCommand);
		lineCommand = createStriplinesDrawCommand();
		command.addChildCommand(lineCommand);

		DrawCommand tiketCommand = createAxisTiketDrawCommand();
		command.addChildCommand(tiketCommand);

		DrawCommand axisLineCommand = createAxisLinesDrawCommand();
		command.addChildCommand(axisLineCommand);
		return command;
	}

	/**
	 * One line per iterator value except the first, spanning the whole series rect across the
	 * axis. Example for a vertical axis: bottom 500, height 400, coefficient 0.25 and scroll
	 * offset 0 give y = 500 - 100 = 400.
	 */
	private DrawCommand createGridLinesDrawCommand() {
		Axis2D axis2D = axis;
		GridLines gridLines = axis2D.gridLines;
		if (!gridLines.isVisible())
			return null;

		AxisMapping axisMapping = axis.getAxisMapping();
		RectF seriesRect = new RectF(plot.getSeriesBounds());
		boolean isVertical = axis.isVertical();
		float aStart;
		float aLength;
		float b1, b2;
		RectF bounds = plot.getVisualSeriesBounds();
		if (isVertical) {
			aStart = bounds.bottom;
			aLength = -bounds.height();
			b1 = seriesRect.left;
			b2 = seriesRect.right;
			aStart += axisMapping.getScrollOffset();
		} else { // horizontal
			aStart = bounds.left;
			aLength = bounds.width();
			b1 = seriesRect.top;
			b2 = seriesRect.bottom;
			aStart += axisMapping.getScrollOffset();
		}

		GridLinesAppearance lineAppearance = axis.getAppearance().getLineAppearance();
		boolean first = true;
		ContainerDrawCommand command = new ContainerDrawCommand();
		IntervalIterator iterator = axisMapping.createIterator();
		// In a do-while, continue jumps to the while condition, so next() still advances past the
		// skipped first value.
		do {
			double current = iterator.current();
			if (first) {
				first = false;
				// Нулевое деление никогда не рисуем
				continue;
			}

			float posF = aStart + axisMapping.valueToCoefficient(current) * aLength;

			PointF p1;
			PointF p2;
			if (isVertical) {
				p1 = new PointF(b1, posF);
				p2 = new PointF(b2, posF);
			} else {
				p1 = new PointF(posF, b1);
				p2 = new PointF(posF, b2);
			}

			DrawCommand lineCommand = LineStyle.createDrawCommand(p1, p2, gridLines.getActualColor(lineAppearance),
					gridLines.getLineStyle().getThickness());
			command.addChildCommand(lineCommand);
		} while (iterator.next());

		return command;
	}

	private DrawCommand createStriplinesDrawCommand() {
		return null;
	}

	/**
	 * Draws one tick per label item, at the position mapped from the item index, so ticks follow
	 * labels rather than grid iterator values.
	 */
	private DrawCommand createAxisTiketDrawCommand() {
		AxisPosition axisPosition = axis.getAxisPosition();
		AxisMapping axisMapping = axis.getAxisMapping();

		boolean isVertical = axis.isVertical();
		boolean isAginst = false;

		if (axisPosition == AxisPosition.Bottom || axisPosition == AxisPosition.Right)
			isAginst = true;
		float aLength = 0;
		float aStart = 0;
		float aCenter = 0;

		RectF stRect = plot.getVisualSeriesBounds();
		if (isVertical) {
			aLength = -stRect.height();
			aStart = stRect.bottom;
			aStart += axisMapping.getScrollOffset();
		} else {
			aLength = stRect.width();
			aStart = stRect.left;
			aStart += axisMapping.getScrollOffset();
		}

		// aCenter is the bounds edge facing the series, moved inward by padding; the axis line
		// uses the same value, so ticks start on that line.
		switch (axisPosition) {
		case Left:
			aCenter = bounds.right - padding;
			break;

		case Top:
			aCenter = bounds.bottom - padding;
			break;

		case Right:
			aCenter = bounds.left + padding;
			break;

		case Bottom:
			aCenter = bounds.top + padding;
			break;

		default:
			break;
		}

		// Bottom and Right axes add tickSize to aCenter; Left and Top subtract it.
		float opCoeef = isAginst ? 1 : -1;
		float startLine = aCenter;
		float endLine = aCenter + tickSize * opCoeef;

		PointF p1, p2;
		Axis2D axis2D = axis;
		DrawColor lineColor = axis2D.actualColor();

		ContainerDrawCommand command = new ContainerDrawCommand();
		// The clip is added before the ticks inside the save-state command, so ticks scrolled
		// outside bounds are cut off.
		DrawCommand stateDrawCommand = new SaveStateDrawCommand();
		// Clip for scroll offset
		ClippingDrawCommand clipCommand = new ClippingDrawCommand(bounds);
		stateDrawCommand.addChildCommand(clipCommand);

		//  tick
		for (AxisLabelItemBase labelItem : labelViewData.getLabelItems()) {
			float posF = aStart + axisMapping.valueToCoefficient(labelItem.getIndex()) * aLength;
			if (isVertical) {
				p1 = new PointF(startLine, posF);
				p2 = new PointF(endLine, posF);
			} else {
				p1 = new PointF(posF, startLine);
				p2 = new PointF(posF, endLine);
			}
			DrawCommand lineCommand = LineStyle.createDrawCommand(p1, p2, lineColor,
					axis2D.getThickness());

			stateDrawCommand.addChildCommand(lineCommand);
		}
		command.addChildCommand(stateDrawCommand);
		return command;
	}

	/**
	 * The line runs the full bounds length at the same aCenter as the ticks. Labels are added only
	 * when visible, each set in its own save-state command.
	 */
	private DrawCommand createAxisLinesDrawCommand() {
		boolean isVertical = axis.isVertical();
		float b1, b2;
		float aCenter = 0;
		if (isVertical) {
			b1 = bounds.bottom;
			b2 = bounds.top;
		} else {
			b1 = bounds.left;
			b2 = bounds.right;
		}

		AxisPosition position = axis.getAxisPosition();
		switch (position) {
		case Left:
			aCenter = bounds.right - padding;
			break;
		case Right:
			aCenter = bounds.left + padding;
			break;
		case Top:
			aCenter = bounds.bottom - padding;
			break;
		case Bottom:
			aCenter = bounds.top + padding;
			break;
		default:
			break;
		}
		ContainerDrawCommand command = new ContainerDrawCommand();
		PointF p1, p2;
		if (isVertical) {
			p1 = new PointF(aCenter, b1);
			p2 = new PointF(aCenter, b2);
		} else {
			p1 = new PointF(b1, aCenter);
			p2 = new PointF(b2, aCenter);
		}
		Axis2D axis2D = axis;
		DrawColor lineColor = axis2D.actualColor();

		if (axis2D.isVisible()) {
			DrawCommand lineCommand = LineStyle.createDrawCommand(p1, p2, lineColor,
					axis2D.getThickness());
			command.addChildCommand(lineCommand);
		}

		AxisLabel label = axis.label;
		if (label.isVisible()) {
			DrawCommand stateCommand = new SaveStateDrawCommand();
			// Clip labels of the scrollable X axis
			if (axis == plot.getAxisX() && plot.isEnableScrolling()) {
				DrawCommand clipCommand = new ClippingDrawCommand(bounds);
				stateCommand.addChildCommand(clipCommand);
			}
			stateCommand.addChildCommand(labelViewData.createDrawCommand());
			command.addChildCommand(stateCommand);
		}
		return command;
	}

	/**
	 * Runs from the constructor, so labelViewData is non-null before calculateLength and
	 * layoutCartesian use it.
	 */
	private void calculateLabelViewData() {
		labelViewData = new AxisLabelViewData(textMeasurer, axis);
	}
}
