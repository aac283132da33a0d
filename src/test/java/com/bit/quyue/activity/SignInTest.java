/*
 * Drives the sign-in and registration screens under Robolectric against a running TestServer,
 * checking which activity each flow starts and what extras it carries. Each test starts signed
 * out, because setUp clears the stored user preferences. Helpers open the login screen over a fake
 * gallery, walk the registration fragments by their index, and pop started intents as they appear.
 * Two shadows replace the analytics agent, which records event names, and the platform's
 * numeric-address check. The tests cover splash auto-login and permission refusals, email
 * registration and re-login, refusals at each step, and the Facebook path.
 */
package com.bit.quyue.activity;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.bit.cupid.R;
import com.bit.quyue.TestServer;
import com.bit.quyue.bean.MyInfo;
import com.bit.quyue.util.FacebookLogin;
import com.bit.quyue.util.MyUtils;
import com.facebook.FacebookActivity;
import com.umeng.analytics.MobclickAgent;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The agent class is not part of the Android SDK, so its package must be instrumented for the
 * Events shadow to replace its static methods.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SignInTest.NumericAddress.class, SignInTest.Events.class}, instrumentedPackages = "com.umeng.analytics")
public class SignInTest {
	/** The analytics events the app sends (through Umeng's agent). */
	@Implements(value = MobclickAgent.class, isInAndroidSdk = false)
	public static class Events {
		/**
		 * Static and never cleared, so names pile up across tests in the same JVM; assertions
		 * therefore read only the tail of the list.
		 */
		static final List<String> sent = new ArrayList<>();
		@Implementation
		protected static void onEvent(Context c, String name, Map<String, String> params) {
			// Only the event name is kept; the parameter map is dropped.
			sent.add(name);
		}
	}

	/** As on Android, only an IP literal is a numeric address (Robolectric resolves any name, so the OSS SDK took localhost for an IP). */
	@Implements(className = "libcore.net.InetAddressUtils", isInAndroidSdk = false)
	public static class NumericAddress {
		@Implementation
		protected static InetAddress parseNumericAddressNoThrow(String s) throws Exception {
			return s.matches("[0-9.]+|.*:.*") ? InetAddress.getByName(s) : null;
		}
	}

	private App app;

	@Before
	public void setUp() {
		TestServer.start();
		app = App.getInstance();
		// commit() writes synchronously, so credentials left by an earlier test are gone before
		// any screen reads them and cannot trigger an auto-login.
		MyUtils.getSharedPre_user(app).edit().clear().commit();
	}

	private Intent started() {
		// Waits, rather than idling once, because some starts happen only after a server reply.
		// Each call pops one intent, so callers clear earlier starts they don't want.
		TestServer.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity();
	}

	private String startedClass() {
		return started().getComponent().getClassName();
	}

