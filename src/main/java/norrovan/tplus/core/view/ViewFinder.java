/*
 * Looks up views by id in the Activity given at construction, passing each lookup to that
 * Activity.
 */
package norrovan.tplus.core.view;

import android.app.Activity;
import android.view.View;

/**
 * 在Activity中按id查找控件
 */
public class ViewFinder {
	private Activity activity;

	public ViewFinder(Activity activity) {
		this.activity = activity;
	}

	public View findViewById(int id) {
		return activity.findViewById(id);
	}
}
