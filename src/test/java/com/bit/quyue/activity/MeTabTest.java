/*
 * Tests the me tab and the screens it leads to, for a user who has one visitor. setUp signs up a
 * second user whose like makes them a visitor, loads the initial users and waits until the VIP
 * goods are filled. The tests then open the tab, the settings screen, and the floating VIP button
 * that App adds over the ads SDK's screen. PayTest's next and text helpers capture started intents
 * and read text views.
 */
package com.bit.quyue.activity;

import static com.bit.quyue.activity.PayTest.next;
import static com.bit.quyue.activity.PayTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bit.cupid.R;
import com.bit.quyue.TestServer;
import com.bit.quyue.bean.MyInfo;
import com.bit.quyue.util.ClickEffect;
import com.bit.quyue.util.MyUtils;
import com.bit.quyue.util.Util;
import com.google.android.gms.ads.AdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
	private App app;
	private MyInfo me;

	@Before
	public void setUp() {
		TestServer.start();
		app = App.getInstance();
		MyInfo visitor = TestServer.signUp("Vic", 2);
		me = TestServer.signUp("Ann", 1);
		ContentValues like = new ContentValues();
		like.put("uid", visitor.getUid());
		like.put("cuid", me.getUid());
		like.put("status", 1);
		Util.Follow2(like); // Vic liked Ann, so Vic is her visitor
		// getInitUsers loads asynchronously, so the wait on mGoodVip keeps a later pay screen from
		// opening with no goods.
		MyUtils.getInitUsers(app, me);
		TestServer.waitFor(() -> !app.mGoodVip.isEmpty());
	}

	@Test
	public void meTabShowsTheUserAndOpensHerScreens() {
		MyUtils.toMainActivity(app, me);
		MainActivity main = next(MainActivity.class);
		main.findViewById(R.id.tab_my).performClick();
		// The name row joins nickname and age with a comma.
		assertEquals("Ann, 25", text(main, R.id.tv_name));
		ViewGroup visitors = main.findViewById(R.id.ll_visitors);
		// The visitor list fills asynchronously. Exactly one child is expected: the user whose
		// like setUp recorded.
		TestServer.waitFor(() -> visitors.getChildCount() == 1);

		// taps and opens are parallel arrays. Each tap must start exactly the listed activity,
		// read as the next started intent, so no other start may come in between.
		int[] taps = {R.id.getVip, R.id.ll_space, R.id.balance, R.id.rl_setting};
		Class<?>[] opens = {ActivityPayGoogle.class, SpaceActivity.class, ActivityBalance.class, SettingActivity.class};
		for (int i = 0; i < taps.length; i++) {
			main.findViewById(taps[i]).performClick();
			assertEquals(opens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void settingsShowPrivacyAboutAndLogOut() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		View about = settings.findViewById(R.id.rl_about), exit = settings.findViewById(R.id.tv_exit);
		pressThenScroll(about);
		// After ClickEffect.setEffect binds both rows, a cancelled touch on the first row must
		// leave the second row at full alpha as well.
		assertEquals(1f, about.getAlpha(), 0f); // a touch a scroll takes over leaves the row undimmed
		ClickEffect.setEffect(about, exit);
		pressThenScroll(about);
		assertEquals(1f, exit.getAlpha(), 0f);
		settings.findViewById(R.id.rl_privary_set).performClick();
		// The privacy row only shows the is_last toast.
		assertEquals(app.getString(R.string.is_last), ShadowToast.getTextOfLatestToast());
		settings.findViewById(R.id.rl_about).performClick();
		assertEquals("1.0", text(next(WeActivity.class), R.id.textView1));

		settings.findViewById(R.id.tv_exit).performClick();
		// Logging out blanks the stored account and finishes settings. Location permission is
		// granted before the started splash screen is built, and the splash must then forward to
		// the login screen and finish.
		assertEquals("", MyUtils.getLogin(app).getAsString(MyUtils.LOGIN_KEY_account));
		assertTrue(settings.isFinishing());
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		SplashActivity splash = next(SplashActivity.class);
		assertEquals(LoginAndReg.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	/**
	 * Sends a DOWN then a CANCEL at (5, 5) with zero times: a press that a parent such as a scroll
	 * takes over before release.
	 */
	private static void pressThenScroll(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 5, 5, 0));
	}

	@Test
	public void floatingVipButtonOpensTheVipScreenAndClosesItself() {
		// The ads SDK's own screen (a rewarded ad) can't show here without an ad: it is created and App hears it resume.
		AdActivity ad = Robolectric.buildActivity(AdActivity.class).create().start().get();
		// Only the resume callback is delivered to App, which is what attaches the floating
		// button.
		app.onActivityResumed(ad);
		// 100 ms of idling lets App's posted work add the button.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		View button = ad.findViewById(R.id.float_btn);
		button.performClick();
		Intent pay = shadowOf(app).getNextStartedActivity();
		assertEquals(ActivityPayGoogle.class.getName(), pay.getComponent().getClassName());
		// The pay screen is opened for the VIP purchase type.
		assertEquals(MyUtils.KEY_PAY_TYPE_vip, pay.getIntExtra(MyUtils.KEY_PAY_TYPE, 0));
		// The idling adds up, which pins the self-removal: the button is still present 4 s after
		// the click and gone 1 s later.
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		assertNotNull(ad.findViewById(R.id.float_btn));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertNull(ad.findViewById(R.id.float_btn));
	}
}
