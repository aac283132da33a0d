/*
 * Tests the purchase screens against the test server. The default billing helper makes every
 * purchase fail, so most tests check the pay_error toast and that the pay screen closes. One test
 * swaps in PaidHelper by reflection so that purchases succeed. It then checks the Ev_pay_ok type
 * on EventBus and waits for the server account to change. setUp loads the switch and goods data,
 * and the static next, idle and text helpers are shared with the other test classes.
 */
package com.bit.quyue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bit.cupid.R;
import com.bit.quyue.TestServer;
import com.bit.quyue.bean.Account;
import com.bit.quyue.bean.MyInfo;
import com.bit.quyue.event.Ev_pay_ok;
import com.bit.quyue.util.MyUtils;
import com.bit.quyue.util.Util;
import com.google.pays.util.IabHelper;
import com.google.pays.util.PayManagerGoogle;
import com.google.pays.util.Purchase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
	private App app;
	private MyInfo me;
	/**
	 * Type of the last Ev_pay_ok seen by onPaid. It is only set while the test is registered on
	 * EventBus.
	 */
	private int paidEvent;

	/** Test only: a billing helper whose purchases come back paid. */
	static class PaidHelper extends IabHelper {
		/**
		 * Built with null arguments. The override below decides each purchase's outcome.
		 */
		PaidHelper() {
			super(null, null);
		}

		@Override
		protected Purchase purchaseOutcome(String itemType, String sku, String extraData) {
			try {
				return new Purchase(itemType, "{\"orderId\":\"o" + System.nanoTime() + "\",\"productId\":\"" + sku
						+ "\",\"developerPayload\":" + org.json.JSONObject.quote(extraData) + "}", "sig");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	@Subscribe
	public void onPaid(Ev_pay_ok event) {
		paidEvent = event.getType();
	}

	@Before
	public void setUp() {
		TestServer.start();
		app = App.getInstance();
		me = TestServer.signUp("Pat", 1);
		MyUtils.getInitUsers(app, me); // as after every login: tuning values and goods from switch.do and initData.do
		// Waiting on the join goods means the pay screens below can list their tiers.
		TestServer.waitFor(() -> !app.mGoodJoin.isEmpty());
	}

	/**
	 * Takes the next started intent from the shadow app, removing it from the queue, and checks
	 * its target class. It then builds the activity through resume. If nothing was started,
	 * getComponent fails on the null intent.
	 */
	static <T extends Activity> T next(Class<T> type) {
		Intent intent = shadowOf(App.getInstance()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Runs queued main-looper tasks, which is how purchase results and toasts arrive before the
	 * asserts.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Picks the given tier, then taps the pay row. The failing helper must toast pay_error and
	 * finish the screen.
	 */
	private ActivityPayGoogle payAndFail(ActivityPayGoogle pay, int tier) {
		pay.findViewById(tier).performClick();
		pay.findViewById(R.id.dialog25_zfb_ll).performClick();
		idle();
		assertEquals(app.getString(R.string.pay_error), ShadowToast.getTextOfLatestToast());
		assertTrue(pay.isFinishing());
		return pay;
	}

	@Test
	public void purchasesComeBackUnpaidAndClosingOffersTheTrials() {
		MyUtils.payForVIP(app, 1); // e.g. the video teaser, the chat screen
		ActivityPayGoogle pay = next(ActivityPayGoogle.class);
		assertEquals(1, ((ViewPager) pay.findViewById(R.id.dialog25_viewpager)).getCurrentItem()); // benefit page 2 of 4
		assertEquals("1", text(pay, R.id.dialog25_rl1_tv1));
		assertEquals("3", text(pay, R.id.dialog25_rl2_tv1));
		assertEquals("12", text(pay, R.id.dialog25_rl3_tv1));
		// The tier labels and the per-month price come from the goods that setUp loaded.
		assertEquals("$15.00/month", text(pay, R.id.dialog25_rl2_tv4));
		payAndFail(pay, R.id.dialog25_rl3);

		// The third VIP screen closed in a row offers the trial dialog (vco = 3), which also ends unpaid.
		for (int i = 0; i < 2; i++) {
			// Two more cancelled VIP screens, counted with the one closed by the failed payment.
			MyUtils.payForVIP(app, 1);
			pay = next(ActivityPayGoogle.class);
			pay.findViewById(R.id.dialog25_cancel).performClick();
		}
		// The trial offer is the latest dialog. Its pay_try goes through the same failing helper.
		ShadowDialog.getLatestDialog().findViewById(R.id.pay_try).performClick();
		idle();
		assertEquals(app.getString(R.string.pay_error), ShadowToast.getTextOfLatestToast());

		// The like screen closed three times opens the like trial screen, unpaid as well.
		ActivityBalance balance = Robolectric.buildActivity(ActivityBalance.class).setup().get();
		for (int i = 0; i < 3; i++) {
			balance.findViewById(R.id.ly_like).performClick();
			// next both checks that each tap opened the pay screen and builds it, so it can be
			// cancelled.
			next(ActivityPayGoogle.class).findViewById(R.id.dialog25_cancel).performClick();
		}
		PayTryActivity trial = next(PayTryActivity.class);
		trial.findViewById(R.id.pay_try).performClick();
		idle();
		assertEquals(app.getString(R.string.pay_error), ShadowToast.getTextOfLatestToast());
		assertTrue(trial.isFinishing());
		// None of the failed purchases changed the server's vip value, which is still 1.
		assertEquals(1, Util.getMyAccount(uid()).getVip());
	}

	@Test
	public void balanceShowsTheAccountAndOpensEachPurchase() {
		ActivityBalance balance = Robolectric.buildActivity(ActivityBalance.class).setup().get();
		// The join count reaching "0" shows that the account has loaded from the server.
		TestServer.waitFor(() -> "0".equals(text(balance, R.id.tv_join)));
		assertEquals(app.getString(R.string.vip_normal), text(balance, R.id.tv_vip_un));
		assertEquals(app.getString(R.string.like_normal), text(balance, R.id.tv_like_un));
		assertEquals("0", text(balance, R.id.tv_super));

		int[] rows = {R.id.ly_vip, R.id.tv_like, R.id.ly_super, R.id.tv_join}; // a row or its number
		// type runs 1 to 4 against rows[type - 1], so each row's intent must carry its position as
		// the pay type. For example, type 3 taps ly_super and expects 3.
		for (int type = 1; type <= 4; type++) {
			balance.findViewById(rows[type - 1]).performClick();
			Intent intent = shadowOf(app).getNextStartedActivity();
			assertEquals(type, intent.getIntExtra(MyUtils.KEY_PAY_TYPE, 0));
			// Built from the captured intent, because next would read a second one from the queue.
			ActivityPayGoogle pay = Robolectric.buildActivity(ActivityPayGoogle.class, intent).setup().get();
			payAndFail(pay, R.id.dialog25_rl1);
		}
	}

	@Test
	public void paidPurchasesReachTheServerAccount() throws Exception {
		// Reflection swaps the singleton's private mPayHelper. The old helper is restored in
		// finally, together with the EventBus unregistration, so later tests still see failing
		// purchases.
		Field field = PayManagerGoogle.class.getDeclaredField("mPayHelper");
		field.setAccessible(true);
		Object unpaid = field.get(PayManagerGoogle.getInstance());
		field.set(PayManagerGoogle.getInstance(), new PaidHelper());
		EventBus.getDefault().register(this);
		try {
			ActivityBalance balance = Robolectric.buildActivity(ActivityBalance.class).setup().get();
			balance.findViewById(R.id.ly_super).performClick();
			ActivityPayGoogle pay = next(ActivityPayGoogle.class);
			pay.findViewById(R.id.dialog25_rl2).performClick();
			pay.findViewById(R.id.dialog25_zfb_ll).performClick();
			idle();
			assertEquals(app.getString(R.string.pay_success), ShadowToast.getTextOfLatestToast());
			// The middle super tier yields event type 101.
			assertEquals(101, paidEvent);
			// The server records the purchase asynchronously, so the test waits until vsuper reads
			// 15.
			TestServer.waitFor(() -> Util.getMyAccount(uid()).getVsuper() == 15);

			balance.findViewById(R.id.ly_vip).performClick();
			pay = next(ActivityPayGoogle.class);
			pay.findViewById(R.id.dialog25_rl3).performClick();
			pay.findViewById(R.id.dialog25_zfb_ll).performClick();
			idle();
			assertEquals(102, paidEvent);
			// The third VIP tier yields event 102, and the server's vip value becomes 4.
			TestServer.waitFor(() -> Util.getMyAccount(uid()).getVip() == 4);
			// VIP is now active: the balance row refuses a second purchase.
			balance.findViewById(R.id.ly_vip).performClick();
			assertEquals(app.getString(R.string.is_vip), ShadowToast.getTextOfLatestToast());
			// The refusal starts nothing.
			assertNull(shadowOf(app).getNextStartedActivity());
		} finally {
			EventBus.getDefault().unregister(this);
			field.set(PayManagerGoogle.getInstance(), unpaid);
		}
	}

	/**
	 * The lookup that Util.getMyAccount takes: only the signed-up user's uid.
	 */
	private ContentValues uid() {
		ContentValues values = new ContentValues();
		values.put("uid", me.getUid());
		return values;
	}
}
