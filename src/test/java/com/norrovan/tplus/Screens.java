package com.norrovan.tplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.norrovan.tplus.activity.goods.CaptureActivity;
import com.norrovan.tplus.activity.saledelivery.BaseReceiptManageEditActivity;
import com.norrovan.tplus.component.portal.FunctionItem;
import com.norrovan.tplus.entity.T3.Customer;
import com.norrovan.tplus.entity.goodsforreceipt.InventoryForReceipt;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import norrovan.tplus.view.ui.print.BTDeviceListActivity;
import norrovan.tplus.view.ui.print.BTService;
import norrovan.tplus.view.ui.print.BaseBTPrinterActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test helpers that drive the screens: wait for requests that run on real threads, start the screens
 * the app starts, find views, rows, dialogs and pop-ups, hand results back, draw a screen to
 * target/screens/NAME.png, and the device things (bar code pictures, a paired Bluetooth printer).
 */
public final class Screens {

	/** The address of the paired printer. */
	static final String PRINTER = "00:11:22:33:44:55";

	private Screens() {
	}

	/**
	 * Runs the main looper until the condition holds or 20 seconds pass; returns the condition. The looper's
	 * clock moves on as time passes, so delayed messages (such as Volley's batched image answers) run too.
	 */
	public static boolean waitFor(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean() || System.currentTimeMillis() > deadline) {
				return condition.getAsBoolean();
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return condition.getAsBoolean();
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** Measures and lays out the activity's window at 480 by 800 pixels; returns its root. */
	public static View layout(Activity activity) {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		return root;
	}

	/** Draws the activity's window (under @GraphicsMode(NATIVE)) into target/screens/NAME.png. */
	public static void save(Activity activity, String name) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		layout(activity).draw(new Canvas(bitmap));
		write(bitmap, name);
	}

	/** Draws a dialog's window into target/screens/NAME.png. */
	public static void save(Dialog dialog, String name) throws Exception {
		save(dialog.getWindow().getDecorView(), name);
	}

