package garvalor.mobile.platform.charts.draw;

import garvalor.mobile.platform.charts.graphics.IGraphics;

/**
 * Runs its children between a save and a restore of the graphics state, so a clip or transform
 * they set ends with them.
 */
public class SaveStateDrawCommand extends DrawCommand {

	@Override
	public void execute(IGraphics graphics) {
		graphics.saveState();
		super.execute(graphics);
		graphics.restoreState();
	}
}
