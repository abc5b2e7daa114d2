/*
 * Stand-in for the BlueWare (OneAPM) agent's com.blueware.agent.android.BlueWare: takes the
 * application token and start call and monitors nothing.
 */
package com.blueware.agent.android;

import android.app.Application;

public class BlueWare {

	private BlueWare() {
	}

	public static BlueWare withApplicationToken(String token) {
		return new BlueWare();
	}

	public void start(Application application) {
	}
}
