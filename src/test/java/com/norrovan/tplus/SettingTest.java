/*
 * Robolectric tests for the settings screen reached from the portal's gear, for syncing business
 * partners into the local database through SyncCustomerService, and for the caller window raised
 * by phone-state and outgoing-call broadcasts. Each test signs in through openSettings, edits the
 * server's JSON store or Android shadows, acts, then checks preferences, scheduled alarms,
 * notifications, rows read through BaseDao or views held by the window manager. runSync creates
 * and starts the service the app requested and waits until it stops itself, so rows are read only
 * after a sync has finished; customers and floatWindow read the results back.
 */
package com.norrovan.tplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norrovan.tplus.activity.login.LogoutActivity;
import com.norrovan.tplus.activity.portal.PortalActivity;
import com.norrovan.tplus.activity.setting.AboutActivity;
import com.norrovan.tplus.activity.setting.SettingActivity;
import com.norrovan.tplus.activity.setting.SuggestActivity;
import com.norrovan.tplus.activity.setting.SyncCutomerActivity;
import com.norrovan.tplus.constant.Constants;
import com.norrovan.tplus.db.sp.Preferences;
import com.norrovan.tplus.entity.CustomerEntity;
import com.norrovan.tplus.receiver.SettingReceiver;
import com.norrovan.tplus.service.SyncCustomerService;
import com.norrovan.tplus.util.DraftUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import norrovan.tplus.core.dao.BaseDao;
import norrovan.tplus.core.dao.DatabaseConnection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The settings screen, the sync of business partners into the local table, and the
 * caller pop-up that looks callers up there.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingTest extends Session {

	/**
	 * The application of the running test, set before each test and used for system services and
	 * started services.
	 */
	private Application app;

	@Before
	public void takeApplication() {
		app = RuntimeEnvironment.getApplication();
	}

	/** Switches, the automatic sync alarm and its interval; rows shown by rights. */
	@Test
	public void switchesAndSyncAlarm() throws Exception {
		// The boss's rights show the customer sync and photo compression rows.
		SettingActivity settings = openSettings("boss");
		assertEquals(View.VISIBLE, settings.findViewById(R.id.customer_layout).getVisibility());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.compress_photo).getVisibility());
		Screens.save(settings, "settings");

		// One tap each flips the four switches; the first two end off and the last two end on.
		settings.findViewById(R.id.using_display_switchview).performClick();
		settings.findViewById(R.id.compress_photo_switchview).performClick();
		settings.findViewById(R.id.clipping_photo_switchview).performClick();
		settings.findViewById(R.id.floatwindow_switchview).performClick();
		assertFalse(Preferences.getIsUsingDisplay());
		assertFalse(Preferences.getIsCompressPhoto());
		assertTrue(Preferences.getIsClippingPhoto());
		assertTrue(Preferences.getFloatWindowSetting());

		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Turning auto sync on schedules one repeating alarm at the default interval of 10 ×
		// MILLISECOND_TRANSFER.
		settings.findViewById(R.id.auto_sync_customers_switchview).performClick();
		assertTrue(Preferences.getSynchronizedBusinessUnitInfo());
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		assertEquals(10 * Constants.MILLISECOND_TRANSFER, shadowOf(alarms).getNextScheduledAlarm().getIntervalMs());

		settings.findViewById(R.id.time_interval).performClick();
		// Row index 3 of the interval list is 60; the preference and the label both become "60".
		AlertDialog intervals = (AlertDialog) Session.managedDialog(settings, 0x111);
		intervals.getListView().performItemClick(null, 3, 3);
		assertEquals("60", Preferences.getCustomerUpdateInterval());
		assertEquals("60", Session.text(settings, R.id.time_textview));
		// The alarm is replaced rather than added: still one, now at 60 × MILLISECOND_TRANSFER.
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(60 * Constants.MILLISECOND_TRANSFER, alarm.getIntervalMs());
		// The alarm's PendingIntent targets SettingReceiver with notifyId 9999, the id the sync
		// notification is checked under in syncPartners.
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(SettingReceiver.class.getName(), fired.getComponent().getClassName());
		assertEquals(9999, fired.getIntExtra("notifyId", 0));

		// Turning auto sync off cancels the alarm, leaving none scheduled.
		settings.findViewById(R.id.auto_sync_customers_switchview).performClick();
		assertFalse(Preferences.getSynchronizedBusinessUnitInfo());
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

		// Limiting the salesman's function codes to these three hides the customer sync and both
		// photo rows.
		JsonObject sales = server.store().data().getAsJsonArray("Users").get(1).getAsJsonObject();
		sales.addProperty("Funcs", "MB1002001,MB1002002,MB1002008");
		SettingActivity salesSettings = openSettings("sales");
		assertEquals(View.GONE, salesSettings.findViewById(R.id.customer_layout).getVisibility());
		assertEquals(View.GONE, salesSettings.findViewById(R.id.compress_photo).getVisibility());
		assertEquals(View.GONE, salesSettings.findViewById(R.id.clipping_photo).getVisibility());
	}

	/** Clear cache, About, Suggest (stored by the feedback host), share and logout. */
	@Test
	public void rowsLeadOn() throws Exception {
		SettingActivity settings = openSettings("boss");
		// An empty draft file gives clear cache something to delete; its parent folders are
		// created first.
		File draft = new File(DraftUtil.draftPath, "order");
		draft.getParentFile().mkdirs();
		new FileOutputStream(draft).close();
		settings.findViewById(R.id.clear_cache).performClick();
		assertTrue(Screens.waitFor(() -> "本地缓存清空完成".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(draft.exists());

		settings.findViewById(R.id.about).performClick();
		AboutActivity about = Screens.next(settings, AboutActivity.class);
		assertEquals("关于", Session.text(about, R.id.headerBar_title));
		Screens.save(about, "about");

		// An empty comment is refused on the click, before any request.
		settings.findViewById(R.id.suggest).performClick();
		SuggestActivity suggest = Screens.next(settings, SuggestActivity.class);
		suggest.findViewById(R.id.suggest_btn).performClick();
		assertEquals("评论内容不为空!", ShadowToast.getTextOfLatestToast());
		((EditText) suggest.findViewById(R.id.suggest_edittext)).setText("希望增加库存预警");
		((EditText) suggest.findViewById(R.id.nickname_edittext)).setText("王建国");
		((EditText) suggest.findViewById(R.id.phone_num_edittext)).setText("13800000001");
		// The fifth star becomes appLevel "5" in the stored comment.
		suggest.findViewById(R.id.star5).performClick();
		Screens.save(suggest, "suggest");
		suggest.findViewById(R.id.suggest_btn).performClick();
		assertTrue(Screens.waitFor(suggest::isFinishing));
		assertEquals("提交成功，感谢您的反馈！", ShadowToast.getTextOfLatestToast());
		// The feedback host stores the comment; its content is "电话:" plus the phone, CRLF, then
		// the text, and the nickname is sent separately.
		JsonObject comment = server.store().data().getAsJsonArray("Comments").get(0).getAsJsonObject();
		assertEquals("王建国", comment.get("nickName").getAsString());
		assertEquals("电话:13800000001\r\n希望增加库存预警", comment.get("content").getAsString());
		assertEquals("5", comment.get("appLevel").getAsString());

		// Sharing starts a chooser wrapping the share intent.
		settings.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://share.example:9191/tplus/index.html"));

		// The logout row starts the logout screen with exit_sign false; the default of true passed
		// to getBooleanExtra shows the extra is set.
		settings.findViewById(R.id.logout_button).performClick();
		Intent logout = shadowOf(settings).getNextStartedActivity();
		assertEquals(LogoutActivity.class.getName(), logout.getComponent().getClassName());
		assertFalse(logout.getBooleanExtra("exit_sign", true));
	}

	/** The first sync takes every partner; the alarm's later sync takes the changes. */
	@Test
	public void syncPartners() throws Exception {
		SettingActivity settings = openSettings("boss");
		// The sync row starts SyncCutomerActivity, which finishes at once after requesting the
		// service.
		settings.findViewById(R.id.sync_customers).performClick();
		SyncCutomerActivity sync = Screens.next(settings, SyncCutomerActivity.class);
		assertTrue(sync.isFinishing());
		runSync(shadowOf(app).getNextStartedService());
		List<CustomerEntity> rows = customers();
		// Rows are read in ID order: five rows, the first of them with its partner's receivable
		// and currency.
		assertEquals(5, rows.size());
		assertEquals("华联超市", rows.get(0).getPartnerName());
		assertEquals("3582.00", rows.get(0).getARBanlance());
		assertEquals("人民币", rows.get(0).getCurrenyName());
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The finished sync posts notification 9999.
		assertNotNull(shadowOf(notifications).getNotification(9999));

		JsonArray customers = server.store().data().getAsJsonArray("Customers");
		// Raising the settled amount of delivery 71 to 700.00 lowers the first partner's
		// receivable from 3582.00 to 2882.00.
		Session.entry(server, "SaleDeliveries", "71").addProperty("OrigSettleAmount", "700.00");
		// The first customer keeps only its first contact and the third gains one, so the row
		// count stays five while the rows move.
		JsonArray kept = new JsonArray();
		kept.add(customers.get(0).getAsJsonObject().getAsJsonArray("Contacts").get(0));
		customers.get(0).getAsJsonObject().add("Contacts", kept);
		JsonObject added = new JsonObject();
		added.addProperty("Name", "赵敏");
		added.addProperty("MobilePhone", "13655556666");
		customers.get(2).getAsJsonObject().getAsJsonArray("Contacts").add(added);

		// Switching auto sync on schedules the alarm that drives the later sync.
		settings.findViewById(R.id.auto_sync_customers_switchview).performClick();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Sending the alarm's PendingIntent directly runs the sync without waiting for the
		// interval.
		shadowOf(alarms).getNextScheduledAlarm().operation.send();
		// The wait is not asserted; runSync fails on its own if no service was started.
		Screens.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		runSync(shadowOf(app).getNextStartedService());
		rows = customers();
		assertEquals(5, rows.size());
		assertEquals("2882.00", rows.get(0).getARBanlance());
		assertEquals("美宜佳便利店", rows.get(1).getPartnerName());
		assertEquals("赵敏", rows.get(2).getName());
		assertEquals("物美超市", rows.get(2).getPartnerName());
		// Three customers changed, and the notification title counts them.
		assertEquals("共同步3客户", VisitTest.notificationTitle(settings, notifications));
	}

	/** An incoming or outgoing call from a synced number shows the partner's window. */
	@Test
	public void callerPopUp() throws Exception {
		SettingActivity settings = openSettings("boss");
		// The caller window is shown only with this switch turned on.
		settings.findViewById(R.id.floatwindow_switchview).performClick();
		settings.findViewById(R.id.sync_customers).performClick();
		// Building the sync activity from its intent requests the sync service that runSync then
		// runs.
		Robolectric.buildActivity(SyncCutomerActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
		runSync(shadowOf(app).getNextStartedService());

		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// The ringing state and the broadcast both carry the number so the receiver can look it up
		// in the synced rows.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "13811110001");
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "13811110001"));
		assertTrue(Screens.waitFor(() -> floatWindow() != null));
		View window = floatWindow();
		assertEquals("张伟", Session.text(window, R.id.contactName));
		assertEquals("华联超市", Session.text(window, R.id.parterName));
		// The receivable is shown with its currency appended, and a customer shows no payable.
		assertEquals("3582.00人民币", Session.text(window, R.id.arValue));
		assertEquals(View.GONE, window.findViewById(R.id.apValue).getVisibility());
		Screens.save(window, "caller_popup");

		// Returning to idle removes the window.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		assertTrue(Screens.waitFor(() -> floatWindow() == null));

		// An outgoing call to a vendor contact's landline.
		app.sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL), null, null, null, 0,
				"01065001234", null);
		assertTrue(Screens.waitFor(() -> floatWindow() != null));
		assertEquals("宏达包装材料厂", Session.text(floatWindow(), R.id.parterName));
		// For a vendor contact the receivable line is hidden.
		assertEquals(View.GONE, floatWindow().findViewById(R.id.arValue).getVisibility());
	}

	/** Signs in as the user and opens the settings from the portal's gear. */
	private SettingActivity openSettings(String user) {
		PortalActivity portal = Session.signIn(server, user);
		portal.findViewById(R.id.set_image).performClick();
		return Screens.next(portal, SettingActivity.class);
	}

	/** Runs the sync service as the system would and waits until it stops itself. */
	private void runSync(Intent intent) {
		// The intent must target SyncCustomerService before the service is built from it.
		assertEquals(SyncCustomerService.class.getName(), intent.getComponent().getClassName());
		// create then startCommand with flags 0 and start id 1 run the service the way the system
		// would start it.
		SyncCustomerService service = Robolectric.buildService(SyncCustomerService.class, intent).create()
				.startCommand(0, 1).get();
		// The sync finishes off the main thread, so the service is waited on until it stops
		// itself.
		assertTrue(Screens.waitFor(() -> shadowOf(service).isStoppedBySelf()));
	}

	/**
	 * Reads every synced row through BaseDao, passing null for the four other arguments and
	 * ordering by ID.
	 */
	private List<CustomerEntity> customers() {
		return new BaseDao<CustomerEntity>(CustomerEntity.class, new DatabaseConnection(app)) {
		}.getItems(null, null, null, null, "ID");
	}

	/** The caller window the app added to the window manager, or null. */
	private View floatWindow() {
		// Returns the first view held by the window manager that contains a contactName view.
		WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
			if (view.findViewById(R.id.contactName) != null) {
				return view;
			}
		}
		return null;
	}
}
