/*
 * Wraps an Android Canvas behind IGraphics so chart code can fill and outline rectangles,
 * polygons, paths and lines, and can measure and place text. setGraphics must receive a Canvas
 * before any other call, because every drawing, clipping and transform method acts on that canvas.
 * Fills come from a ChartBrush and outlines from a ChartPen, and the brush is painted before the
 * pen. Text measuring writes into the shared textSize and textBounds fields, so each measuring
 * call overwrites the previous result.
 */
package garvalor.mobile.platform.charts.graphics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import garvalor.mobile.platform.charts.Alignment;
import garvalor.mobile.platform.charts.Dimension;

public class Graphics2D implements IGraphics{

	private Canvas canvas;
	public  View hostView;
	
	private Dimension textSize = new Dimension();
	private Rect textBounds = new Rect();
	private Alignment textAlign = Alignment.Near;
	
	private ChartBrush brush = new ChartBrush();
	private ChartPen pen = new ChartPen();

	protected ChartFont font = new ChartFont();
	
	private final transient Path polyPath= new Path();
	
	@Override
	public ChartBrush getBrush() {
		return brush;
	}

	@Override
	public void setBrush(ChartBrush brush) {
		this.brush = brush;
	}

	@Override
	public void setGraphics(Object graphics) {
		// The argument must be a Canvas or the cast throws. The draw filter clears no flags and
		// adds anti-aliasing and bitmap filtering to every paint drawn on this canvas.
		canvas = (Canvas)graphics;
		PaintFlagsDrawFilter paintFlagsDrawFilter = new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		canvas.setDrawFilter(paintFlagsDrawFilter);
	}

	@Override
	public Object getGraphics() {
		return canvas;
	}

	@Override
	public ChartFont getFont() {
		return font;
	}

	@Override
	public void setFont(ChartFont font) {
		this.font = font;
		
	}

	@Override
	public void saveState() {
		// Pairs with restoreState, so clips, translations and rotations applied in between are
		// undone by the matching restore.
		canvas.save();

	}
	@Override
	public void restoreState() {
		canvas.restore();

	}

	@Override
	public void clipToRect(RectF bound) {
		canvas.clipRect(bound);

	}

	@Override
	public void translateCTM(float dx, float dy) {
		canvas.translate(dx, dy);

	}

	@Override
	public void textOut(float x, float y, String text) {
		ChartFont font = getFont();

		ChartBrush bs = font.getBrush();

		drawString(x, y, text, bs);

	}

	@Override
	public void drawString(float x, float y, String s, ChartBrush brush) {
		Paint paint = font.getPaint();
		/**
		 * for the height of the font, there is a margin below the font.
		 */
		textSize.height = getFontHeight();
		// textBounds is read for the width only after getFontHeight has run, because that call
		// measures "W" into the same textBounds and textSize fields.
		paint.getTextBounds(s, 0, s.length(), textBounds);
		textSize.width = textBounds.width() + 2;
		
		Alignment align = getTextAlign();
		// Near leaves x as the left edge, while Center and Far shift it left by half or all of the
		// width. For example, bounds 40 wide give a width of 42, and Center moves x from 100 to
		// 79.
		if (align == Alignment.Center)
			x -= textSize.width / 2.0F;
		else if (align == Alignment.Far)
			x -= textSize.width;
		// Canvas.drawText takes a baseline, so y acts as the top of the text. With a "W" bounds
		// height of 20, getFontHeight gives 24 and the baseline lands at y + 22.
		canvas.drawText(s, x, y + textSize.height - 2, paint);
	}

	@Override
	public void rectangle(RectF bound) {
		rectangle(bound, brush, pen);

	}

	@Override
	public void rectangle(RectF bound, ChartBrush brush, ChartPen pen) {
		RectF rect = new RectF(bound.left, bound.top, bound.right, bound.bottom);
		if (brush != null && brush.isVisible()) {
			Image img = brush.getImage();
			// An image brush stretches the whole bitmap over the rectangle instead of filling it
			// with a paint.
			if (img != null)
				canvas.drawBitmap(img.bitmap, null, rect, null);
			else
				canvas.drawRect(rect, brush.getPaint(bound));
		}
		if (pen != null && pen.isVisible())
			canvas.drawRect(rect, pen.getPaint());
		
	}

	@Override
	public void polygon(PointF[] points) {
		// The shared path is cleared and rebuilt on each call, and points needs at least one entry
		// or points[0] throws.
		polyPath.reset();
		polyPath.moveTo(points[0].x,points[0].y);
		for (int i = 1; i < points.length; i++) {
			polyPath.lineTo(points[i].x, points[i].y);
		}

		if (brush.isVisible())
			canvas.drawPath(polyPath,brush.getPaint(points));
		if (pen.isVisible())
			canvas.drawPath(polyPath, pen.getPaint());
	}

	@Override
	public void rotate(float degrees) {
		canvas.rotate(degrees);

	}

	@Override
	public float textHeight(String str) {
		
		return textHeight(font, str);
	}

	@Override
	public void measureString(Dimension size, ChartFont font, String str) {
		Paint paint = font.getPaint();
		paint.getTextBounds(str, 0, str.length(), textBounds);
		size.width = textBounds.width() + 2;
        size.height = textBounds.height() + 2;
	}

	@Override
	public float textHeight(ChartFont font, String str) {
		measureString(textSize,font, str);
		return textSize.height;
	}

	@Override
	public float textWidth(ChartFont font, String str) {
		measureString(textSize, font, str);
		return textSize.width;
	}

	@Override
	public float textWidth(String str) {
		return textWidth(font,str);
	}

	@Override
	public float getFontHeight() {
		// for the height of the font, there is a margin below the font.
		return textHeight("W") + 2; 
	}

	@Override
	public Alignment getTextAlign() {
		return textAlign;
	}

	@Override
	public void setTextAlign(Alignment textAlign) {
		this.textAlign = textAlign;
		
	}


	@Override
	public void drawLine(PointF p1, PointF p2, ChartPen pen) {
		
		canvas.drawLine(p1.x, p1.y, p2.x, p2.y, pen.getPaint());
		
	}

	@Override
	public void drawPath(Path path, ChartBrush brush, ChartPen pen) {
		RectF rectF = new RectF();
     	// Bounds come from the path's control points (exact is false) and are passed to
     	// brush.getPaint for the fill.
     	path.computeBounds(rectF, false);
 		
		if (brush !=null && brush.isVisible()){
			canvas.drawPath(path, brush.getPaint(rectF));
		}
		if (pen !=null && pen.isVisible()){
			canvas.drawPath(path, pen.getPaint());
		}
	}



}
