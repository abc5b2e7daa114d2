package com.norrovan.tplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovan.tplus.activity.achieveandgorssprofit.AchieveDetailActivity;
import com.norrovan.tplus.activity.achieveandgorssprofit.AchieveDetailFragmentBase;
import com.norrovan.tplus.activity.achieveandgorssprofit.AchieveViewActivity;
import com.norrovan.tplus.activity.achieveandgorssprofit.ClerksSelectActivity;
import com.norrovan.tplus.activity.portal.PortalActivity;
import com.norrovan.tplus.component.portal.FunctionItem;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Jobs 38-41: sales achievement and gross profit, customer balances and dunning, warnings and the clerk
 * dashboard, against the stand-in; job 42 (approvals) has no way in. The screens run on a 480-pixel-wide
 * display (hdpi): the report grids' cells keep fixed pixel paddings, and on a narrower one a cell of the
 * achievement table has no room left for its text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "hdpi")
public class AnalysisTest {

	private StandInServer server;

	@Before
	public void start() throws Exception {
		server = Session.startServer();
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Job 38: by clerk, one clerk picked, August to October; then the clerk's documents. */
	@Test
	public void achieveByClerkDrillsToDocuments() throws Exception {
		PortalActivity portal = Session.signIn(server, "boss");
		AchieveViewActivity view = Robolectric.buildActivity(AchieveViewActivity.class, openTile(portal, "MB1002003"))
				.setup().get();
		view.findViewById(R.id.byClerk).performClick();
		pickDate(view, R.id.tvdatestart, 2026, 7, 1);
		pickDate(view, R.id.tvdateend, 2026, 9, 31);
		assertEquals("自定义", Session.text(view, R.id.tvdateRange));
		assertEquals("2026-10-31", Session.text(view, R.id.tvdateend));

		view.findViewById(R.id.ltvclerks).performClick();
		Intent pick = shadowOf(view).getNextStartedActivity();
		ClerksSelectActivity clerks = Robolectric.buildActivity(ClerksSelectActivity.class, pick).setup().get();
		ListView list = clerks.getListView();
		assertTrue(Screens.waitFor(() -> clerks.listViewData.size() == 2));
		Screens.save(clerks, "achieve_clerks");
		row(list, "张丽").performClick();
		clerks.findViewById(R.id.add_new_button).performClick();
		shadowOf(view).receiveResult(pick, Activity.RESULT_OK, shadowOf(clerks).getResultIntent());
		assertEquals("张丽", Session.text(view, R.id.ltvclerks));
		Screens.save(view, "achieve_view");

		view.findViewById(R.id.btnviewresult).performClick();
		AchieveDetailActivity detail = Robolectric.buildActivity(AchieveDetailActivity.class,
				shadowOf(view).getNextStartedActivity()).setup().get();
		AchieveDetailFragmentBase clerkTable = detail.listFragment.get(0);
		assertTrue(Screens.waitFor(() -> clerkTable.rows.size() == 1));
		assertEquals(Arrays.asList("1", "张丽", "1154.00", "3410.62", "3854.00", "861.82", "25.27%"), clerkTable.rows.get(0));
		Screens.save(detail, "achieve_detail");

		clerkTable.onClickAtCell(0, 1);
		AchieveDetailFragmentBase bills = detail.listFragment.get(1);
		assertTrue(Screens.waitFor(() -> bills.rows.size() == 2));
		assertEquals("单据明细", Session.text(detail, R.id.headerBar_title));
		assertEquals(Arrays.asList("1", "SA04-2026-1001", "2026-10-05", "物美大卖场", "1080.00", "2070.80", "2340.00",
				"546.80", "26.41%"), bills.rows.get(0));
		Screens.save(detail, "achieve_bills");
		detail.findViewById(R.id.headerBar_return).performClick();
		assertEquals(1, detail.listFragment.size());
	}

	/** The portal's tile and the clicked row of a list, and the date a date field's picker sets. */
	private static Intent openTile(PortalActivity portal, String code) {
		GridView grid = (GridView) portal.findViewById(R.id.function_gridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (code.equals(((FunctionItem) grid.getAdapter().getItem(i)).getId())) {
				grid.performItemClick(null, i, i);
				return shadowOf(portal).getNextStartedActivity();
			}
		}
		throw new AssertionError("no tile " + code);
	}

	private static View row(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (holds(row, text)) {
				return row;
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static boolean holds(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return true;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (holds(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private static void pickDate(Activity activity, int id, int year, int month, int day) {
		activity.findViewById(id).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