	/** Draws a window that is not an activity's (the caller pop-up), 480 pixels wide and as high as it needs. */
	public static void save(View view, String name) throws Exception {
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
		view.layout(0, 0, 480, view.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(480, Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.LTGRAY);
		view.draw(canvas);
		write(bitmap, name);
	}

	private static void write(Bitmap bitmap, String name) throws Exception {
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Taps the portal tile with that name. */
	public static void tapTile(Activity portal, String name) {
		tap(portal, tile -> name.equals(tile.getName()), name);
	}

	/** Taps the portal tile of that function id. */
	public static void tapFunction(Activity portal, String id) {
		tap(portal, tile -> id.equals(tile.getId()), id);
	}

	/** Taps the portal tile with that name and starts the screen it opens. */
	public static Activity openTile(Activity portal, String name) {
		tapTile(portal, name);
		return next(portal);
	}

	/** Taps the portal tile with that name and starts the screen it opens, which must be of that class. */
	public static <T extends Activity> T openTile(Activity portal, String name, Class<T> screen) {
		tapTile(portal, name);
		return next(portal, screen);
	}

	/** Taps the portal tile of that function id and starts (to resumed) the screen it opens, once it has. */
	public static <T extends Activity> ActivityController<T> openFunction(Activity portal, String id) {
		tapFunction(portal, id);
		return start(awaitStarted(portal));
	}

	private static void tap(Activity portal, Predicate<FunctionItem> match, String tile) {
		List<FunctionItem> tiles = tiles(portal);
		for (int i = 0; i < tiles.size(); i++) {
			if (match.test(tiles.get(i))) {
				((GridView) portal.findViewById(R.id.function_gridview)).performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no tile " + tile);
	}

	/** The portal's tiles, in their order. */
	public static List<FunctionItem> tiles(Activity portal) {
		GridView grid = (GridView) portal.findViewById(R.id.function_gridview);
		List<FunctionItem> tiles = new ArrayList<FunctionItem>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			tiles.add((FunctionItem) grid.getAdapter().getItem(i));
		}
		return tiles;
	}

	/** The intent of the screen the activity started last; it must have started one. */
	public static Intent started(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		return intent;
	}

	/** Waits until the activity has started a screen; returns its intent. */
	public static Intent awaitStarted(Activity from) {
		assertTrue(waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
		return shadowOf(from).getNextStartedActivity();
	}

	/** Starts (to resumed) the screen of that intent, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> start(Intent intent) {
		try {
			return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
					.setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts the screen the activity started last. */
	public static Activity next(Activity from) {
		return start(started(from)).get();
	}

	/** Starts the screen of that intent, which must be of that class. */
	public static <T extends Activity> T start(Intent intent, Class<T> screen) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Starts the screen the activity started last, which must be of that class. */
	public static <T extends Activity> T next(Activity from, Class<T> screen) {
		return start(started(from), screen);
	}

	/** Waits until the activity has started a screen, and starts it. */
	public static Activity awaitNext(Activity from) {
		return start(awaitStarted(from)).get();
	}

	/** Starts (to resumed) the screen of that class the activity started, skipping the screens started before it. */
	public static <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) {
		Intent[] intent = new Intent[1];
		assertTrue("no " + type.getSimpleName(), waitFor(() -> {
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

	/**
	 * The request of the screen of that class started for a result, not yet started; the requests
	 * recorded before it are skipped. It is taken off the activity's started screens too.
	 */
	public static ShadowActivity.IntentForResult startedForResult(Activity from, Class<? extends Activity> type) {
		return startedForResult(from, "no " + type.getSimpleName(), intent -> intent.getComponent() != null
				&& intent.getComponent().getClassName().equals(type.getName()));
	}

	/** The request of the last screen started for a result that is no screen of this app (the gallery). */
	private static ShadowActivity.IntentForResult startedOutsideForResult(Activity from) {
		return startedForResult(from, "no outside request", intent -> intent.getComponent() == null);
	}

	private static ShadowActivity.IntentForResult startedForResult(Activity from, String missing, Predicate<Intent> match) {
		ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
		assertTrue(missing, waitFor(() -> {
			while (request[0] == null && shadowOf(from).peekNextStartedActivityForResult() != null) {
				ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
				Intent started = shadowOf(from).peekNextStartedActivity();
				if (started != null && started.filterEquals(next.intent)) {
					shadowOf(from).getNextStartedActivity();
				}
				if (match.test(next.intent)) {
					request[0] = next;
				}
			}
			return request[0] != null;
		}));
		return request[0];
	}

	/** Hands the result the started screen finished with back to the activity that asked for it. */
	public static void result(Activity caller, Intent request, Activity started) {
		assertTrue(started.isFinishing());
		shadowOf(caller).receiveResult(request, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
	}

	/**
	 * Taps the header row of that field of a document screen, picks the row that matches in the picker
	 * of that class it opens and hands the picker's result back.
	 */
	public static void pickHeader(ActivityController<? extends BaseReceiptManageEditActivity> controller, String name,
			Class<? extends Activity> pickerType, Predicate<Object> row) {
		BaseReceiptManageEditActivity edit = controller.get();
		((View) edit.getHeaderView(name).getParent()).performClick();
		controller.pause();
		ShadowActivity.IntentForResult request = startedForResult(edit, pickerType);
		Activity picker = Robolectric.buildActivity(pickerType, request.intent).setup().get();
		pick(picker, row);
		result(edit, request.intent, picker);
		controller.resume();
	}

	/**
	 * The picker the activity started last: once its list (R.id.list) has that many rows, picks the
	 * row at that list position and hands the picker's result back to the activity.
	 */
	public static <T extends Activity> T pickAt(Activity from, Class<T> picker, int rows, int position) {
		Intent request = shadowOf(from).peekNextStartedActivity();
		T list = next(from, picker);
		ListView items = (ListView) list.findViewById(R.id.list);
		assertTrue(waitFor(() -> count(items) == rows));
		items.performItemClick(null, position, position);
		shadowOf(from).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		return list;
	}

	/** A row of a picker list: a map with that value. */
	public static Predicate<Object> mapRow(String key, String value) {
		return row -> row instanceof Map && value.equals(((Map<?, ?>) row).get(key));
	}

	/** A row of the customer list: the customer of that name. */
	public static Predicate<Object> customer(String name) {
		return row -> row instanceof Customer && name.equals(((Customer) row).getName());
	}

	/** A row of the goods list: the goods of that name. */
	public static Predicate<Object> goods(String name) {
		return row -> row instanceof InventoryForReceipt && name.equals(((InventoryForReceipt) row).getName());
	}

	/** Waits until a list of the screen shows a row that matches, and taps it. */
	public static void pick(Activity activity, Predicate<Object> match) {
		int[] found = new int[1];
		AdapterView<?> list = awaitList(activity.getWindow().getDecorView(), match, found);
		list.performItemClick(null, found[0], found[0]);
	}

	/** Waits until a list of the screen shows a row that matches, and long-presses it; returns the menu it pops up. */
	public static View longPress(Activity activity, Predicate<Object> match) {
		int[] found = new int[1];
		return longPress(awaitList(activity.getWindow().getDecorView(), match, found), found[0]);
	}

	/** Long-presses the list row at that position; returns the menu it pops up. */
	public static View longPress(AdapterView<?> rows, int position) {
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, position, position);
		return popup();
	}

	private static AdapterView<?> awaitList(View root, Predicate<Object> match, int[] found) {
		AdapterView<?>[] list = new AdapterView<?>[1];
		assertTrue("no matching row", waitFor(() -> {
			list[0] = list(root, match, found);
			return list[0] != null;
		}));
		return list[0];
	}

	/** Waits until a list of the screen shows a row that matches; returns the row's view. */
	public static View rowView(Activity activity, Predicate<Object> match) {
		View root = activity.getWindow().getDecorView();
		int[] found = new int[1];
		AdapterView<?>[] list = new AdapterView<?>[1];
		assertTrue("no matching row in " + texts(root), waitFor(() -> {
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

	/** The adapter a list's header and footer rows wrap (the list's own, if it has none), or null. */
	public static ListAdapter wrapped(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** The rows of a list, without its header and footer rows; -1 while it has no adapter. */
	public static int count(ListView list) {
		return wrapped(list) == null ? -1 : wrapped(list).getCount();
	}

	/** The list's own rows it has laid out as child views (its header and footer rows left out). */
	public static int drawn(ListView list) {
		int drawn = 0;
		for (int i = 0; i < list.getChildCount(); i++) {
			int position = list.getFirstVisiblePosition() + i;
			if (position >= list.getHeaderViewsCount() && position < list.getCount() - list.getFooterViewsCount()) {
				drawn++;
			}
		}
		return drawn;
	}

	/** A new view of the row at that index of the list's own rows. */
	public static View row(ListView list, int index) {
		return wrapped(list).getView(index, null, list);
	}

	/** The first view under the root (the root too, depth first) of that type that passes the test, or null. */
	public static <T extends View> T first(View root, Class<T> type, Predicate<? super T> test) {
		if (type.isInstance(root) && test.test(type.cast(root))) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = first(((ViewGroup) root).getChildAt(i), type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The first view of that type (and showing that text, if given) under the root, or null. */
	public static <T extends View> T find(View root, Class<T> type, String text) {
		return first(root, type, view -> text == null || text.equals(((TextView) view).getText().toString()));
	}

	/** All the texts shown under the root, one a line. */
	public static String texts(View root) {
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

	/** True when the activity's window shows a view with that text. */
	public static boolean shows(Activity activity, String text) {
		return find(activity.getWindow().getDecorView(), TextView.class, text) != null;
	}

	/** The content of the pop-up window shown last. */
	public static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Waits for an alert dialog other than the one given to show; returns it. */
	public static AlertDialog dialogAfter(Dialog before) {
		assertTrue("no dialog", waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()));
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** The message of an alert dialog. */
	public static String message(Dialog dialog) {
		return shadowOf((AlertDialog) dialog).getMessage().toString();
	}

	/** Taps the date field with that id and picks the date (month from 0) in the date dialog it opens. */
	public static void pickDate(Activity activity, int id, int year, int month, int day) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** On the scanner: its header button opens the gallery, which hands back a picture of that EAN-13 bar code. */
	public static void scanPicture(Activity capture, String code) throws Exception {
		capture.findViewById(R.id.add_new_button).performClick();
		ShadowActivity.IntentForResult gallery = startedOutsideForResult(capture);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		shadowOf(capture).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(barcode(code)));
	}

	/**
	 * The scanner the activity started for a result reads a picture of that bar code from the gallery
	 * and finishes; its result is handed back to the activity.
	 */
	public static void scan(Activity from, String code) throws Exception {
		ShadowActivity.IntentForResult request = startedForResult(from, CaptureActivity.class);
		Activity capture = Robolectric.buildActivity(CaptureActivity.class, request.intent).setup().get();
		scanPicture(capture, code);
		assertTrue(waitFor(capture::isFinishing));
		result(from, request.intent, capture);
	}

	/** A picture (a PNG file in the app's cache) of that EAN-13 bar code. */
	private static Uri barcode(String code) throws Exception {
		BitMatrix matrix = new MultiFormatWriter().encode(code, BarcodeFormat.EAN_13, 380, 160);
		Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
		for (int y = 0; y < matrix.getHeight(); y++) {
			for (int x = 0; x < matrix.getWidth(); x++) {
				bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), code + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(file);
	}

	/** Bluetooth on, with one paired printer of that name (at PRINTER). */
	public static BluetoothDevice pairedPrinter(String name) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
				Manifest.permission.BLUETOOTH_SCAN);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice printer = adapter.getRemoteDevice(PRINTER);
		shadowOf(printer).setName(name);
		shadowOf(adapter).setBondedDevices(new HashSet<BluetoothDevice>(Arrays.asList(printer)));
		return printer;
	}

	/** On a print screen: 扫描 opens the device list, the paired printer is chosen; returns once connected. */
	public static void connectPrinter(BaseBTPrinterActivity print) {
		print.findViewById(R.id.scan).performClick();
		ShadowActivity.IntentForResult request = startedForResult(print, BTDeviceListActivity.class);
		Activity devices = Robolectric.buildActivity(BTDeviceListActivity.class, request.intent).setup().get();
		pick(devices, item -> String.valueOf(item).endsWith(PRINTER));
		shadowOf(print).receiveResult(request.intent, shadowOf(devices).getResultCode(), shadowOf(devices).getResultIntent());
		assertTrue(waitFor(() -> print.mService.getState() == BTService.STATE_CONNECTED));
	}

	/** Reads what the print screen sends to the printer until its GB2312 text passes the test; returns the bytes. */
	public static byte[] printed(BaseBTPrinterActivity print, Predicate<String> done) {
		BluetoothSocket socket = ReflectionHelpers.getField(print.mService, "mSocket");
		InputStream sink = shadowOf(socket).getOutputStreamSink();
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		assertTrue(waitFor(() -> {
			try {
				while (sink.available() > 0) {
					sent.write(sink.read());
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			return done.test(new String(sent.toByteArray(), Charset.forName("GB2312")));
		}));
		return sent.toByteArray();
	}

	/** A content provider of the device that holds nothing; a test's provider overrides what it answers. */
	public static class DeviceProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
