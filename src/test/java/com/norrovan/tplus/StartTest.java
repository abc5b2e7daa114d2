/*
 * Starts the app twice from its launcher intent in one Robolectric test. The first start builds
 * GuideActivity, pages to its last page, taps the begin button, checks that LoginCloudActivity is
 * started and the guide finishes, then builds that sign-in screen from the recorded intent. The
 * second start with the same intent must go straight to sign-in, so it relies on the first run
 * having reached sign-in earlier in the same test. Each screen is saved through Screens.save as it
 * is reached.
 */
package com.norrovan.tplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.norrovan.tplus.activity.login.GuideActivity;
import com.norrovan.tplus.activity.login.LoginCloudActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app starts at its launcher as a new install, shows the guide pages and goes on to sign-in;
 * a second start goes straight to sign-in. Saves a PNG of each screen under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void firstStartShowsGuideThenSignIn() throws Exception {
		// The package manager's launch intent is used so the start goes through the launcher entry
		// the app declares, not a hand-built intent.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.norrovan.tplus");
		ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class, launch).setup();
		GuideActivity activity = guide.get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// Four pages in the pager, so index 3 below is the last one.
		assertEquals(4, pager.getAdapter().getCount());
		Screens.save(activity, "guide_1");
		// Passing false skips the scroll animation, but the page's views are only looked up after
		// the wait that follows.
		pager.setCurrentItem(3, false);
		Screens.waitFor(() -> pager.findViewById(R.id.begin_login) != null);
		Screens.save(activity, "guide_4");
		pager.findViewById(R.id.begin_login).performClick();
		// getNextStartedActivity takes the recorded intent off the queue, so it is read only once
		// here.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginCloudActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());

		// Building from the intent the guide started gives the sign-in screen exactly the extras
		// it would get on a device.
		Activity login = Robolectric.buildActivity(LoginCloudActivity.class, next).setup().get();
		Screens.save(login, "login_cloud");

		// The same launch intent again, with no paging: the guide must start sign-in and finish on
		// its own.
		GuideActivity again = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
		assertEquals(LoginCloudActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
	}
}