	/** The phone's gallery: MediaStore lists these picture files. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static so the provider instance Robolectric creates sees the list the test fills;
		 * openLogin rebuilds it, and ChatTest reuses it.
		 */
		public static final List<String> files = new ArrayList<>();
		public boolean onCreate() { return true; }
		/**
		 * Projection, selection and sort order are ignored: the cursor always has one DATA column,
		 * with one row per listed path in list order.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
			for (String f : files) c.addRow(new Object[]{f});
			return c;
		}
		/**
		 * Writes are no-ops, so the gallery stays exactly as the test listed it.
		 */
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	private LoginAndReg openLogin() throws Exception {
		// Granted up front so the login screen doesn't stop at a permission request.
		shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
		Gallery.files.clear();
		// Writes two real 8×8 PNGs, p0.png and p1.png, to the cache dir, so picking them gives
		// uploadable files. Index 2 will be the missing gone.png.
		for (int i = 0; i < 2; i++) {
			File f = new File(app.getCacheDir(), "p" + i + ".png");
			try (FileOutputStream out = new FileOutputStream(f)) {
				Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			Gallery.files.add(f.getPath());
		}
		Gallery.files.add(new File(app.getCacheDir(), "gone.png").getPath()); // listed, but no longer on disk
		// "media" is MediaStore's authority, so image queries made through MediaStore URIs reach
		// Gallery.
		Robolectric.setupContentProvider(Gallery.class, "media");
		return Robolectric.buildActivity(LoginAndReg.class).setup().get();
	}

	private RegisterActivity3 openRegistration() throws Exception {
		openLogin().findViewById(R.id.tv_lgrge_login).performClick();
		// The activity is built from the intent the login screen started, so registration receives
		// whatever extras that tap put in it.
		return Robolectric.buildActivity(RegisterActivity3.class, started()).setup().get();
	}

	private static Fragment frag(RegisterActivity3 reg, int i) {
		// Index i is treated as registration step i. This holds only while fragments stay in the
		// manager's list in the order they were added.
		return reg.getSupportFragmentManager().getFragments().get(i);
	}

	private static View view(RegisterActivity3 reg, int i, int id) {
		return frag(reg, i).getView().findViewById(id);
	}

	/** Types into a step's field (if any) and taps its Next. */
	private static void next(RegisterActivity3 reg, int i, int field, String text) {
		// A field id of 0 means the step has no text to type, for example the photo step.
		if (field != 0) ((EditText) view(reg, i, field)).setText(text);
		view(reg, i, R.id.bt_next).performClick();
		// Runs the work the click posted (fragment switches, toasts) before the caller asserts
		// anything.
		ShadowLooper.idleMainLooper();
	}

	/** Taps the birthday, OKs the date picker's default (16 years ago), then picks photos (both, or none) and taps Next. */
	private static void pickBirthAndPhotos(RegisterActivity3 reg, int birth, boolean photos) {
		view(reg, birth, R.id.day_layout).performClick();
		ShadowLooper.idleMainLooper();
		// The picker is found by the fragment tag it was shown under.
		DatePickerDialog picker = (DatePickerDialog) reg.getSupportFragmentManager().findFragmentByTag("xx");
		assertTrue(picker.getMaxDate().getTimeInMillis() <= System.currentTimeMillis()); // no birthday in the future
		picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
		// The photo grid lives in the step after the birthday. Its adapter fills asynchronously
		// from the gallery query, so the code waits for it.
		GridView grid = (GridView) view(reg, birth + 1, R.id.reg_photos);
		TestServer.waitFor(() -> grid.getAdapter() != null);
		// Picks the two files that exist, positions 1 then 0; position 2, the missing file, is
		// never picked here.
		if (photos) grid.performItemClick(null, 1, 1);
		if (photos) grid.performItemClick(null, 0, 0);
		next(reg, birth + 1, 0, null);
	}

	private static void refused(RegisterActivity3 reg, int step, int message) {
		// A refusal means both that the toast shows the expected message and that the same step is
		// still visible, so the flow did not advance.
		assertEquals(reg.getString(message), ShadowToast.getTextOfLatestToast());
		assertTrue(frag(reg, step).isVisible());
	}

	@Test
	public void launchOpensLoginOrAutoLogsIn() {
		shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
		Robolectric.buildActivity(SplashActivity.class).setup();
		// With no stored user, the splash goes to the login screen.
		assertEquals(LoginAndReg.class.getName(), startedClass());
		assertEquals(0, ShadowToast.shownToastCount()); // the analytics SDK starts whole, with no error toast

		MyInfo me = TestServer.signUp("Lee", 1);
		// After signUp, a second launch is expected to skip login and open MainActivity with the
		// new account's uid as my_id.
		Robolectric.buildActivity(SplashActivity.class).setup();
		Intent main = started();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(me.getUid(), main.getStringExtra("my_id"));
	}

	@Test
	public void launchRefusals() {
		// Location is not granted here, so the splash requests it.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(ACCESS_FINE_LOCATION, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
		shadowOf(app).clearNextStartedActivities(); // the permission request
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, true);
		// With the rationale flag on, a denial shows a retry dialog instead of the settings route.
		splash.onRequestPermissionsResult(4, new String[]{ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
		Dialog retry = ShadowDialog.getLatestDialog();
		assertTrue(retry.isShowing());
		shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
		TestServer.signUp("Kim", 2);
		// A wrong stored password makes the auto-login after the retry fail, so the flow falls
		// back to the login screen with the sign_in_failed toast.
		MyUtils.getSharedPre_user(app).edit().putString("password", "wrong").commit();
		((AlertDialog) retry).getButton(Dialog.BUTTON_POSITIVE).performClick();
		assertEquals(LoginAndReg.class.getName(), startedClass());
		assertEquals(app.getString(R.string.sign_in_failed), ShadowToast.getTextOfLatestToast());

		// Never ask again: the app's settings page, and on return from it (no result) the check again.
		shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION);
		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// With the rationale flag off, the denial counts as "never ask again".
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, false);
		splash.onRequestPermissionsResult(4, new String[]{ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
		shadowOf(app).clearNextStartedActivities(); // the permission request
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		ShadowActivity.IntentForResult settings = shadowOf(splash).getNextStartedActivityForResult();
		shadowOf(app).clearNextStartedActivities();
		shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
		// Settings returns no data, so the splash must check the permission again on its own
		// rather than rely on the result.
		shadowOf(splash).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
		assertEquals(LoginAndReg.class.getName(), startedClass());
	}
	@Test
	public void registerByEmailThenLogInAgain() throws Exception {
		// nanoTime makes the email unique, so accounts left on the server by earlier runs don't
		// collide.
		String email = "ann" + System.nanoTime() + "@test.example";
		RegisterActivity3 reg = openRegistration();
		next(reg, 0, R.id.et_login_account, email);
		next(reg, 1, R.id.et_login_password, "secret1");
		// The name step appears only after the account step's server round trip, so the code waits
		// instead of idling.
		TestServer.waitFor(() -> frag(reg, 2).isVisible());
		next(reg, 2, R.id.re_name, "Ann");
		// Tapping a sex choice alone moves on to the birthday step at index 4; no Next is tapped.
		view(reg, 3, R.id.reg_sex_female).performClick();
		pickBirthAndPhotos(reg, 4, true);
		Intent main = started();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("Ann", main.getStringExtra("my_name"));
		// 2 is the value for the female choice.
		assertEquals(2, main.getIntExtra("my_sex", 0));
		// 16 comes from the picker's default date, 16 years back.
		assertEquals(16, main.getIntExtra("my_age", 0));
		assertEquals(2, app.getMyInfo().getImg().size());
		// The icon URL must point at a file the server actually serves.
		assertTrue(new URL(main.getStringExtra("my_icon")).openStream().read() >= 0);

		Robolectric.buildActivity(SplashActivity.class).setup();
		assertEquals(main.getStringExtra("my_id"), started().getStringExtra("my_id"));

		RegisterActivity3 again = openRegistration();
		// Entering an existing email and password in registration logs into that account instead,
		// landing on MainActivity with the same id.
		next(again, 0, R.id.et_login_account, email);
		next(again, 1, R.id.et_login_password, "secret1");
		assertEquals(main.getStringExtra("my_id"), started().getStringExtra("my_id"));
	}

	@Test
	public void registrationStepsRefuseBadInput() throws Exception {
		RegisterActivity3 reg = openRegistration();
		next(reg, 0, R.id.et_login_account, "");
		refused(reg, 0, R.string.err_email_null);
		// The address has no "@".
		next(reg, 0, R.id.et_login_account, "bo.example");
		refused(reg, 0, R.string.err_email_err);
		next(reg, 0, R.id.et_login_account, "bo" + System.nanoTime() + "@test.example");
		// Five characters are refused and six are accepted.
		next(reg, 1, R.id.et_login_password, "12345");
		refused(reg, 1, R.string.err_psd_err);
		next(reg, 1, R.id.et_login_password, "123456");
		TestServer.waitFor(() -> frag(reg, 2).isVisible());
		next(reg, 2, R.id.re_name, "");
		refused(reg, 2, R.string.enter_name);
		next(reg, 2, R.id.re_name, "Bo");
		// The sex step passes with its default choice.
		next(reg, 3, 0, null);
		next(reg, 4, 0, null);
		refused(reg, 4, R.string.enter_birth);
		((Fragment_birth) frag(reg, 4)).onDateSet(null, 1965, 5, 1);
		ShadowLooper.idleMainLooper();
		assertTrue(reg.reg_birth < 0 && frag(reg, 5).isVisible()); // born before 1970
		// Reaches the photo step again and taps Next with no photo, which must be refused.
		pickBirthAndPhotos(reg, 4, false);
		refused(reg, 5, R.string.enter_head);
		((GridView) view(reg, 5, R.id.reg_photos)).performItemClick(null, 2, 2);
		next(reg, 5, 0, null);
		TestServer.waitFor(() -> reg.getString(R.string.upload_pic_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(frag(reg, 5).isVisible());
	}

	@Test
	public void facebookSignIn() throws Exception {
		LoginAndReg login = openLogin();
		login.findViewById(R.id.fb_login_btn).performClick();
		ShadowActivity.IntentForResult sdk = shadowOf(login).getNextStartedActivityForResult();
		// The SDK's own login screen can't reach Facebook here and ends at once; its result comes back.
		Activity fb = Robolectric.buildActivity(FacebookActivity.class, sdk.intent).setup().get();
		assertTrue(fb.isFinishing());
		shadowOf(login).receiveResult(sdk.intent, shadowOf(fb).getResultCode(), shadowOf(fb).getResultIntent());
		// The last two recorded events must be the login start and the cancel, in that order.
		assertEquals(Arrays.asList("login_fb", "login_fb_cancel"), Events.sent.subList(Events.sent.size() - 2, Events.sent.size()));

		// What the SDK's success callback runs: a new fbid registers without email or password.
		String fbid = "fb" + System.nanoTime();
		shadowOf(app).clearNextStartedActivities(); // the SDK's screen
		// The Facebook flow reaches registration without email or password steps, so step 0 is the
		// sex step and step 1 is the birthday.
		new FacebookLogin(login).doLogin(2, fbid, "Fay");
		RegisterActivity3 reg = Robolectric.buildActivity(RegisterActivity3.class, started()).setup().get();
		next(reg, 0, 0, null);
		pickBirthAndPhotos(reg, 1, true);
		Intent main = started();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("Fay", main.getStringExtra("my_name"));

		// The same fbid a second time logs straight in, so MainActivity gets the same id.
		new FacebookLogin(openLogin()).doLogin(2, fbid, "Fay");
		assertEquals(main.getStringExtra("my_id"), started().getStringExtra("my_id"));
	}
}
