/*
 * Part of the device stand-in (an Android device, Robolectric as its host): switches it on.
 */
package com.torberio.games.xiaojiangtencents.device;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Stands in for switching on an Android device: runs {@link Device} under Robolectric's test runner
 * (its host), outside Surefire. Started by the repository's ./start script.
 */
public final class DeviceMain {
	public static void main(String[] args) {
		if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
			System.setProperty("robolectric.usePreinstrumentedJars", "false");
		}
		Result r = new JUnitCore().run(Request.method(Device.class, "run"));
		for (Failure f : r.getFailures()) {
			System.err.println("device: " + f.getTrace());
		}
		// JUnitCore.run reports test failures in the Result rather than throwing, so the exit
		// status is the only failure signal the caller gets.
		System.exit(r.wasSuccessful() ? 0 : 1);
	}
}
