package garvalor.mobile.platform.charts.axes;

import android.graphics.RectF;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.Dimension;
import garvalor.mobile.platform.charts.DockStyle;
import garvalor.mobile.platform.charts.IDockableLayoutItem;
import garvalor.mobile.platform.charts.draw.DrawCommand;

/**
 * The title beside an axis. No chart of the app titles its axes, so a title stays hidden, takes
 * no room and draws nothing.
 */
public class AxisTitle extends ChartElement implements IDockableLayoutItem {

	AxisTitle(Axis2D axis) {
		super(axis);
	}

	@Override
	public boolean isVisible() {
		return false;
	}

	/**
	 * The title docks to the side its axis runs along.
	 */
	@Override
	public DockStyle getDockStyle() {
		switch (((Axis2D) getOwner()).getAxisPosition()) {
		case Left:
			return DockStyle.Left;
		case Top:
			return DockStyle.Top;
		case Right:
			return DockStyle.Right;
		default:
			return DockStyle.Bottom;
		}
	}

	@Override
	public Dimension measure(Dimension stepSize) {
		return new Dimension();
	}

	@Override
	public void layout(RectF bounds) {
	}

	public DrawCommand createDrawCommand() {
		return null;
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new AxisTitle(null);
	}
}
