package com.bit.quyue;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

import server.BackendServer;

/** The backend's replacement, started once per test JVM, and a wait that runs the main looper meanwhile. */
public final class TestServer {
	static {
		if (System.getProperty("quyue.server") == null) {
			try {
				BackendServer server = BackendServer.start(0);
				System.setProperty("quyue.server", "http://localhost:" + server.port() + "/");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Starts the server (once) and points the app at it; call before the app loads Util. */
	public static void start() {
	}

	/** Runs the main looper until the condition holds, failing after ten seconds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
