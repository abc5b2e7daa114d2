package com.norrovan.tplus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovan.tplus.component.portal.FunctionItem;

import org.robolectric.Robolectric;

/**
 * Test helpers of the customer and expense tests: open a portal tile, start the next screen.
 */
final class CustomerScreens {

	private CustomerScreens() {
	}

	/** Clicks the portal tile of that name and starts the screen it opens. */
	static <T extends Activity> T open(Activity portal, String tile, Class<T> screen) {
		GridView tiles = (GridView) portal.findViewById(R.id.function_gridview);
		for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
			if (tile.equals(((FunctionItem) tiles.getAdapter().getItem(i)).getName())) {
				tiles.performItemClick(null, i, i);
				return next(portal, screen);
			}
		}
		throw new AssertionError("no tile " + tile);
	}

	/** Starts the screen the activity started last, which must be of that class. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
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
}
