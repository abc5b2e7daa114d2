/*
 * Drives the expense voucher screens under Robolectric against the `server` inherited from
 * Session, checking both what the screens show and what the server's store holds afterwards. Each
 * test signs in through openList and waits for rows to load before acting. It follows each started
 * activity with Screens.next or Screens.start, and pauses and resumes the edit controller around
 * its child editors. approvalFlow adds a two-node flow so that saving asks for an approver, while
 * picture and PhoneGallery place a JPEG in a fake media store so the album pickers find one image.
 * The server store is shared mutable data: several tests edit its entries directly, to allow a
 * deletion or to cause a conflict, before acting on the screens.
 */
package com.norrovan.tplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrovan.tplus.activity.account.AccountFragementActivity;
import com.norrovan.tplus.activity.commonfunctions.BasicArchivesListActivity;
import com.norrovan.tplus.activity.expense.ExpenseEntityEditActivity;
import com.norrovan.tplus.activity.expense.ExpenseEntityListActivity;
import com.norrovan.tplus.activity.expense.ExpenseManageFileEnlargeActivity;
import com.norrovan.tplus.activity.expense.ExpenseManageFileListActivity;
import com.norrovan.tplus.activity.expense.ExpenseManageViewActivity;
import com.norrovan.tplus.activity.photoalbum.PhotoAlbumGridActivity;
import com.norrovan.tplus.activity.photoalbum.PhotoImageGridActivity;

import com.norrovan.tplus.activity.expense.ExpenseManageEditActivity;
import com.norrovan.tplus.activity.expense.ExpensePrintActivity;
import com.norrovan.tplus.activity.expense.ExpenseVoucherListActivity;
import com.norrovan.tplus.entity.T3.ExpensePhoto;
import com.norrovan.tplus.entity.expense.Expense;

