package com.norrovan.tplus;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovan.tplus.activity.base.BaseSuperListActivity;
import com.norrovan.tplus.component.portal.FunctionItem;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import garvalor.mobile.platform.charts.ChartView;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.superlist.SuperlistView;

/**
 * Helpers of the report tests: open a portal tile, start the screen an activity started, tap the grid.
 */
final class ReportScreens {

	private ReportScreens() {
	}

	/** Taps the portal tile with that name and starts the screen it opens. */
	static Activity openTile(Activity portal, String name) {
		GridView tiles = (GridView) portal.findViewById(R.id.function_gridview);
		for (int i = 0; i < tiles.getCount(); i++) {
			if (name.equals(((FunctionItem) tiles.getItemAtPosition(i)).getName())) {
				tiles.performItemClick(null, i, i);
				return next(portal);
			}
		}
		throw new AssertionError("no tile " + name);
	}

	/** Starts the screen the activity started last, as the app would. */
	static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Taps the entry at that position of the left menu of the daily report or the report center. */
	static void menu(FragmentActivity host, int position) {
		ListView menu = ((ListFragment) host.getSupportFragmentManager().findFragmentByTag("menu")).getListView();
		menu.performItemClick(menu.getChildAt(position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The arguments of the points of the chart shown in the container, once it is there, series by series. */
	static List<String> chart(View container) {
		assertTrue(Screens.waitFor(() -> chartView(container) != null));
		List<String> arguments = new ArrayList<String>();
		for (Series series : chartView(container).getChart().getDataSeries()) {
			for (SeriesPoint point : series.getPoints()) {
				arguments.add(point.getArgument());
			}
		}
		return arguments;
	}

	private static ChartView chartView(View view) {
		if (view instanceof ChartView) {
			return (ChartView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ChartView found = chartView(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Draws the screen twice (a pie chart adds its view while it draws) and saves it as NAME.png. */
	static void save(Activity activity, String name) throws Exception {
		Screens.save(activity, name);
		shadowOf(Looper.getMainLooper()).idle();
		Screens.save(activity, name);
	}

	/** The first view under root showing that text. */
	static View find(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Waits until the grid shows rows, and returns them as given to the grid. */
	static List<List<String>> rows(BaseSuperListActivity list) {
		assertTrue(Screens.waitFor(() -> list.superlist != null && !list.superlist.getData().isEmpty()));
		return list.superlist.getData();
	}

	/** Taps the grid's cell (row 0 is the header) with a finger, and lets the grid's tap delay pass. */
	static void tapCell(SuperlistView grid, int row, int column) {
		Screens.waitFor(() -> grid.getChildCount() > 1 && (row == 0 || ((ViewGroup) grid.getChildAt(1)).getChildCount() >= row));
		ViewGroup rowView = (ViewGroup) (row == 0 ? grid.getChildAt(0) : ((ViewGroup) grid.getChildAt(1)).getChildAt(row - 1));
		View cell = column == 0 ? rowView.getChildAt(0)
				: ((ViewGroup) ((ViewGroup) rowView.getChildAt(1)).getChildAt(0)).getChildAt(column - 1);
		View root = grid.getRootView();
		int[] at = new int[2];
		cell.getLocationInWindow(at);
		float x = at[0] + cell.getWidth() / 2f;
		float y = at[1] + cell.getHeight() / 2f;
		long time = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}
}
