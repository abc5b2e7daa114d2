package com.norrovan.tplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/**
 * Test helpers of the customer and expense tests: start the next screen, pick from a picker, read list rows.
 */
final class CustomerScreens {

	private CustomerScreens() {
	}

	/** Taps the portal tile of that name and starts the screen it opens, which must be of that class. */
	static <T extends Activity> T open(Activity portal, String tile, Class<T> screen) {
		return screen.cast(ReportScreens.openTile(portal, tile));
	}

	/** Starts the screen the activity started last, which must be of that class. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		return start(from, screen).get();
	}

	/** Starts the screen the activity started last, which must be of that class; returns its controller. */
	static <T extends Activity> ActivityController<T> start(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/**
	 * The picker the activity started last: once its list (R.id.list) has that many rows, picks the
	 * row at that list position and hands the picker's result back to the activity.
	 */
	static <T extends Activity> T pick(Activity from, Class<T> picker, int rows, int position) {
		Intent request = shadowOf(from).peekNextStartedActivity();
		T list = next(from, picker);
		ListView items = (ListView) list.findViewById(R.id.list);
		assertTrue(Screens.waitFor(() -> count(items) == rows));
		items.performItemClick(null, position, position);
		shadowOf(from).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		return list;
	}

	/** The rows of a list, without its header and footer rows. */
	static int count(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter == null ? -1 : ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount();
	}

	/** A new view of the row at that index of the list's own rows. */
	static View row(ListView list, int index) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(index, null, list);
	}

	/** The text of the view with that id in the row at that index. */
	static String text(ListView list, int index, int id) {
		return ((TextView) row(list, index).findViewById(id)).getText().toString();
	}

	/** True when the activity's window shows that text. */
	static boolean shows(Activity activity, String text) {
		return ReportScreens.find(activity.getWindow().getDecorView(), text) != null;
	}

	/** Clicks the header's right button and returns the menu it pops up. */
	static View menu(Activity activity) {
		activity.findViewById(R.id.add_new_button).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** The entry of the stand-in's data section with that ID. */
	static JsonObject entry(StandInServer server, String section, String id) {
		for (JsonElement entry : server.store().data().getAsJsonArray(section)) {
			if (id.equals(entry.getAsJsonObject().get("ID").getAsString())) {
				return entry.getAsJsonObject();
			}
		}
		throw new AssertionError("no " + id + " in " + section);
	}

	/** Sets the user's rights of that kind (a SysInfo field such as CustomerFieldAuth) in the stand-in, before sign-in. */
	static void rights(StandInServer server, String user, String kind, String rights) {
		for (JsonElement entry : server.store().data().getAsJsonArray("Users")) {
			if (user.equals(entry.getAsJsonObject().get("UserName").getAsString())) {
				entry.getAsJsonObject().getAsJsonObject("SysInfo").add(kind, new JsonParser().parse(rights));
			}
		}
	}
}
