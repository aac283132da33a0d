package com.bit.quyue;

import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import java.util.function.BooleanSupplier;

import com.bit.quyue.activity.App;
import com.bit.quyue.bean.MyInfo;
import com.bit.quyue.util.MyUtils;
import com.bit.quyue.util.Util;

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

	/** Registers a new user by email through the app's own reg.do call and signs them in as the app does. */
	public static MyInfo signUp(String nickname, int sex) {
		ContentValues values = new ContentValues();
		values.put("type", 1);
		values.put("email", nickname + System.nanoTime() + "@test.example");
		values.put("psd", "secret1");
		values.put("sex", sex);
		values.put("age", 25);
		values.put("nickname", nickname);
		values.put("img", "[\"" + Util.cdnurl + "none.png\"]");
		MyInfo info = Util.Register(values, App.getInstance());
		MyUtils.saveUserInfo(App.getInstance(), info);
		return info;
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
