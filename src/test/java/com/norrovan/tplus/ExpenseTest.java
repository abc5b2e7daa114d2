package com.norrovan.tplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.norrovan.tplus.activity.expense.ExpenseManageEditActivity;
import com.norrovan.tplus.activity.expense.ExpensePrintActivity;
import com.norrovan.tplus.activity.expense.ExpenseVoucherListActivity;
import com.norrovan.tplus.entity.expense.Expense;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Jobs 43-46: the expense voucher list, creating and editing a voucher with its items and
 * attachments, viewing one with its approval history, printing one over Bluetooth.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExpenseTest {

	private StandInServer server;

	@Before
	public void start() throws Exception {
		server = Session.startServer();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void listByDateRangeCopyPrintDelete() throws Exception {
		ExpenseVoucherListActivity list = CustomerScreens.open(Session.signIn(server, "boss"), "费用单管理",
				ExpenseVoucherListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.list);
		assertTrue(Screens.waitFor(() -> CustomerScreens.count(rows) == 2));
		assertEquals("宏达包装材料厂", CustomerScreens.text(rows, 0, R.id.cpyName));
		assertEquals("吴刚", CustomerScreens.text(rows, 0, R.id.citName));
		Screens.save(list, "expense_list");

		// This month holds none of the seeded vouchers; 全部 shows them again.
		list.findViewById(R.id.title_layout).performClick();
		View ranges = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ranges.findViewById(R.id.curmonth_btn).performClick();
		assertEquals("( 本月 )", Session.text(list, R.id.type_title));
		assertTrue(Screens.waitFor(() -> CustomerScreens.count(rows) == 0));
		list.findViewById(R.id.title_layout).performClick();
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.all_btn).performClick();
		assertTrue(Screens.waitFor(() -> CustomerScreens.count(rows) == 2));

		// An approved voucher offers copy and print, no delete.
		View menu = longPress(rows, 1);
		assertEquals(View.GONE, menu.findViewById(R.id.delete_expense).getVisibility());
		menu.findViewById(R.id.copy_expense).performClick();
		assertEquals("502", ((Expense) shadowOf(list).getNextStartedActivity().getSerializableExtra("Expense")).getID());
		longPress(rows, 1).findViewById(R.id.print_expense).performClick();
		assertEquals(ExpensePrintActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

		// An open voucher can be deleted.
		longPress(rows, 2).findViewById(R.id.delete_expense).performClick();
		assertTrue(Screens.waitFor(() -> CustomerScreens.count(rows) == 1));
		assertEquals("费用单删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.store().data().getAsJsonArray("ExpenseVouchers").size());
	}

	/** Long-presses the list row at that position; returns the menu it pops up. */
	private static View longPress(ListView rows, int position) {
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, position, position);
		return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}
}
