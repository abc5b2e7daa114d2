/*
 * Robolectric tests that drive the app's connection setup, sign-in, startup, portal and logout
 * screens against a local HTTP server whose JSON store each test edits before it acts. Each test
 * builds activities with Robolectric, presses their views, then reads back what the app left:
 * toasts, alert dialogs, the next started intent, static fields on TplusApplication and values
 * read through LoginService. Helpers inherited from Session connect to an address, sign in and run
 * startup, and Screens waits for asynchronous results and saves screenshots. Requests are answered
 * off the main thread, so most checks go through Screens.waitFor or Screens.awaitStarted instead
 * of reading state at once.
 */
package com.norrovan.tplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.activity.clerkbasic.ClerkBasicMsgActivity;
import com.norrovan.tplus.activity.login.LoginActivity;
import com.norrovan.tplus.activity.login.LoginCloudActivity;
import com.norrovan.tplus.activity.login.LogoActivity;
import com.norrovan.tplus.activity.login.LogoutActivity;
import com.norrovan.tplus.activity.login.RoleDialog;
import com.norrovan.tplus.activity.order.OrderManageListActivity;
import com.norrovan.tplus.activity.portal.PortalActivity;
import com.norrovan.tplus.activity.saledelivery.SaleDeliveryManageViewActivity;
import com.norrovan.tplus.activity.setting.SetBaseUrlActivity;
import com.norrovan.tplus.activity.setting.SettingActivity;
import com.norrovan.tplus.component.portal.FunctionItem;
import com.norrovan.tplus.service.LoginService;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Cloud sign-in, on-premise sign-in, connection setup, demo sign-in, startup, portal and
 * logout, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SessionTest extends Session {

	/** The address is saved and kept in the history; a wrong service or malformed address is refused. */
	@Test
	public void connectionSetupKeepsHistory() throws Exception {
		// The port of the server field inherited from Session; every address in this test is built
		// from it.
		int port = server.port();
		Intent login = Session.connect("127.0.0.1:" + port, "TPlus");
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("http://127.0.0.1:" + port + "/TPlus", LoginService.getBaseUrl());
		// A second connection to another host puts its address in the history ahead of the first,
		// joined by a semicolon, as the next assertion spells out.
		Session.connect("localhost:" + port, "TPlus");
		assertEquals("localhost:" + port + "/TPlus;127.0.0.1:" + port + "/TPlus",
				LoginService.getPreferences("full_url_1"));

		// The address screen opens pre-filled with the most recently saved address and service,
		// split back into its two fields.
		SetBaseUrlActivity setUrl = Robolectric.buildActivity(SetBaseUrlActivity.class).setup().get();
		EditText address = (EditText) setUrl.findViewById(R.id.base_url_text);
		EditText service = (EditText) setUrl.findViewById(R.id.base_service_text);
		assertEquals("localhost:" + port, address.getText().toString());
		assertEquals("TPlus", service.getText().toString());
		Screens.save(setUrl, "connection_setup");

		// An unknown service name reaches the server, so the refusal toast arrives later and must
		// be waited for; the base URL stays at the last accepted address.
		service.setText("Nope");
		setUrl.findViewById(R.id.sure_btn).performClick();
		assertTrue(Screens.waitFor(() -> "请求的服务不存在".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(shadowOf(setUrl).getNextStartedActivity());
		assertEquals("http://localhost:" + port + "/TPlus", LoginService.getBaseUrl());

		// An address with a scheme and no host is refused on the click itself, which is why the
		// toast is read without waiting.
		address.setText("http://");
		service.setText("TPlus");
		setUrl.findViewById(R.id.sure_btn).performClick();
		assertEquals("服务器地址格式不正确", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(setUrl).getNextStartedActivity());
	}

	/** Account sets of the user, the chosen one, the token; a wrong password is refused, an unremembered one not kept. */
	@Test
	public void onPremiseSignIn() throws Exception {
		Intent loginIntent = Session.connect("127.0.0.1:" + server.port(), "TPlus");
		// The sign-in screen is built from the connect intent so it targets the address just
		// saved.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
		((EditText) login.findViewById(R.id.username)).setText("boss");
		((EditText) login.findViewById(R.id.password)).setText("654321");
		// Tapping the account-set area sends the credentials; a wrong password ends in a toast and
		// no account-set dialog is shown.
		login.findViewById(R.id.account_area).performClick();
		assertTrue(Screens.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(shadowOf(login).getLastShownDialogId());

		((EditText) login.findViewById(R.id.password)).setText("123456");
		login.findViewById(R.id.account_area).performClick();
		// The account-set list is a managed dialog of the activity; the boss user has two sets in
		// the store.
		AlertDialog accounts = (AlertDialog) Session.managedDialog(login, 0x113);
		assertEquals(2, accounts.getListView().getCount());
		Screens.save(accounts, "login_account_sets");
		// Choosing the second row and confirming writes that set's name into the accountNum view
		// once the request returns.
		accounts.getListView().performItemClick(null, 1, 1);
		accounts.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Screens.waitFor(() -> "南方商贸有限公司".equals(Session.text(login, R.id.accountNum))));

		// Clearing toasts keeps the next wait from matching the earlier identical error toast.
		ShadowToast.reset();
		((EditText) login.findViewById(R.id.password)).setText("654321");
		// The sign-in button checks the password again, so a wrong one starts nothing even with an
		// account set chosen.
		login.findViewById(R.id.add_new_button).performClick();
		assertTrue(Screens.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(shadowOf(login).getNextStartedActivity());

		((EditText) login.findViewById(R.id.password)).setText("123456");
		// A successful sign-in opens the startup screen, records the second set's number "002" and
		// a token, stores the token in preferences and leaves the password preference empty.
		login.findViewById(R.id.add_new_button).performClick();
		assertEquals(LogoActivity.class.getName(), Screens.awaitStarted(login).getComponent().getClassName());
		assertEquals("002", TplusApplication.accountNum);
		assertFalse(TplusApplication.token.isEmpty());
		assertEquals(TplusApplication.token, LoginService.getPreferences(LoginService.PREF_TOKEN));
		assertEquals("", LoginService.getPreferences(LoginService.PREF_PASSWORD));
		Screens.save(login, "login");
	}

	/** A token dropped by a sign-in elsewhere is answered with 001; the re-login takes it back. */
	@Test
	public void droppedTokenIsTakenBackByReLogin() throws Exception {
		Intent loginIntent = Session.connect("127.0.0.1:" + server.port(), "TPlus");
		// The controller is kept so the same sign-in activity can later receive the intent that
		// sends the user back.
		ActivityController<LoginActivity> loginController = Robolectric.buildActivity(LoginActivity.class,
				loginIntent).setup();
		LoginActivity login = loginController.get();
		((EditText) login.findViewById(R.id.username)).setText("boss");
		((EditText) login.findViewById(R.id.password)).setText("123456");
		login.findViewById(R.id.account_area).performClick();
		AlertDialog accounts = (AlertDialog) Session.managedDialog(login, 0x113);
		// Confirming without touching the list takes the dialog's default selection.
		accounts.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		login.findViewById(R.id.add_new_button).performClick();
		// Peeking leaves the intent in place so startup can consume it below.
		assertTrue(Screens.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
		// Pausing and stopping the sign-in screen mirrors the system leaving it before the portal
		// appears.
		loginController.pause().stop();
		PortalActivity portal = Session.startup(shadowOf(login).getNextStartedActivity());
		// The token is kept to compare with the one in use after the re-login.
		String token = TplusApplication.token;

		// Signing the same user in from another client makes the server drop this client's token.
		assertTrue(OtherDevice.signIn(server, "boss", "123456", "001").startsWith("200 {\"Success\":true"));
		// Resetting makes the wait below see only a dialog raised by the refresh.
		ShadowAlertDialog.reset();
		// Reloading the portal figures sends the dropped token, which the server refuses, and the
		// app answers with the re-login dialog.
		portal.setDataView();
		assertTrue(Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog relogin = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您的账号已在其他地方登录，请重新登录", shadowOf(relogin).getMessage().toString());
		Screens.save(relogin, "relogin_dialog");
		relogin.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming sends the user back to sign-in with FLAG_ACTIVITY_CLEAR_TOP, so the existing
		// sign-in activity is reused.
		Intent back = Screens.awaitStarted(portal);
		assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		// Delivering that intent to the kept sign-in activity and bringing it back starts a new
		// startup without typing credentials.
		loginController.newIntent(back).restart().resume();
		PortalActivity again = Session.startup(Screens.awaitStarted(login));
		// The re-login ends with the same token as before, and the server accepts that token
		// again.
		assertEquals(token, TplusApplication.token);
		assertTrue(OtherDevice.callWithToken(server, "norrovan.MB.MBPortal.GetPortal", token).startsWith("200 "));
		assertTrue(Screens.waitFor(() -> "2,118.00".equals(Session.text(again, R.id.data1))));
	}

	/** No answer from the update host, the version gate, the patch notice and the update offer. */
	@Test
	public void updateCheck() throws Exception {
		Intent loginIntent = Session.connect("127.0.0.1:" + server.port(), "TPlus");
		// The test signs in first so each startup below is built from the same startup intent.
		LoginActivity login = Session.login(loginIntent, "boss", "123456", 0);
		Intent logoIntent = shadowOf(login).getNextStartedActivity();

		// The proxy port is saved and restored afterwards so later requests in the run are
		// unaffected.
		String proxyPort = System.getProperty("http.proxyPort");
		// The ServerSocket claims a free port and is closed at once, so proxied connections to
		// that port find nothing listening and fail.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		ShadowAlertDialog.reset();
		LogoActivity unanswered = Robolectric.buildActivity(LogoActivity.class, logoIntent).setup().get();
		assertTrue(Screens.waitFor(() -> shadowOf(unanswered).peekNextStartedActivity() != null));
		System.setProperty("http.proxyPort", proxyPort);
		assertEquals(PortalActivity.class.getName(),
				shadowOf(unanswered).getNextStartedActivity().getComponent().getClassName());
		// With no answer from the update host, startup goes straight to the portal and shows no
		// alert.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// These objects are the live store the server answers from, so adding properties changes
		// the next responses.
		JsonObject version = server.store().data().getAsJsonObject("SysInfo").getAsJsonObject("VersionInfo");
		JsonObject appCenter = server.store().data().getAsJsonObject("AppCenter");

		// A server version this client does not support raises the version gate and holds the
		// portal back until a button is pressed; the negative button goes on.
		version.addProperty("VersionNo", "12.200.000.0001");
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class, logoIntent).setup().get();
		AlertDialog gate = latestAlert("软件更新");
		assertEquals("您当前的手机客户端不支持访问T+[12.200.000.0001]业务系统,请更新对应的安装包!",
				shadowOf(gate).getMessage().toString());
		Screens.save(gate, "startup_version_gate");
		assertNull(shadowOf(logo).getNextStartedActivity());
		gate.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(PortalActivity.class.getName(), Screens.awaitStarted(logo).getComponent().getClassName());

		// Same server version, but the app center names a newer app version: startup shows a toast
		// asking for the server patch and still opens the portal.
		version.addProperty("VersionNo", "12.100.000.0001");
		appCenter.addProperty("appVersionName", "12.100.000.0002");
		LogoActivity patch = Robolectric.buildActivity(LogoActivity.class, logoIntent).setup().get();
		assertEquals(PortalActivity.class.getName(), Screens.awaitStarted(patch).getComponent().getClassName());
		assertEquals("移动端有新版本，请安装T+后台的补丁[12.100.000.0002]，否则无法完成升级操作",
				ShadowToast.getTextOfLatestToast());

		// With the version names equal, a higher version code 21 makes an update offer whose
		// message is the release note, and nothing is started while it is open.
		appCenter.addProperty("appVersionName", "12.100.000.0001");
		appCenter.addProperty("appVersionCode", "21");
		ShadowAlertDialog.reset();
		LogoActivity newer = Robolectric.buildActivity(LogoActivity.class, logoIntent).setup().get();
		assertEquals("修正已知问题", shadowOf(latestAlert("软件更新")).getMessage().toString());
		assertNull(shadowOf(newer).getNextStartedActivity());
	}

	/** A version number shorter than 15 characters goes through the update check to the portal. */
	@Test
	public void shortVersionNumberStartsUp() throws Exception {
		server.store().data().getAsJsonObject("SysInfo").getAsJsonObject("VersionInfo")
				.addProperty("VersionNo", "12.100.000.1");
		Session.signIn(server, "boss");
	}

	/** An update download that fails goes on to the portal instead of staying on the startup screen. */
	@Test
	public void failedUpdateDownloadGoesOn() throws Exception {
		Intent loginIntent = Session.connect("127.0.0.1:" + server.port(), "TPlus");
		LoginActivity login = Session.login(loginIntent, "boss", "123456", 0);
		// Version code 21 makes the update offer appear on the next startup.
		server.store().data().getAsJsonObject("AppCenter").addProperty("appVersionCode", "21");
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class, shadowOf(login).getNextStartedActivity())
				.setup().get();
		// The stand-in serves no update package, so the download fails.
		latestAlert("软件更新").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button starts the download; when it fails, startup still opens the portal.
		assertEquals(PortalActivity.class.getName(), Screens.awaitStarted(logo).getComponent().getClassName());
	}

	/** Without a network the startup sends nothing and offers the network settings. */
	@Test
	public void startupWithoutNetwork() throws Exception {
		Intent loginIntent = Session.connect("127.0.0.1:" + server.port(), "TPlus");
		LoginActivity login = Session.login(loginIntent, "boss", "123456", 0);
		Intent logoIntent = shadowOf(login).getNextStartedActivity();
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes startup see no connection, so it sends no request and asks
		// about network settings.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class, logoIntent).setup().get();
		AlertDialog prompt = latestAlert("网络设置提示");
		assertEquals("网络连接不可用，是否进行设置？", shadowOf(prompt).getMessage().toString());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button opens the system wireless settings and starts nothing else.
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, Screens.awaitStarted(logo).getAction());
		assertNull(shadowOf(logo).getNextStartedActivity());
	}

	/** Boss and salesman see their own tiles in their role's order and their own figures; the boss's share banner. */
	@Test
	public void portalByRole() throws Exception {
		// A custom header field is added to the first document definition so the portal's
		// background load can be checked after sign-in.
		JsonObject item = new JsonObject();
		item.addProperty("FieldName", "priuserdefnvc1");
		item.addProperty("Title", "合同号");
		server.store().data().getAsJsonArray("UserDefineItems").get(0).getAsJsonObject()
				.getAsJsonArray("HeadUserDefineItems").add(item);

		// Ranking 3 on the boss's info makes the portal show the share banner with that rank.
		server.store().data().getAsJsonArray("Users").get(0).getAsJsonObject().getAsJsonObject("SysInfo")
				.getAsJsonObject("Boss").addProperty("Ranking", "3");
		LoginActivity login = Session.login(Session.connect("127.0.0.1:" + server.port(), "TPlus"), "boss", "123456", 0);
		LogoActivity logo = Screens.next(login, LogoActivity.class);
		// The controller is kept so the portal can be paused before the custom field is read.
		ActivityController<PortalActivity> bossController = Robolectric.buildActivity(PortalActivity.class,
				Screens.awaitStarted(logo)).setup();
		PortalActivity boss = bossController.get();
		// The boss's tiles in the order his role gives them.
		assertEquals(Arrays.asList("销售业绩毛利表", "企业日报", "报表中心 ", "下销售订单", "下销货单", "跑店-业务员",
				"销售订单列表", "销货单列表", "客户管理", "商品管理", "先锋榜", "实时库存", "业务员看板", "跑店查询", "跑店-经理",
				"费用单管理", "预警", "催款单管理", "单据设计"), tiles(boss));
		// This month's deliveries (today's three); the cash and bank accounts' balances.
		assertTrue(Screens.waitFor(() -> "2,118.00".equals(Session.text(boss, R.id.data1))));
		// The second figure comes from the cash and bank balances and shows only for the boss.
		assertEquals("181,470.80", Session.text(boss, R.id.data2));
		assertEquals("本月销售额(人民币)", Session.text(boss, R.id.data1_label));
		Screens.save(boss, "portal");
		View banner = boss.findViewById(R.id.shareLayout);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertTrue(Session.text(boss, R.id.sharMessage).startsWith("在所有管理者中您使用T＋移动端的次数排第3名，已超越97%的人"));
		// Tapping the banner starts a chooser whose inner intent carries the share text and hides
		// the banner.
		banner.performClick();
		Intent share = shadowOf(boss).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://portal.example:9191/tplus/index.html"));
		assertEquals(View.GONE, banner.getVisibility());
		// The custom field definition arrives asynchronously, so it is waited for before its title
		// is read.
		assertTrue(Screens.waitFor(() -> LoginService.getDocCustomItem("SaleOrder", "priuserdefnvc1", true) != null));
		bossController.pause();
		assertEquals("合同号", LoginService.getDocCustomItem("SaleOrder", "priuserdefnvc1", true).getTitle());

		// The salesman gets a different tile set, and his first figure is his own orders of the
		// month.
		PortalActivity sales = Session.signIn(server, "sales");
		assertEquals(Arrays.asList("下销售订单", "下销货单", "跑店-业务员", "销售订单列表", "销货单列表", "商品管理", "实时库存",
				"客户管理", "销售业绩毛利表", "业务员看板", "跑店查询", "催款单管理", "费用单管理", "预警", "单据设计"), tiles(sales));
		// 李明's orders of this month; no delivery of his this month, so that area is hidden.
		assertTrue(Screens.waitFor(() -> "144.00".equals(Session.text(sales, R.id.data1))));
		// With no delivery of his this month, the second figure area is hidden instead of showing
		// zero.
		assertEquals(View.GONE, sales.findViewById(R.id.data2_area).getVisibility());
		assertEquals("本月订单额(人民币)", Session.text(sales, R.id.data1_label));
		Screens.save(sales, "portal_sales");
	}

	/** A delivery the salesman saves counts in his 本月销售额 on the portal he goes back to. */
	@Test
	public void portalFigureFollowsSavedDelivery() throws Exception {
		PortalActivity portal = Session.signIn(server, "sales");
		assertTrue(Screens.waitFor(() -> "144.00".equals(Session.text(portal, R.id.data1))));
		// Saving a delivery as the salesman adds this month's delivery amount that was missing at
		// sign-in.
		SaleDeliveryManageViewActivity view = DeliveryTest.saveDelivery(portal);
		// Menu item 2 of the delivery view leads back to the portal.
		shadowOf(view).clickMenuItem(2);
		PortalActivity home = Screens.next(view, PortalActivity.class);
		// The portal reloads its figures on return, so the new amount 30.00 appears and the second
		// area becomes visible.
		assertTrue(Screens.waitFor(() -> "30.00".equals(Session.text(home, R.id.data2))));
		assertEquals(View.VISIBLE, home.findViewById(R.id.data2_area).getVisibility());
	}

	/** The rights a tile checks; a tile opens its screen; the gear opens the settings. */
	@Test
	public void tileRights() throws Exception {
		// Users entry 1 is the salesman; these rights objects are added to his info before he
		// signs in.
		JsonObject sales = server.store().data().getAsJsonArray("Users").get(1).getAsJsonObject()
				.getAsJsonObject("SysInfo");
		// IsAdd false keeps the sale order tile but refuses it on tap; IsSAAccount false removes
		// both delivery tiles.
		sales.add("SaleOrderFieldAuth", new JsonObject());
		sales.getAsJsonObject("SaleOrderFieldAuth").addProperty("IsAdd", false);
		sales.add("SaleDeliveryFieldAuth", new JsonObject());
		sales.getAsJsonObject("SaleDeliveryFieldAuth").addProperty("IsSAAccount", false);

		PortalActivity portal = Session.signIn(server, "sales");
		List<String> tiles = tiles(portal);
		assertFalse(tiles.contains("下销货单"));
		assertFalse(tiles.contains("销货单列表"));
		Screens.tapTile(portal, "下销售订单");
		assertEquals("您没有此单据的新增权限，请到用户管理中添加后使用！", ShadowToast.getTextOfLatestToast());
		// The gross profit tile is refused for lack of cost rights in the store as loaded.
		Screens.tapTile(portal, "销售业绩毛利表");
		assertEquals("您没有成本权限，无法进入！", ShadowToast.getTextOfLatestToast());
		// Neither refusal started an activity; only the order list tile and the gear do.
		assertNull(shadowOf(portal).getNextStartedActivity());
		Screens.tapTile(portal, "销售订单列表");
		assertEquals(OrderManageListActivity.class.getName(),
				shadowOf(portal).getNextStartedActivity().getComponent().getClassName());
		portal.findViewById(R.id.set_image).performClick();
		assertEquals(SettingActivity.class.getName(),
				shadowOf(portal).getNextStartedActivity().getComponent().getClassName());
	}

	/** The expiry alert within 10 days of the stop date, once a day. */
	@Test
	public void expiryAlertOnceADay() throws Exception {
		// The stop date is three days ahead, 3 × 24 × 3600 × 1000 = 259,200,000 ms; the final long
		// factor makes the product long.
		String inThreeDays = new SimpleDateFormat("yyyy-MM-dd")
				.format(new Date(System.currentTimeMillis() + 3 * 24 * 3600 * 1000L));
		// AccountSets entry 1 gets the date, so the sign-in below chooses set 1.
		server.store().data().getAsJsonArray("AccountSets").get(1).getAsJsonObject()
				.getAsJsonObject("UseablePeriod").addProperty("DemoOverTime", inThreeDays);
		Intent loginIntent = Session.connect("127.0.0.1:" + server.port(), "TPlus");
		LoginActivity login = Session.login(loginIntent, "boss", "123456", 1);
		PortalActivity portal = Session.startup(shadowOf(login).getNextStartedActivity());
		AlertDialog alert = latestAlert("提示");
		// Both modules of that set report three days left in one message.
		assertEquals("亲，您的[T+下单还有3天][T+报表还有3天]就不能用了，请尽快续费！", shadowOf(alert).getMessage().toString());
		Screens.save(alert, "portal_expiry_alert");

		// A second portal on the same day shows no alert, since the alert appears once a day.
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(PortalActivity.class).setup();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** The cloud sign-in knows the user but no organisation has T+ enabled. */
	@Test
	public void cloudSignInStopsAtSubscriptionCheck() throws Exception {
		// The cloud sign-in screen needs no connect step.
		LoginCloudActivity cloud = Robolectric.buildActivity(LoginCloudActivity.class).setup().get();
		((EditText) cloud.findViewById(R.id.username)).setText("13800000000");
		((EditText) cloud.findViewById(R.id.password)).setText("654321");
		// Tapping the organisation area sends the cloud credentials; a wrong password ends in a
		// toast.
		cloud.findViewById(R.id.ent_area).performClick();
		assertTrue(Screens.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));

		((EditText) cloud.findViewById(R.id.password)).setText("123456");
		cloud.findViewById(R.id.ent_area).performClick();
		// With the right password the user is known but no organisation has the app enabled: no
		// organisation dialog, an empty organisation field and a disabled sign-in button.
		assertTrue(Screens.waitFor(() -> "尚未开通T+应用,不能使用！".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(shadowOf(cloud).getLastShownDialogId());
		assertFalse(cloud.findViewById(R.id.login_button).isEnabled());
		assertEquals("", Session.text(cloud, R.id.ent));
		Screens.save(cloud, "login_cloud_refused");
	}

	/**
	 * Each demo role reaches the portal with its role's tiles; figures come from the demo
	 * server, and the demo user's own screens (the salesman's dashboard) from its person.
	 */
	@Test
	public void demoRoles() throws Exception {
		LoginCloudActivity cloud = Robolectric.buildActivity(LoginCloudActivity.class).setup().get();
		// Rows of the role dialog; index i of rows, expected and figures all describe the same
		// role.
		int[] rows = {R.id.sales_man_layout, R.id.runshop_man_layout, R.id.sales_manager_layout, R.id.boss_layout,
				R.id.administrator_layout};
		List<List<String>> expected = Arrays.asList(
				Arrays.asList("下销售订单", "下销货单", "销售订单列表", "销货单列表", "商品管理", "实时库存", "客户管理", "销售业绩毛利表",
						"业务员看板", "预警", "单据设计"),
				Arrays.asList("跑店-业务员", "销货单列表", "商品管理", "实时库存", "客户管理", "跑店查询"),
				Arrays.asList("商品管理", "实时库存", "客户管理", "催款单管理", "预警", "先锋榜", "跑店-经理"),
				Arrays.asList("销售业绩毛利表", "企业日报", "报表中心 ", "下销售订单", "下销货单", "跑店-业务员", "销售订单列表",
						"销货单列表", "客户管理", "商品管理", "先锋榜", "实时库存", "业务员看板", "跑店查询", "跑店-经理", "费用单管理",
						"预警", "催款单管理", "单据设计"),
				Arrays.asList("下销售订单", "下销货单", "跑店-业务员", "销售订单列表", "销货单列表", "商品管理", "实时库存", "客户管理",
						"销售业绩毛利表", "业务员看板", "跑店查询", "催款单管理", "费用单管理", "预警", "企业日报", "先锋榜", "报表中心 ",
						"跑店-经理", "单据设计"));
		// The first three roles show the salesman's order figure, the last two the boss's delivery
		// figure.
		String[] figures = {"144.00", "144.00", "144.00", "2,118.00", "2,118.00"};
		for (int i = 0; i < rows.length; i++) {
			// The role dialog is opened anew on each pass because choosing a role closes it.
			cloud.findViewById(R.id.visitor_tv).performClick();
			RoleDialog dialog = (RoleDialog) ShadowDialog.getLatestDialog();
			if (i == 3) {
				Screens.save(dialog, "role_dialog");
			}
			dialog.findViewById(rows[i]).performClick();
			assertFalse(dialog.isShowing());
			// Screens.next consumes the started portal, so each pass reads only the portal of its
			// own role.
			PortalActivity portal = Screens.next(cloud, PortalActivity.class);
			assertEquals(expected.get(i), tiles(portal));
			// Copying into a local gives the lambda an effectively final value.
			String figure = figures[i];
			assertTrue(Screens.waitFor(() -> figure.equals(Session.text(portal, R.id.data1))));
			// Only the first role, the salesman, opens the dashboard, whose name comes from the
			// demo user's person.
			if (i == 0) {
				ClerkBasicMsgActivity clerk = Screens.openTile(portal, "业务员看板", ClerkBasicMsgActivity.class);
				assertTrue(Screens.waitFor(() -> "李明".equals(Session.text(clerk, R.id.clerk_name))));
			}
			if (i == 3) {
				Screens.save(portal, "portal_demo_boss");
			}
		}
	}

	/** Logout ends the session on the server and returns to sign-in; in demo mode to the role dialog. */
	@Test
	public void logout() throws Exception {
		PortalActivity portal = Session.signIn(server, "boss");
		String token = TplusApplication.token;
		// The back key on the portal starts the logout screen instead of leaving.
		portal.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent logoutIntent = shadowOf(portal).getNextStartedActivity();
		assertEquals(LogoutActivity.class.getName(), logoutIntent.getComponent().getClassName());
		LogoutActivity logout = Robolectric.buildActivity(LogoutActivity.class, logoutIntent).setup().get();
		// The confirmation dialog's title is the APP_TIP string resource.
		AlertDialog confirm = latestAlert(portal.getString(R.string.APP_TIP));
		assertEquals("确定注销当前用户?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming goes to the cloud sign-in with FLAG_ACTIVITY_CLEAR_TOP.
		Intent signIn = Screens.awaitStarted(logout);
		assertEquals(LoginCloudActivity.class.getName(), signIn.getComponent().getClassName());
		assertTrue((signIn.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// The old token is now answered with Code 002, so the session has ended on the server.
		assertTrue(OtherDevice.callWithToken(server, "norrovan.MB.MBPortal.GetPortal", token).contains("\"Code\":\"002\""));

		LoginCloudActivity cloud = Robolectric.buildActivity(LoginCloudActivity.class, signIn).setup().get();
		// In demo mode the boss role leads to a portal without credentials.
		cloud.findViewById(R.id.visitor_tv).performClick();
		((RoleDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.boss_layout).performClick();
		PortalActivity demo = Screens.next(cloud, PortalActivity.class);
		demo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		LogoutActivity demoLogout = Screens.next(demo, LogoutActivity.class);
		// Confirming logout in demo mode returns an intent that reopens the role dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent roles = Screens.awaitStarted(demoLogout);
		// Resetting makes the dialog found below the one the new sign-in screen opened.
		ShadowDialog.reset();
		Robolectric.buildActivity(LoginCloudActivity.class, roles).setup();
		Dialog roleDialog = ShadowDialog.getLatestDialog();
		assertTrue(roleDialog instanceof RoleDialog);
		assertTrue(roleDialog.isShowing());
	}

	/**
	 * Waits until the latest alert dialog has the given title and returns it; String.valueOf turns
	 * a missing title into "null" so the comparison cannot throw.
	 */
	private static AlertDialog latestAlert(String title) {
		assertTrue(Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()))));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Tile names in the order Screens.tiles returns them, so list equality checks both the set and
	 * its order.
	 */
	private static List<String> tiles(PortalActivity portal) {
		List<String> names = new ArrayList<String>();
		for (FunctionItem tile : Screens.tiles(portal)) {
			names.add(tile.getName());
		}
		return names;
	}
}