import norrovan.tplus.core.dao.BaseApplication;
import norrovan.tplus.core.network.volley.toolbox.ImageDimension;
import norrovan.tplus.core.network.volley.toolbox.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The expense voucher list, creating and editing a voucher with its items and
 * attachments, viewing one with its approval history, printing one over Bluetooth.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExpenseTest extends Session {

	@Test
	public void listByDateRangeCopyPrintDelete() throws Exception {
		// Each test opens the list through the portal tile as a signed-in user, so the rights of
		// that user apply to everything the list offers.
		ExpenseVoucherListActivity list = openList("boss");
		ListView rows = (ListView) list.findViewById(R.id.list);
		// The rows arrive asynchronously, so the count is awaited rather than read once; four rows
		// are expected for boss here and in the later tests.
		assertTrue(Screens.waitFor(() -> Screens.count(rows) == 4));
		assertEquals("美宜佳便利店", Session.text(Screens.row(rows, 0), R.id.cpyName));
		assertEquals("陈静", Session.text(Screens.row(rows, 0), R.id.citName));
		Screens.save(list, "expense_list");

		// This month holds the two seeded vouchers of today, listed last; 全部 shows all four again.
		list.findViewById(R.id.title_layout).performClick();
		// The date-range choices open as a popup from the header, and the chosen range appears in
		// brackets in the title.
		View ranges = Screens.popup();
		ranges.findViewById(R.id.curmonth_btn).performClick();
		assertEquals("( 本月 )", Session.text(list, R.id.type_title));
		// With the current month chosen, only two of the four vouchers remain.
		assertTrue(Screens.waitFor(() -> Screens.count(rows) == 2));
		list.findViewById(R.id.title_layout).performClick();
		// A new popup opens on each click of the header, so the one found before cannot be reused.
		Screens.popup()
				.findViewById(R.id.all_btn).performClick();
		assertTrue(Screens.waitFor(() -> Screens.count(rows) == 4));

		// An approved voucher offers copy and print, no delete.
		View menu = Screens.longPress(rows, 1);
		// Row 1 is approved, and its menu hides delete instead of disabling it.
		assertEquals(View.GONE, menu.findViewById(R.id.delete_expense).getVisibility());
		menu.findViewById(R.id.copy_expense).performClick();
		// Copy starts an editor carrying the voucher as the serializable "Expense" extra, and the
		// ID 502 shows that row 1 is voucher 502.
		assertEquals("502", ((Expense) shadowOf(list).getNextStartedActivity().getSerializableExtra("Expense")).getID());
		// A fresh long press is needed for print, because the first menu was used for copy.
		Screens.longPress(rows, 1).findViewById(R.id.print_expense).performClick();
		assertEquals(ExpensePrintActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

		// An open voucher can be deleted.
		Screens.longPress(rows, 2).findViewById(R.id.delete_expense).performClick();
		// The deletion is checked in three places: the row count falls from 4 to 3, a toast
		// reports it, and the server's ExpenseVouchers array shrinks to 3.
		assertTrue(Screens.waitFor(() -> Screens.count(rows) == 3));
		assertEquals("费用单删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(3, server.store().data().getAsJsonArray("ExpenseVouchers").size());
	}

	@Test
	public void rightsHideAddCopyAndEdit() throws Exception {
		// The rights for sales turn off both adding and editing of expense vouchers; they are
		// stored before sign-in so the session reads them.
		Session.rights(server, "sales", "CostVoucherFieldAuth", "{\"IsAdd\":false,\"IsEdit\":false}");
		ExpenseVoucherListActivity list = openList("sales");
		// Without the add right, the add button gets no click listener at all rather than being
		// hidden.
		assertFalse(list.findViewById(R.id.add_new_button).hasOnClickListeners());
		ListView rows = (ListView) list.findViewById(R.id.list);
		assertTrue(Screens.waitFor(() -> Screens.count(rows) == 4));
		// An approved voucher the user may not copy has no menu; an open one offers delete, no copy.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 1);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		// Row 2 is an open voucher: delete is still offered even without the add right, while copy
		// is hidden.
		View menu = Screens.longPress(rows, 2);
		assertEquals(View.GONE, menu.findViewById(R.id.copy_expense).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.delete_expense).getVisibility());
		// Without the edit right, the view screen hides its edit button even for an open voucher.
		rows.performItemClick(null, 2, 2);
		ExpenseManageViewActivity view = Screens.next(list, ExpenseManageViewActivity.class);
		assertEquals(View.GONE, view.findViewById(R.id.add_new_button).getVisibility());
	}

	@Test
	public void createWithPickersItemsAndPhoto() throws Exception {
		// The flow must exist before saving, or no approver dialog would open.
		approvalFlow();
		// External storage is reported as mounted and the fake gallery is registered under the
		// authority "media", so the album picker can list the picture.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PhoneGallery.picture = picture();
		Robolectric.setupContentProvider(PhoneGallery.class, "media");
		// The voucher of the highest ID (502), un-approved, is deleted: the new one still gets 503, not its ID and history.
		Session.entry(server, "ExpenseVouchers", "502").getAsJsonObject("VoucherState").addProperty("Name", "未审");
		ExpenseVoucherListActivity list = openList("boss");
		ListView before = (ListView) list.findViewById(R.id.list);
		assertTrue(Screens.waitFor(() -> Screens.count(before) == 4));
		Screens.longPress(before, 1).findViewById(R.id.delete_expense).performClick();
		assertTrue(Screens.waitFor(() -> Screens.count(before) == 3));
		list.findViewById(R.id.add_new_button).performClick();
		// Screens.start returns a controller rather than the activity alone, so the test can pause
		// and resume the edit screen around its child editors.
		ActivityController<ExpenseManageEditActivity> editing = Screens.start(Screens.started(list));
		ExpenseManageEditActivity edit = editing.get();
		assertEquals("新增费用单", Session.text(edit, R.id.headerBar_title));
		edit.findViewById(R.id.add_new_button).performClick();
		// Saving an empty voucher stops at the first missing field, the partner.
		assertEquals("往来单位不能为空", ShadowToast.getTextOfLatestToast());

		// The partner picker lists all partners; department, person and project come from the archive lists.
		edit.findViewById(R.id.customer_row).performClick();
		// Each picker is opened from its row, and the pick is checked by the name that appears on
		// the edit screen.
		Activity partners = Screens.pickAt(edit, AccountFragementActivity.class, 5, 1);
		assertEquals("往来单位查询", Session.text(partners, R.id.headerBar_title));
		assertEquals("华联超市", Session.text(edit, R.id.customer_name));
		edit.findViewById(R.id.department_row).performClick();
		Screens.pickAt(edit, BasicArchivesListActivity.class, 4, 4);
		edit.findViewById(R.id.person_row).performClick();
		Screens.pickAt(edit, BasicArchivesListActivity.class, 5, 5);
		edit.findViewById(R.id.project_row).performClick();
		Screens.save(Screens.pickAt(edit, BasicArchivesListActivity.class, 3, 3), "expense_project");
		// The three picked names are joined into one string, so a single assertion covers
		// department, person and project.
		assertEquals("财务部|孙丽|新品推广", Session.text(edit, R.id.department_name) + "|"
				+ Session.text(edit, R.id.person_name) + "|" + Session.text(edit, R.id.project_name));
		edit.findViewById(R.id.remark_row).performClick();
		// In the remark dialog, the input is the TextView with empty text, and the button is found
		// by its label.
		View remarkDialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((EditText) Screens.find(remarkDialog, TextView.class, "")).setText("展会布展");
		Screens.find(remarkDialog, TextView.class, "确定").performClick();
		assertEquals("展会布展", Session.text(edit, R.id.remark));
		edit.findViewById(R.id.add_new_button).performClick();
		// With a partner set, the next check that fails is the one for at least one item.
		assertEquals("请添加费用项目", ShadowToast.getTextOfLatestToast());

		// One item through the item editor, one by a left swipe (no amount yet, so saving stops at it).
		edit.findViewById(R.id.add_expense_btn).performClick();
		// The edit screen is paused while the item screens are in front and resumed after them;
		// the total is only read after the resume.
		editing.pause();
		ExpenseEntityListActivity items = Screens.next(edit, ExpenseEntityListActivity.class);
		ListView itemRows = (ListView) items.findViewById(R.id.list);
		assertTrue(Screens.waitFor(() -> Screens.count(itemRows) == 4));
		Screens.save(items, "expense_items");
		Screens.row(itemRows, 1).findViewById(R.id.add_to_expense_btn_1).performClick();
		ExpenseEntityEditActivity item = Screens.next(items, ExpenseEntityEditActivity.class);
		((EditText) item.findViewById(R.id.expense_use)).setText("客户招待");
		((EditText) item.findViewById(R.id.expense_amount)).setText("0.00");
		item.findViewById(R.id.sure_btn).performClick();
		assertEquals("费用金额不能为0", ShadowToast.getTextOfLatestToast());
		((EditText) item.findViewById(R.id.expense_amount)).setText("1200.50");
		Screens.save(item, "expense_item");
		item.findViewById(R.id.sure_btn).performClick();
		// A non-zero amount closes the item editor.
		assertTrue(item.isFinishing());
		View move = Screens.row(itemRows, 2).findViewById(R.id.moveLayout);
		// A press at x=300 and a release at x=200, 50 ms later, make a 100-pixel swipe left on row
		// 2. The swipe adds that item without an amount.
		move.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 10, 0));
		move.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 200, 10, 0));
		editing.resume();
		assertEquals("1200.50", Session.text(edit, R.id.amount_textview));
		edit.findViewById(R.id.add_new_button).performClick();
		// Saving now stops at the item with no amount, and the message numbers it 2, counting from
		// one.
		assertEquals("请填写第2个费用项的金额", ShadowToast.getTextOfLatestToast());
		ListView details = (ListView) edit.findViewById(R.id.expense_listview);
		details.performItemClick(null, 1, 1);
		editing.pause();
		ExpenseEntityEditActivity second = Screens.next(edit, ExpenseEntityEditActivity.class);
		assertEquals("交通费", Session.text(second, R.id.expense_name));
		((EditText) second.findViewById(R.id.expense_amount)).setText("80");
		second.findViewById(R.id.sure_btn).performClick();
		editing.resume();
		// 1200.50 from the first item plus 80 from the second gives 1280.50.
		assertEquals("1280.50", Session.text(edit, R.id.amount_textview));

		// A picture from the phone's gallery becomes an attachment.
		edit.findViewById(R.id.edit_files_btn).performClick();
		// The intent is peeked before Screens.next takes it, so the files screen's result can
		// later be delivered to the edit screen with this request.
		Intent filesRequest = shadowOf(edit).peekNextStartedActivity();
		ExpenseManageFileListActivity files = Screens.next(edit, ExpenseManageFileListActivity.class);
		GridView grid = (GridView) files.findViewById(R.id.files_gridview);
		// Cell 0 of the empty attachment grid opens the album picker.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.photo_imageview).performClick();
		Intent albumRequest = shadowOf(files).peekNextStartedActivity();
		PhotoAlbumGridActivity albums = Screens.next(files, PhotoAlbumGridActivity.class);
		Screens.save(albums, "photo_albums");
		GridView albumGrid = (GridView) albums.findViewById(R.id.gridview);
		albumGrid.performItemClick(null, 0, 0);
		Intent imageRequest = shadowOf(albums).peekNextStartedActivity();
		PhotoImageGridActivity images = Screens.next(albums, PhotoImageGridActivity.class);
		GridView imageGrid = (GridView) images.findViewById(R.id.gridview);
		imageGrid.getAdapter().getView(0, null, imageGrid).findViewById(R.id.image).performClick();
		Screens.save(images, "photo_images");
		images.findViewById(R.id.add_new_button).performClick();
		// Results are handed back innermost first, from images to albums and then from albums to
		// files, in the order the screens close.
		Screens.result(albums, imageRequest, images);
		Screens.result(files, albumRequest, albums);
		// The grid now has two cells after one photo was added.
		assertEquals(2, grid.getAdapter().getCount());
		// The image loads asynchronously, so the first cell is polled until it has a drawable.
		assertTrue(Screens.waitFor(() -> photoShown(files, grid)));
		Screens.save(files, "expense_files");
		files.findViewById(R.id.headerBar_return).performClick();
		Screens.result(edit, filesRequest, files);
		Screens.save(edit, "expense_edit");
		TextView remark = (TextView) edit.findViewById(R.id.remark);
		// new char[201] is 201 NUL characters, and each becomes 注. That gives 201 characters, one
		// over the 200 named in the toast.
		remark.setText(new String(new char[201]).replace('\0', '注'));
		edit.findViewById(R.id.add_new_button).performClick();
		assertEquals("订单备注不能超过200字符", ShadowToast.getTextOfLatestToast());
		remark.setText("展会布展");

		// Saved with the photo as a zip upload, then submitted to the approver picked.
		edit.findViewById(R.id.add_new_button).performClick();
		// The approver choice opens as a managed dialog and is fetched by its id.
		AlertDialog approvers = (AlertDialog) Session.managedDialog(edit, 0x111);
		// Picking position 1 and confirming sends the voucher to node N2, as the saved NextNodeID
		// shows.
		approvers.getListView().performItemClick(null, 1, 1);
		approvers.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Screens.waitFor(edit::isFinishing));
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// The new voucher is saved as 503 even though 502 was deleted.
		JsonObject saved = Session.entry(server, "ExpenseVouchers", "503");
		assertEquals("N2|审批中", saved.get("NextNodeID").getAsString() + "|"
				+ saved.getAsJsonObject("VoucherState").get("Name").getAsString());
		// The partner, department, clerk and project IDs come from the picks made above, and the
		// memo and total from the remark and the two items.
		assertEquals("1|3|4|2|展会布展|1280.50", String.join("|", saved.get("PartnerID").getAsString(),
				saved.get("DepartmentID").getAsString(), saved.get("ClerkID").getAsString(),
				saved.get("ProjectID").getAsString(), saved.get("Memo").getAsString(), saved.get("TotalAmount").getAsString()));
		assertEquals(2, saved.getAsJsonArray("Details").size());
		JsonObject photo = saved.getAsJsonArray("Accessory").get(0).getAsJsonObject();
		// The stored path of the photo is /ExpensePhotos/, then the voucher ID, then the photo's
		// name.
		assertEquals("/ExpensePhotos/503/" + photo.get("PhotoName").getAsString(), photo.get("PhotoPath").getAsString());

		// The saved voucher's attachment is read back from the server, small and enlarged.
		ExpenseVoucherListActivity after = Screens.next(edit, ExpenseVoucherListActivity.class);
		ListView rows = (ListView) after.findViewById(R.id.list);
		assertTrue(Screens.waitFor(() -> Screens.count(rows) == 4));
		rows.performItemClick(null, 1, 1);
		ExpenseManageViewActivity view = Screens.next(after, ExpenseManageViewActivity.class);
		Screens.find(view.getWindow().getDecorView(), TextView.class, "附件查看").performClick();
		ExpenseManageFileListActivity attached = Screens.next(view, ExpenseManageFileListActivity.class);
		GridView photos = (GridView) attached.findViewById(R.id.files_gridview);
		// The attachment grid of a saved voucher holds only the one photo, read back from the
		// server.
		assertEquals(1, photos.getAdapter().getCount());
		assertTrue(Screens.waitFor(() -> photoShown(attached, photos)));
		photos.getChildAt(0).findViewById(R.id.photo_imageview).performClick();
		ExpenseManageFileEnlargeActivity large = Screens.next(attached, ExpenseManageFileEnlargeActivity.class);
		ImageView picture = (ImageView) large.findViewById(R.id.large_phtoto);
		// The enlarged picture also loads asynchronously, so its drawable is awaited.
		assertTrue(Screens.waitFor(() -> picture.getDrawable() != null));
		Screens.save(large, "expense_photo");
	}

	/** A recycled attachment cell shows the photo it is bound to last, not the earlier photo still loading. */
	@Test
	public void recycledAttachmentCellShowsItsLastPhoto() throws Exception {
		// The two photos have different sizes, 64x48 and 40x30, so the width of the bitmap shown
		// tells which photo a cell displays.
		ArrayList<ExpensePhoto> photos = new ArrayList<ExpensePhoto>();
		photos.add(new ExpensePhoto("1", "IMG_0001.jpg", picture(), 1));
		photos.add(new ExpensePhoto("2", "IMG_0002.jpg", picture("IMG_0002.jpg", 40, 30), 1));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpenseManageFileListActivity.class);
		ExpenseManageFileListActivity files = Robolectric.buildActivity(ExpenseManageFileListActivity.class,
				intent.putExtra("PhotoList", photos)).create().start().resume().get();
		GridView grid = (GridView) files.findViewById(R.id.files_gridview);
		// The cell is created fresh for position 1, the 40-pixel photo.
		View cell = grid.getAdapter().getView(1, null, grid);
		ImageView image = (ImageView) cell.findViewById(R.id.photo_imageview);
		// Waiting until the second photo is shown also puts it in the cache, so binding it again
		// completes without waiting for a load.
		assertTrue(Screens.waitFor(() -> image.getDrawable() instanceof BitmapDrawable));
		// The cell is bound to the first photo, then back to the second (now cached) before the first is decoded.
		grid.getAdapter().getView(0, cell, grid);
		grid.getAdapter().getView(1, cell, grid);
		// The loader's private mImageCache is read by reflection so the test can tell when photo
		// 0's load has finished.
		ImageLoader.ImageCache cache = ReflectionHelpers.getField(BaseApplication.getAppliaction()
				.getImageLoaderManager().getImageLoader(photos.get(0).getPhotoPath()), "mImageCache");
		// The cache key includes the target size measured from the image view, so the key is built
		// from that same size.
		ImageDimension.ImageSize size = ImageDimension.getImageSizeByImageView(image);
		assertTrue(Screens.waitFor(() -> cache.getBitmap(ImageLoader.getCacheKey(photos.get(0).getPhotoPath(),
				size.getWidth(), size.getHeight())) != null));
		// Running the main looper for 200 ms lets any delivery still pending for photo 0 reach the
		// cell.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// A width of 40 means the cell still shows photo 1; a width of 64 would mean the earlier
		// load for photo 0 replaced it.
		assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void viewEditSubmitForApproval() throws Exception {
		// The flow is added so that saving the edit asks for an approver.
		approvalFlow();
		ExpenseVoucherListActivity list = openList("boss");
		ListView rows = (ListView) list.findViewById(R.id.list);
		assertTrue(Screens.waitFor(() -> Screens.count(rows) == 4));

		// An approved voucher: its history from the server, no edit.
		rows.performItemClick(null, 1, 1);
		ExpenseManageViewActivity approved = Screens.next(list, ExpenseManageViewActivity.class);
		assertEquals(View.GONE, approved.findViewById(R.id.add_new_button).getVisibility());
		// The approved voucher's history holds two entries loaded from the server.
		assertEquals(2, history(approved).getCount());
		Screens.save(approved, "expense_history");

		// An open voucher: its cards, then an edit whose save goes to the approver picked.
		rows.performItemClick(null, 2, 2);
		ExpenseManageViewActivity open = Screens.next(list, ExpenseManageViewActivity.class);
		// Row 2 is the open voucher FY-2024-0001, and its cards show the partner.
		assertTrue(Screens.shows(open, "单据编号 : FY-2024-0001"));
		assertTrue(Screens.shows(open, "往来单位名称 : 华联超市"));
		Screens.save(open, "expense_view");
		// An open voucher that has never been submitted has no history rows.
		assertEquals(0, history(open).getCount());
		open.findViewById(R.id.add_new_button).performClick();
		ActivityController<ExpenseManageEditActivity> editing = Screens.start(Screens.started(open));
		ExpenseManageEditActivity edit = editing.get();
		assertEquals("编辑费用单", Session.text(edit, R.id.headerBar_title));
		// The editor is filled from the voucher: partner, remark and a total of 680.00.
		assertEquals("华联超市|华联回访|680.00", Session.text(edit, R.id.customer_name) + "|"
				+ Session.text(edit, R.id.remark) + "|" + Session.text(edit, R.id.amount_textview));
		((ListView) edit.findViewById(R.id.expense_listview)).performItemClick(null, 1, 1);
		editing.pause();
		ExpenseEntityEditActivity item = Screens.next(edit, ExpenseEntityEditActivity.class);
		((EditText) item.findViewById(R.id.expense_amount)).setText("150");
		item.findViewById(R.id.sure_btn).performClick();
		editing.resume();
		// Changing item 2 to 150 raises the total from 680.00 to 710.00, so that item held 120
		// before.
		assertEquals("710.00", Session.text(edit, R.id.amount_textview));
		edit.findViewById(R.id.add_new_button).performClick();
		AlertDialog approvers = (AlertDialog) Session.managedDialog(edit, 0x111);
		approvers.getListView().performItemClick(null, 1, 1);
		approvers.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Screens.waitFor(edit::isFinishing));
		// The edit saves in place as voucher 501, now at node N2 and under approval.
		JsonObject saved = Session.entry(server, "ExpenseVouchers", "501");
		assertEquals("710.00|N2|审批中", saved.get("TotalAmount").getAsString() + "|" + saved.get("NextNodeID").getAsString()
				+ "|" + saved.getAsJsonObject("VoucherState").get("Name").getAsString());

		// Now under approval: no edit, and the submission is in its history.
		ExpenseVoucherListActivity after = Screens.next(edit, ExpenseVoucherListActivity.class);
		ListView again = (ListView) after.findViewById(R.id.list);
		assertTrue(Screens.waitFor(() -> Screens.count(again) == 4));
		// Once under approval, the voucher can no longer be edited.
		again.performItemClick(null, 2, 2);
		ExpenseManageViewActivity submitted = Screens.next(after, ExpenseManageViewActivity.class);
		assertEquals(View.GONE, submitted.findViewById(R.id.add_new_button).getVisibility());
		ListAdapter log = history(submitted);
		assertEquals(1, log.getCount());
		// History rows are HashMaps; the single entry records the submission in ActionDesc.
		assertEquals("提交", ((HashMap<?, ?>) log.getItem(0)).get("ActionDesc"));
	}

	/** A voucher approved by someone else while it is edited: saving it with a new picture tells the user it failed. */
	@Test
	public void rejectedUploadSaveIsReported() throws Exception {
		// The same gallery setup as the create test, so the edit can attach a new picture.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PhoneGallery.picture = picture();
		Robolectric.setupContentProvider(PhoneGallery.class, "media");
		ExpenseVoucherListActivity list = openList("boss");
		ListView rows = (ListView) list.findViewById(R.id.list);
		assertTrue(Screens.waitFor(() -> Screens.count(rows) == 4));
		rows.performItemClick(null, 2, 2);
		ExpenseManageViewActivity open = Screens.next(list, ExpenseManageViewActivity.class);
		// The voucher number is awaited because the view fills asynchronously.
		assertTrue(Screens.waitFor(() -> Screens.shows(open, "单据编号 : FY-2024-0001")));
		open.findViewById(R.id.add_new_button).performClick();
		ExpenseManageEditActivity edit = Screens.next(open, ExpenseManageEditActivity.class);
		assertEquals("华联超市", Session.text(edit, R.id.customer_name));

		// A new picture is attached through the files, albums and images screens, and the results
		// are handed back in the order those screens close.
		edit.findViewById(R.id.edit_files_btn).performClick();
		Intent filesRequest = shadowOf(edit).peekNextStartedActivity();
		ExpenseManageFileListActivity files = Screens.next(edit, ExpenseManageFileListActivity.class);
		GridView grid = (GridView) files.findViewById(R.id.files_gridview);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.photo_imageview).performClick();
		Intent albumRequest = shadowOf(files).peekNextStartedActivity();
		PhotoAlbumGridActivity albums = Screens.next(files, PhotoAlbumGridActivity.class);
		((GridView) albums.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		Intent imageRequest = shadowOf(albums).peekNextStartedActivity();
		PhotoImageGridActivity images = Screens.next(albums, PhotoImageGridActivity.class);
		GridView imageGrid = (GridView) images.findViewById(R.id.gridview);
		imageGrid.getAdapter().getView(0, null, imageGrid).findViewById(R.id.image).performClick();
		images.findViewById(R.id.add_new_button).performClick();
		Screens.result(albums, imageRequest, images);
		Screens.result(files, albumRequest, albums);
		files.findViewById(R.id.headerBar_return).performClick();
		Screens.result(edit, filesRequest, files);

		// Voucher 501 is marked 已审 on the server after editing began, so the server refuses the
		// save that carries the upload.
		Session.entry(server, "ExpenseVouchers", "501").getAsJsonObject("VoucherState").addProperty("Name", "已审");
		edit.findViewById(R.id.add_new_button).performClick();
		// The failure toast is awaited, since the save runs asynchronously.
		assertTrue(Screens.waitFor(() -> "保存失败，请重新提交".equals(ShadowToast.getTextOfLatestToast())));
		// The edit screen stays open after the failure, so the user can submit again.
		assertFalse(edit.isFinishing());
	}

	@Test
	public void printOverBluetooth() throws Exception {
		// A paired printer must be in place before the print screen opens.
		Screens.pairedPrinter("BT-Printer");
		ExpenseVoucherListActivity list = openList("boss");
		ListView rows = (ListView) list.findViewById(R.id.list);
		assertTrue(Screens.waitFor(() -> Screens.count(rows) == 4));
		Screens.longPress(rows, 2).findViewById(R.id.print_expense).performClick();
		ExpensePrintActivity print = Screens.next(list, ExpensePrintActivity.class);
		String text = Session.text(print, R.id.edit_text_out);
		// The text is passed as the failure message, so a failed check shows what was rendered.
		assertTrue(text, text.contains("【费用单】") && text.contains("华联超市") && text.contains("往返高铁"));
		Screens.save(print, "expense_print");

		// Not connected yet: nothing is sent. Then the paired printer is chosen and the voucher sent to it.
		print.findViewById(R.id.button_send).performClick();
		// Sending before a connection is made only shows the not_connected string from the view
		// module's resources.
		assertEquals(print.getString(norrovan.tplus.view.R.string.not_connected), ShadowToast.getTextOfLatestToast());
		Screens.connectPrinter(print);
		print.findViewById(R.id.button_send).performClick();
		// Screens.printed collects the bytes sent until the text ends with four newlines.
		byte[] bytes = Screens.printed(print, sent -> sent.endsWith("\n\n\n\n"));
		// Three prefix bytes come first; the rest decodes in GB2312 to exactly the text shown on
		// the screen.
		assertEquals("1b 6d 04", String.format("%02x %02x %02x", bytes[0], bytes[1], bytes[2]));
		assertEquals(text, new String(bytes, 3, bytes.length - 3, Charset.forName("GB2312")));
	}

	/** Signs in as that user and opens the expense voucher list from its portal tile. */
	private ExpenseVoucherListActivity openList(String user) {
		// Session.signIn returns the portal screen, and Screens.openTile opens the tile with this
		// label and returns the activity of the given class.
		return Screens.openTile(Session.signIn(server, user), "费用单管理", ExpenseVoucherListActivity.class);
	}

	/** The expense voucher type gets an approval flow of two nodes. */
	private void approvalFlow() {
		// The flow is added to the server's AuditFlows for BizCode CS02 with nodes N1, then N2,
		// each naming one approver.
		server.store().data().getAsJsonArray("AuditFlows").add(new JsonParser().parse("{\"BizCode\":\"CS02\",\"Nodes\":["
				+ "{\"NodeID\":\"N1\",\"NodeTitle\":\"部门经理\",\"AuditUserNames\":\"孙丽\"},"
				+ "{\"NodeID\":\"N2\",\"NodeTitle\":\"总经理\",\"AuditUserNames\":\"王建国\"}]}"));
	}

	/** Turns the voucher view to its approval history page; returns the history rows once loaded. */
	private static ListAdapter history(ExpenseManageViewActivity view) {
		((ViewPager) view.findViewById(R.id.viewpager)).setCurrentItem(2, false);
		// Page 2 of the pager holds the history list and a status text.
		ListView list = (ListView) view.findViewById(R.id.approve_listview);
		TextView state = (TextView) view.findViewById(R.id.approve_textview);
		// The history either fills the list or shows the status text when empty. Waiting on either
		// condition covers vouchers that have no history.
		assertTrue(Screens.waitFor(() -> list.getAdapter() != null || state.getVisibility() == View.VISIBLE));
		// With no adapter set, an empty adapter is returned, so callers read a count of zero.
		return list.getAdapter() != null ? list.getAdapter() : new ArrayAdapter<String>(view, 0);
	}

	/** True once the first cell of the attachment grid shows its picture. */
	private static boolean photoShown(Activity screen, GridView grid) {
		// Laying out the screen first creates the grid's child views, because getChildAt returns
		// nothing for cells that have not been laid out.
		Screens.layout(screen);
		ImageView first = (ImageView) grid.getChildAt(0).findViewById(R.id.photo_imageview);
		return first.getDrawable() != null;
	}

	/** A small JPEG in the app's files, as a picture taken with the phone. */
	private static String picture() throws Exception {
		// The default picture is 64x48, wider than the 40x30 one in the recycling test.
		return picture("IMG_0001.jpg", 64, 48);
	}

	/** A JPEG of that name and size in the app's files, as a picture taken with the phone. */
	private static String picture(String name, int width, int height) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		// A single-colour ARGB_8888 bitmap is compressed as JPEG at quality 90, enough to give a
		// valid image file.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(200, 120, 40));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The absolute path is what PhoneGallery returns and what ExpensePhoto is given.
		return file.getAbsolutePath();
	}

	/** The phone's media store: one picture in the album 相机. */
	public static class PhoneGallery extends Screens.DeviceProvider {
		/**
		 * The field is static and set by each test before setupContentProvider, because the
		 * provider returns it in every query.
		 */
		static String picture;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The columns follow the caller's projection, and MatrixCursor.addRow needs exactly as
			// many values as columns, so a three-column projection is expected.
			MatrixCursor cursor = new MatrixCursor(projection);
			// The one row holds an id, the picture's file path and the album name 相机.
			cursor.addRow(new Object[] {"1", picture, "相机"});
			return cursor;
		}
	}
}
