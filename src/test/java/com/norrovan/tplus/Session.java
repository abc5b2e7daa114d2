package com.norrovan.tplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.norrovan.tplus.activity.login.LoginActivity;
import com.norrovan.tplus.activity.login.LogoActivity;
import com.norrovan.tplus.activity.portal.PortalActivity;
import com.norrovan.tplus.activity.setting.SetBaseUrlActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import standin.StandInServer;

/**
 * Test helpers: start the stand-in server and sign in through the screens as a user does; read and set
 * the stand-in's data. A test class that extends it has the stand-in started before each test and
 * stopped after it.
 */
public abstract class Session {

	/** The stand-in of the running test. */
	protected StandInServer server;

	@Before
	public void startStandIn() throws Exception {
		server = startServer();
	}

	@After
	public void stopStandIn() {
		server.stop();
	}

	/** Starts the stand-in on a free port and points the JVM's proxy (the fixed *.example hosts) at it. */
	public static StandInServer startServer() throws Exception {
		StandInServer server = StandInServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
	}

	/** Connection setup: types the server's address and service name; returns the intent of the next screen. */
	public static Intent connect(String address, String service) {
		SetBaseUrlActivity setUrl = Robolectric.buildActivity(SetBaseUrlActivity.class).setup().get();
		((EditText) setUrl.findViewById(R.id.base_url_text)).setText(address);
		((EditText) setUrl.findViewById(R.id.base_service_text)).setText(service);
		setUrl.findViewById(R.id.sure_btn).performClick();
		Screens.waitFor(() -> shadowOf(setUrl).peekNextStartedActivity() != null);
		return shadowOf(setUrl).getNextStartedActivity();
	}

	/** The on-premise sign-in screen: user, password, the account set at that index; returns the started screen. */
	public static LoginActivity login(Intent loginIntent, String user, String password, int accountSet) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(user);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.account_area).performClick();
		AlertDialog accounts = (AlertDialog) managedDialog(login, 0x113);
		accounts.getListView().performItemClick(null, accountSet, accountSet);
		accounts.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		login.findViewById(R.id.add_new_button).performClick();
		Screens.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return login;
	}

	/**
	 * The dialog an activity shows with showDialog(id): Robolectric's showDialog calls only the one-argument
	 * onCreateDialog, so the activity's onCreateDialog(int, Bundle) is called here and its dialog shown.
	 */
	public static Dialog managedDialog(Activity activity, int id) {
		assertTrue(Screens.waitFor(() -> Integer.valueOf(id).equals(shadowOf(activity).getLastShownDialogId())));
		Dialog dialog = ReflectionHelpers.callInstanceMethod(activity, "onCreateDialog",
				ClassParameter.from(int.class, id), ClassParameter.from(Bundle.class, null));
		dialog.show();
		return dialog;
	}

	/** Connection setup, sign-in as user on the first account set, startup: the portal screen. */
	public static PortalActivity signIn(StandInServer server, String user) {
		Intent loginIntent = connect("127.0.0.1:" + server.port(), "TPlus");
		LoginActivity login = login(loginIntent, user, "123456", 0);
		Intent logo = shadowOf(login).getNextStartedActivity();
		assertEquals(LogoActivity.class.getName(), logo.getComponent().getClassName());
		return startup(logo);
	}

	/** The startup screen: system info, update check and portal load; returns the portal it opens. */
	public static PortalActivity startup(Intent logoIntent) {
		Activity logo = Robolectric.buildActivity(LogoActivity.class, logoIntent).setup().get();
		Intent portal = Screens.awaitStarted(logo);
		assertEquals(PortalActivity.class.getName(), portal.getComponent().getClassName());
		return Robolectric.buildActivity(PortalActivity.class, portal).setup().get();
	}

	/** The text of the view with that id. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text of the view with that id under the root. */
	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The entry of the stand-in's data section with that ID, or null. */
	public static JsonObject entry(StandInServer server, String section, String id) {
		for (JsonElement entry : server.store().data().getAsJsonArray(section)) {
			if (id.equals(entry.getAsJsonObject().get("ID").getAsString())) {
				return entry.getAsJsonObject();
			}
		}
		return null;
	}

	/** The entry the stand-in added last to that data section. */
	public static JsonObject last(StandInServer server, String section) {
		JsonArray entries = server.store().data().getAsJsonArray(section);
		return entries.get(entries.size() - 1).getAsJsonObject();
	}

	/** Sets the user's rights of that kind (a SysInfo field such as CustomerFieldAuth) in the stand-in, before sign-in. */
	public static void rights(StandInServer server, String user, String kind, String rights) {
		for (JsonElement entry : server.store().data().getAsJsonArray("Users")) {
			if (user.equals(entry.getAsJsonObject().get("UserName").getAsString())) {
				entry.getAsJsonObject().getAsJsonObject("SysInfo").add(kind, new JsonParser().parse(rights));
			}
		}
	}
}
