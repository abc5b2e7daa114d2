package com.norrovan.tplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovan.tplus.activity.login.LoginActivity;
import com.norrovan.tplus.activity.login.LogoActivity;
import com.norrovan.tplus.activity.portal.PortalActivity;
import com.norrovan.tplus.activity.setting.SetBaseUrlActivity;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import standin.StandInServer;

/**
 * Test helpers: start the stand-in server and sign in through the screens as a user does.
 */
public final class Session {

	private Session() {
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
		assertTrue(Screens.waitFor(() -> shadowOf(logo).peekNextStartedActivity() != null));
		Intent portal = shadowOf(logo).getNextStartedActivity();
		assertEquals(PortalActivity.class.getName(), portal.getComponent().getClassName());
		return Robolectric.buildActivity(PortalActivity.class, portal).setup().get();
	}

	/** The text of the view with that id. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
