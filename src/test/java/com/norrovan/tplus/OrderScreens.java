package com.norrovan.tplus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.norrovan.tplus.activity.portal.PortalActivity;
import com.norrovan.tplus.component.portal.FunctionItem;

import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Test helpers for the order screens: open a portal tile, start the screen another one started,
 * choose a row of a list, hand a picker's result back.
 */
final class OrderScreens {

	private OrderScreens() {
	}

	/** Taps the portal tile of that function; returns the portal, which starts the tile's screen. */
	static PortalActivity tapTile(PortalActivity portal, String id) {
		GridView grid = (GridView) portal.findViewById(R.id.function_gridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((FunctionItem) grid.getAdapter().getItem(i)).getId().equals(id)) {
				grid.performItemClick(null, i, i);
				return portal;
			}
		}
		throw new AssertionError("no tile " + id);
	}

	/** Taps the portal tile of that function and starts the screen it opens. */
	static <T extends Activity> ActivityController<T> tileController(PortalActivity portal, String id) {
		return nextController(tapTile(portal, id));
	}

	/** Starts (to resumed) the screen the activity started last. */
	static Activity next(Activity from) {
		return nextController(from).get();
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> nextController(Activity from) {
		assertTrue(Screens.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
		Intent intent = shadowOf(from).getNextStartedActivity();
		return (ActivityController<T>) Robolectric.buildActivity(classOf(intent), intent).setup();
	}

	/** Starts the screen the activity started last for a result; returns it with its request. */
	static Activity nextForResult(Activity from, Intent[] request) {
		assertTrue(Screens.waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null));
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		shadowOf(from).getNextStartedActivity();
		request[0] = started.intent;
		return Robolectric.buildActivity(classOf(started.intent), started.intent).setup().get();
	}

	/** Waits until a list of the screen shows a row that matches, and taps it. */
	static void pick(Activity activity, Predicate<Object> match) {
		int[] found = new int[1];
		AdapterView<?>[] list = new AdapterView<?>[1];
		assertTrue("no matching row", Screens.waitFor(() -> {
			list[0] = find(activity.getWindow().getDecorView(), match, found);
			return list[0] != null;
		}));
		list[0].performItemClick(null, found[0], found[0]);
	}

	/** Waits until a list of the screen shows a row that matches; returns the row's view. */
	static View rowView(Activity activity, Predicate<Object> match) {
		int[] found = new int[1];
		AdapterView<?>[] list = new AdapterView<?>[1];
		boolean ok = Screens.waitFor(() -> {
			list[0] = find(activity.getWindow().getDecorView(), match, found);
			if (list[0] == null) {
				return false;
			}
			int child = found[0] - list[0].getFirstVisiblePosition();
			if (child < 0 || child >= list[0].getChildCount()) {
				list[0].setSelection(found[0]);
				return false;
			}
			return true;
		});
		assertTrue("no matching row", ok);
		return list[0].getChildAt(found[0] - list[0].getFirstVisiblePosition());
	}

	/** Waits until a shown text of the screen contains that text. */
	static void shows(Activity activity, String text) {
		assertTrue("no text " + text, Screens.waitFor(() -> shows(activity.getWindow().getDecorView(), text)));
	}

	private static boolean shows(View view, String text) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private static AdapterView<?> find(View view, Predicate<Object> match, int[] position) {
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null && view.isShown()) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				if (match.test(list.getAdapter().getItem(i))) {
					position[0] = i;
					return list;
				}
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				AdapterView<?> list = find(((ViewGroup) view).getChildAt(i), match, position);
				if (list != null) {
					return list;
				}
			}
		}
		return null;
	}

	/** Hands the result the picker finished with back to the screen that started it. */
	static void returnResult(Activity from, Intent request, Activity picker) {
		assertTrue(picker.isFinishing());
		shadowOf(from).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	@SuppressWarnings("unchecked")
	static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
