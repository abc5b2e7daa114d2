package com.norrovan.tplus;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.norrovan.tplus.activity.login.GuideActivity;
import com.norrovan.tplus.activity.login.LoginActivity;
import com.norrovan.tplus.activity.login.LoginCloudActivity;
import com.norrovan.tplus.activity.login.LogoActivity;
import com.norrovan.tplus.activity.portal.PortalActivity;
import com.norrovan.tplus.activity.setting.SetBaseUrlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app from its launcher against the stand-in, as a new user would go: guide pages, the
 * on-premise sign-in link, connection setup, sign-in as the seeded user "boss" (password 123456),
 * startup and the portal. Saves a PNG of each screen under target/screens/tour_*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TourTest extends Session {

	@Test
	public void launcherToPortal() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.norrovan.tplus");
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
		Screens.save(guide, "tour_01_guide");
		ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
		pager.setCurrentItem(3, false);
		// The last page's button exists only once the pager has built that page, so the lookup is
		// waited for.
		assertTrue(Screens.waitFor(() -> pager.findViewById(R.id.begin_login) != null));
		pager.findViewById(R.id.begin_login).performClick();

		// Screens.awaitStarted takes the intent the guide started, and Screens.start builds the
		// named screen class from it.
		Activity cloud = Screens.start(Screens.awaitStarted(guide), LoginCloudActivity.class);
		Screens.save(cloud, "tour_02_cloud_sign_in");
		// The test_tv link on the cloud sign-in screen leads to the on-premise sign-in screen
		// built next.
		cloud.findViewById(R.id.test_tv).performClick();

		Activity login = Screens.start(Screens.awaitStarted(cloud), LoginActivity.class);
		Screens.save(login, "tour_03_sign_in");
		// set_baseurl_view opens the connection setup screen.
		login.findViewById(R.id.set_baseurl_view).performClick();

		// The address is host and port only, and the service name goes in its own field.
		Activity setUrl = Screens.start(Screens.awaitStarted(login), SetBaseUrlActivity.class);
		((EditText) setUrl.findViewById(R.id.base_url_text)).setText("127.0.0.1:" + server.port());
		((EditText) setUrl.findViewById(R.id.base_service_text)).setText("TPlus");
		Screens.save(setUrl, "tour_04_connection_setup");
		// Confirming the setup starts LoginActivity anew, so the fields are typed into the new
		// instance, not into login.
		setUrl.findViewById(R.id.sure_btn).performClick();

		Activity signIn = Screens.start(Screens.awaitStarted(setUrl), LoginActivity.class);
		((EditText) signIn.findViewById(R.id.username)).setText("boss");
		((EditText) signIn.findViewById(R.id.password)).setText("123456");
		signIn.findViewById(R.id.account_area).performClick();
		// The account picker is a managed dialog of the sign-in screen, fetched by that id through
		// Session.managedDialog.
		AlertDialog accounts = (AlertDialog) Session.managedDialog(signIn, 0x113);
		Screens.save(accounts, "tour_05_account_sets");
		// Choosing the account set fills accountNum only after a delay, so the field is waited for
		// before submitting.
		accounts.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Screens.waitFor(() -> !Session.text(signIn, R.id.accountNum).isEmpty()));
		Screens.save(signIn, "tour_06_sign_in_filled");
		// add_new_button submits the sign-in, which leads to the startup screen and then the
		// portal.
		signIn.findViewById(R.id.add_new_button).performClick();

		Activity logo = Screens.start(Screens.awaitStarted(signIn), LogoActivity.class);
		Screens.save(logo, "tour_07_startup");
		PortalActivity portal = Screens.start(Screens.awaitStarted(logo), PortalActivity.class);
		// The portal's first figure appears only after loading, so the test waits for the exact
		// text "2,118.00" before saving the screen.
		assertTrue(Screens.waitFor(() -> "2,118.00".equals(Session.text(portal, R.id.data1))));
		Screens.save(portal, "tour_08_portal");
	}
}
