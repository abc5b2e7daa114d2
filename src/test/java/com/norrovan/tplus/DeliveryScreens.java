package com.norrovan.tplus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.norrovan.tplus.activity.portal.PortalActivity;
import com.norrovan.tplus.activity.saledelivery.BaseReceiptManageEditActivity;
import com.norrovan.tplus.component.portal.FunctionItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test helpers for the delivery screens: open a portal tile, start the screen another one started,
 * choose a row of a list, hand a picker's result back, find views and dialogs.
 */
final class DeliveryScreens {

	private DeliveryScreens() {
	}

	/** The portal tiles' function ids. */
	static String tiles(PortalActivity portal) {
		GridView grid = (GridView) portal.findViewById(R.id.function_gridview);
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			ids.append(((FunctionItem) grid.getAdapter().getItem(i)).getId()).append(',');
		}
		return ids.toString();
	}

	/** Taps the portal tile of that function and starts the screen it opens. */
	static <T extends Activity> ActivityController<T> tile(PortalActivity portal, String id) {
		GridView grid = (GridView) portal.findViewById(R.id.function_gridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((FunctionItem) grid.getAdapter().getItem(i)).getId().equals(id)) {
				grid.performItemClick(null, i, i);
				return next(portal);
			}
		}
		throw new AssertionError("no tile " + id);
	}

	/** Starts (to resumed) the screen the activity started last. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> next(Activity from) {
		assertTrue(Screens.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
		Intent intent = shadowOf(from).getNextStartedActivity();
		return (ActivityController<T>) Robolectric.buildActivity(classOf(intent), intent).setup();
	}

	/** Starts (to resumed) the screen of that class the activity started, skipping the screens started before it. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) {
		Intent[] intent = new Intent[1];
		assertTrue("no " + type.getSimpleName(), Screens.waitFor(() -> {
			while (intent[0] == null && shadowOf(from).peekNextStartedActivity() != null) {
				Intent next = shadowOf(from).getNextStartedActivity();
				if (next.getComponent().getClassName().equals(type.getName())) {
					intent[0] = next;
				}
			}
			return intent[0] != null;
		}));
		return Robolectric.buildActivity(type, intent[0]).setup();
	}

	/** Draws a dialog's window into target/screens/NAME.png. */
	static void save(Dialog dialog, String name) throws Exception {
		View root = dialog.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(440, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
		root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(root.getMeasuredWidth(), root.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * The request of the screen of that class started for a result, not yet started; the requests
	 * recorded before it are skipped.
	 */
	static ShadowActivity.IntentForResult nextForResult(Activity from, Class<? extends Activity> type) {
		ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
		assertTrue("no " + type.getSimpleName(), Screens.waitFor(() -> {
			while (request[0] == null && shadowOf(from).peekNextStartedActivityForResult() != null) {
				ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
				if (next.intent.getComponent() != null && next.intent.getComponent().getClassName().equals(type.getName())) {
					request[0] = next;
				}
			}
			return request[0] != null;
		}));
		return request[0];
	}

	/** The request of the last screen started for a result that is no screen of this app (the gallery). */
	static ShadowActivity.IntentForResult nextOutsideForResult(Activity from) {
		ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
		assertTrue("no outside request", Screens.waitFor(() -> {
			while (request[0] == null && shadowOf(from).peekNextStartedActivityForResult() != null) {
				ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
				if (next.intent.getComponent() == null) {
					request[0] = next;
				}
			}
			return request[0] != null;
		}));
		return request[0];
	}

	/**
	 * Taps the header row of that field, picks the row that matches in the picker it opens and hands
	 * the picker's result back.
	 */
	static void pickHeader(ActivityController<? extends BaseReceiptManageEditActivity> controller, String name,
			Class<? extends Activity> pickerType, Predicate<Object> row) {
		BaseReceiptManageEditActivity edit = controller.get();
		((View) edit.getHeaderView(name).getParent()).performClick();
		controller.pause();
		ShadowActivity.IntentForResult request = nextForResult(edit, pickerType);
		Activity picker = Robolectric.buildActivity(pickerType, request.intent).setup().get();
		pick(picker, row);
		assertTrue(picker.isFinishing());
		shadowOf(edit).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		controller.resume();
	}

	/** A row of a picker list: a map with that value. */
	static Predicate<Object> row(String key, String value) {
		return row -> row instanceof Map && value.equals(((Map<?, ?>) row).get(key));
	}

	/** Waits until a list of the screen shows a row that matches, and taps it. */
	static void pick(Activity activity, Predicate<Object> match) {
		int[] found = new int[1];
		AdapterView<?>[] list = new AdapterView<?>[1];
		assertTrue("no matching row", Screens.waitFor(() -> {
			list[0] = list(activity.getWindow().getDecorView(), match, found);
			return list[0] != null;
		}));
		list[0].performItemClick(null, found[0], found[0]);
	}

	/** Waits until a list of the screen shows a row that matches; returns the row's view. */
	static View rowView(View root, Predicate<Object> match) {
		int[] found = new int[1];
		AdapterView<?>[] list = new AdapterView<?>[1];
		assertTrue("no matching row in " + texts(root), Screens.waitFor(() -> {
			list[0] = list(root, match, found);
			if (list[0] != null) {
				list[0].setSelection(found[0]);
				list[0].measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
				list[0].layout(0, 0, 480, 800);
			}
			return list[0] != null && list[0].getChildCount() > found[0] - list[0].getFirstVisiblePosition();
		}));
		return list[0].getChildAt(found[0] - list[0].getFirstVisiblePosition());
	}

	private static AdapterView<?> list(View view, Predicate<Object> match, int[] position) {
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
				AdapterView<?> list = list(((ViewGroup) view).getChildAt(i), match, position);
				if (list != null) {
					return list;
				}
			}
		}
		return null;
	}

	/** The first view of that type (and text, if given) under the root. */
	static <T extends View> T find(View root, Class<T> type, String text) {
		if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** All the texts shown under the root, one a line. */
	static String texts(View root) {
		StringBuilder texts = new StringBuilder();
		if (root instanceof TextView && root.getVisibility() == View.VISIBLE) {
			texts.append(((TextView) root).getText()).append('\n');
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				texts.append(texts(((ViewGroup) root).getChildAt(i)));
			}
		}
		return texts.toString();
	}

	/** Waits for an alert dialog other than the one given to show; returns it. */
	static AlertDialog dialogAfter(Dialog before) {
		assertTrue("no dialog", Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()));
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** The message of an alert dialog. */
	static String message(Dialog dialog) {
		return shadowOf((AlertDialog) dialog).getMessage().toString();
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
