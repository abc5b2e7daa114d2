/*
 * Turns a string, a size and a location into one container draw command for a label box. The
 * rectangle runs from the location to the location plus the size, and three children are added to
 * the container in a fixed order: the background fill, the border, then the text. The colour
 * passed to createDrawCommand is handed to the provider for the border and text colours, so a
 * provider can derive them from the colour of the point the text belongs to.
 */
package garvalor.mobile.platform.charts.internal;

import android.graphics.PointF;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.Dimension;
import garvalor.mobile.platform.charts.ITextPropertiesProvider;
import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillStyle;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.draw.TextDrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;

/**
 * A text box at a location: background, frame and text, in the colours its provider gives.
 */
public class TextPainter {

	private final String text;
	private final Dimension size;
	private final ITextPropertiesProvider provider;
	private final PointF location;

	public TextPainter(String text, Dimension size, ITextPropertiesProvider provider, PointF location) {
		this.text = text;
		this.size = size;
		this.provider = provider;
		this.location = location;
	}

	/**
	 * @param color the colour of the point the text belongs to, for automatic colours
	 */
	public DrawCommand createDrawCommand(DrawColor color) {
		// The location is the box's top-left corner: a location of (10, 20) with a size of 50 by
		// 12 gives the rectangle (10, 20, 60, 32).
		RectF rect = new RectF(location.x, location.y, location.x + size.width, location.y + size.height);
		ContainerDrawCommand command = new ContainerDrawCommand();
		FillStyle fillStyle = provider.getFillStyle();
		command.addChildCommand(fillStyle.createDrawCommand(rect, provider.getBackColor(), fillStyle.getColor2()));
		BorderStyle borderStyle = provider.getBorderStyle();
		command.addChildCommand(borderStyle.createDrawCommand(rect, provider.getBorderColor(color),
				borderStyle.getThickness()));
		// The text is anchored at the rectangle's top-left corner, the same point as the box, so
		// size must already leave room for the text.
		TextDrawCommand textCommand = new TextDrawCommand(text, rect.left, rect.top, provider.getFont(),
				provider.getTextColor(color));
		// Antialiasing is set on the paint of the font this command holds.
		textCommand.getFont().getPaint().setAntiAlias(provider.isAntialiasing());
		command.addChildCommand(textCommand);
		return command;
	}
}
