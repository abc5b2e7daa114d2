/*
 * Instead of painting, this command mounts an AnimationPieView as a child of the host view. It
 * requires a Graphics2D whose hostView is a ViewGroup. The child is added only while the host has
 * no direct AnimationPieView child, so repeated executions do not stack views. An existing view
 * tagged "9999" is reused rather than rebuilt.
 */
package garvalor.mobile.platform.charts.draw;

import android.graphics.RectF;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.graphics.Graphics2D;
import garvalor.mobile.platform.charts.graphics.IGraphics;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.seriesview.AnimationPieView;

public class AnimatedPieDrawCommand extends DrawCommand {

	static final String TAG = "AnimatedPieDrawCommand";

	private Series _series;
	private RectF _bounds = null;
	private DrawOptions.PointerLocation _pointerLocation;

	public AnimatedPieDrawCommand(Series series, RectF bounds, DrawOptions.PointerLocation pointerLocation) {

		this._series = series;
		this._bounds = bounds;
		this._pointerLocation = pointerLocation;

	}

	@Override
	protected void executeInternal(IGraphics graphics) {
		Graphics2D graphics2D = (Graphics2D) graphics;
		ViewGroup hostView = (ViewGroup) graphics2D.hostView;

		boolean notInit = true;
		for (int i = 0; i < hostView.getChildCount(); i++) {
			if (hostView.getChildAt(i) instanceof AnimationPieView) {
				notInit = false;
			}
		}
		AnimationPieView pieView = (AnimationPieView) hostView.findViewWithTag("9999");
		if (notInit) {
			// Fits the largest square centred in the bounds. Example: bounds 0,0,300,200 give
			// radius 100, a 200x200 view, top margin 0 and left margin 50.
			float radius = Math.min(_bounds.width(), _bounds.height()) / 2;
			float cx = _bounds.centerX();
			float cy = _bounds.centerY();
			if (pieView == null) {
				pieView = new AnimationPieView(hostView.getContext(), radius, _pointerLocation);
				pieView.setTag("9999");
			}

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					(int) (2 * radius), (int) (2 * radius));
			layoutParams.topMargin = (int) (cy - radius);
			layoutParams.leftMargin = (int) (cx - radius);
			// The offset adds the host padding to the margins.
			pieView.setOffset(cx - radius + hostView.getPaddingLeft(), cy - radius
					+ hostView.getPaddingTop());
			pieView.setLayoutParams(layoutParams);
			hostView.addView(pieView);
			pieView.setSeries(_series);
			// The view accepts input only when the chart has hit testing enabled.
			pieView.setEnabled(_series.getChart().isHitTestEnabled());

		}

	}
}
