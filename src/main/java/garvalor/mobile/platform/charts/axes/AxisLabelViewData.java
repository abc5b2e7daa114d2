package garvalor.mobile.platform.charts.axes;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

import garvalor.mobile.platform.charts.Dimension;
import garvalor.mobile.platform.charts.TextMeasurer;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.draw.SaveStateDrawCommand;
import garvalor.mobile.platform.charts.draw.TextDrawCommand;
import garvalor.mobile.platform.charts.graphics.IGraphics;
import garvalor.mobile.platform.charts.internal.IntervalIterator;
import garvalor.mobile.platform.charts.series.Series;

/**
 * The labels of one axis. The argument axis labels every point of the primary series; the value
 * axis labels every interval of its range. Each label stands at its axis value, beside the tick
 * there, turned by the label angle.
 */
public class AxisLabelViewData {

	private final Axis2D axis;
	private final ArrayList<AxisLabelItemBase> labelItems = new ArrayList<AxisLabelItemBase>();
	private float maxLength;
	private RectF bounds;
	private float offset;

	public AxisLabelViewData(TextMeasurer textMeasurer, Axis2D axis) {
		this.axis = axis;
		AxisMapping mapping = axis.getAxisMapping();
		if (axis.label.getLabelMode() == AxisLabelMode.Series) {
			Series primarySeries = axis.getPlot().primarySeries();
			int count = primarySeries == null ? 0 : primarySeries.getActualPoints().size();
			for (int i = 0; i < count; i++) {
				addItem(i, mapping.getValueText(i));
			}
		} else {
			IntervalIterator iterator = mapping.createIterator();
			do {
				double value = iterator.current();
				addItem(value, mapping.getValueText(value));
			} while (iterator.next());
		}
	}

	private void addItem(double value, String text) {
		Dimension size = TextMeasurer.measureString(text, axis.label.getFont());
		labelItems.add(new AxisLabelItemBase(value, text, size));
		double angle = Math.toRadians(axis.label.getAngle());
		double sin = Math.abs(Math.sin(angle));
		double cos = Math.abs(Math.cos(angle));
		// The room a label takes across the axis, once turned by the label angle.
		double length = axis.isVertical() ? size.width * cos + size.height * sin : size.width * sin + size.height
				* cos;
		maxLength = Math.max(maxLength, (float) length);
	}

	public ArrayList<AxisLabelItemBase> getLabelItems() {
		return labelItems;
	}

	/**
	 * The room the longest label takes across the axis.
	 */
	public float getMaxLength() {
		return maxLength;
	}

	/**
	 * Labels stand offset pixels from the edge of bounds that faces the plot area.
	 */
	public void layoutCartesian(RectF bounds, float offset) {
		this.bounds = bounds;
		this.offset = offset;
	}

	public DrawCommand createDrawCommand() {
		ContainerDrawCommand command = new ContainerDrawCommand();
		RectF visualBounds = axis.getXYPlot().getVisualSeriesBounds();
		AxisMapping mapping = axis.getAxisMapping();
		AxisPosition position = axis.getAxisPosition();
		float angle = axis.label.getAngle();
		for (AxisLabelItemBase item : labelItems) {
			float coefficient = mapping.valueToCoefficient(item.getIndex());
			float pos = axis.isVertical() ? visualBounds.bottom + mapping.getScrollOffset() - coefficient
					* visualBounds.height() : visualBounds.left + mapping.getScrollOffset() + coefficient
					* visualBounds.width();
			PointF anchor;
			switch (position) {
			case Left:
				anchor = new PointF(bounds.right - offset, pos);
				break;
			case Right:
				anchor = new PointF(bounds.left + offset, pos);
				break;
			case Top:
				anchor = new PointF(pos, bounds.bottom - offset);
				break;
			default:
				anchor = new PointF(pos, bounds.top + offset);
				break;
			}
			command.addChildCommand(createLabelCommand(item, anchor, position, angle));
		}
		return command;
	}

	/**
	 * The label is drawn around its anchor: right of it on a right axis, left of it on a left
	 * axis, centred below or above it on a horizontal axis. A turned label on a horizontal axis
	 * hangs from the anchor instead: it ends there when turned anticlockwise and starts there
	 * when turned clockwise.
	 */
	private DrawCommand createLabelCommand(AxisLabelItemBase item, final PointF anchor, AxisPosition position,
			final float angle) {
		float width = item.getSize().width;
		float height = item.getSize().height;
		float x;
		float y = -height / 2;
		switch (position) {
		case Left:
			x = -width;
			break;
		case Right:
			x = 0;
			break;
		default:
			if (angle < 0) {
				x = -width;
			} else if (angle > 0) {
				x = 0;
			} else {
				x = -width / 2;
				y = position == AxisPosition.Top ? -height : 0;
			}
			break;
		}
		DrawCommand command = new SaveStateDrawCommand() {
			@Override
			protected void executeInternal(IGraphics graphics) {
				graphics.translateCTM(anchor.x, anchor.y);
				graphics.rotate(angle);
			}
		};
		command.addChildCommand(new TextDrawCommand(item.getText(), x, y, axis.label.getFont(), axis.label
				.getTextColor()));
		return command;
	}
}
