package garvalor.mobile.platform.charts.draw;

import java.util.ArrayList;

import garvalor.mobile.platform.charts.graphics.IGraphics;

/**
 * One step of drawing a chart. A command paints itself in executeInternal, then runs its child
 * commands in the order they were added.
 */
public abstract class DrawCommand {

	private ArrayList<DrawCommand> children;

	/**
	 * A null command is ignored, so builders may add what they get without checking.
	 */
	public void addChildCommand(DrawCommand command) {
		if (command == null)
			return;
		if (children == null)
			children = new ArrayList<DrawCommand>();
		children.add(command);
	}

	public void execute(IGraphics graphics) {
		executeInternal(graphics);
		if (children != null) {
			for (DrawCommand child : children) {
				child.execute(graphics);
			}
		}
	}

	protected void executeInternal(IGraphics graphics) {
	}
}
