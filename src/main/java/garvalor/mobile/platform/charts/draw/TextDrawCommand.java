/*
 * Draws one string at a fixed point, with the font and colour merged into a ChartFont when the
 * command is built.
 */
package garvalor.mobile.platform.charts.draw;

import garvalor.mobile.platform.charts.Alignment;
import garvalor.mobile.platform.charts.graphics.ChartFont;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.DrawFont;
import garvalor.mobile.platform.charts.graphics.IGraphics;

/**
 * Draws one line of text with its top-left corner at (x, y).
 */
public class TextDrawCommand extends DrawCommand {

	private final String text;
	private final float x;
	private final float y;
	private final ChartFont font;

	public TextDrawCommand(String text, float x, float y, DrawFont font, DrawColor color) {
		this.text = text;
		this.x = x;
		this.y = y;
		// The ChartFont builds its Paint once here, so every run reuses it. The colour is kept
		// only inside that font and its brush.
		this.font = new ChartFont(font, color);
	}

	public ChartFont getFont() {
		return font;
	}

	@Override
	protected void executeInternal(IGraphics graphics) {
		graphics.setFont(font);
		// Near makes x the left edge of the text. It is set on each run because alignment is
		// graphics state that an earlier command may have changed.
		graphics.setTextAlign(Alignment.Near);
		graphics.drawString(x, y, text, font.getBrush());
	}
}
