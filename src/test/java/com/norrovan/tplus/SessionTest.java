package com.norrovan.tplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.norrovan.tplus.activity.portal.PortalActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/**
 * Jobs 3, 4, 6 and 7: connection setup, on-premise sign-in, startup and the portal, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SessionTest {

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
	public void signInReachesPortal() throws Exception {
		PortalActivity portal = Session.signIn(server, "boss");
		assertNotNull(portal);
		Screens.save(portal, "portal");
	}
}
