/*
 * Tests the pro and likes tabs, whose rows are locked for users who have not paid. Tapping a
 * locked row opens a pay screen at first, then a rewarded ad whose reward opens and unlocks the
 * row. The LoadedAd shadow stands in for RewardedAd: an ad is always loaded, and the static
 * rewards flag decides whether it rewards. Helpers switch tab and fetch the tab's RecyclerView,
 * force a layout so rows exist, and read an adapter's private handler to see whether native-ad
 * rotation is still scheduled.
 */
package com.bit.quyue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bit.cupid.R;
import com.bit.quyue.TestServer;
import com.bit.quyue.adapter.LoveAdapter;
import com.bit.quyue.adapter.ProAdapter;
import com.bit.quyue.bean.MyInfo;
import com.bit.quyue.bean.UserInfo;
import com.bit.quyue.util.MyUtils;
import com.bit.quyue.util.Util;
import com.bumptech.glide.request.Request;
import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * Robolectric shadows only apply to instrumented classes, hence the rewarded-ads package in
 * instrumentedPackages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProLikesTest.LoadedAd.class, instrumentedPackages = "com.google.android.gms.ads.rewarded")
public class ProLikesTest {
	private App app;

	/** The ads SDK: every rewarded ad is loaded; shown, it rewards the user (unless told not to) and closes. */
	@Implements(RewardedAd.class)
	public static class LoadedAd {
		/**
		 * Static, so it outlives a test. setUp resets it to true each time.
		 */
		static boolean rewards;

		@Implementation
		protected boolean isLoaded() {
			return true;
		}

		@Implementation
		protected void show(Activity activity, RewardedAdCallback callback) {
			// The reward, when given, comes before the close, both synchronously within show. Code
			// that reacts on close already knows whether the user was rewarded.
			if (rewards) {
				callback.onUserEarnedReward(RewardItem.DEFAULT_REWARD);
			}
			callback.onRewardedAdClosed();
		}
	}

	@Before
	public void setUp() {
		TestServer.start();
		app = App.getInstance();
		LoadedAd.rewards = true;
	}

	private ActivityController<MainActivity> openMain(MyInfo me) {
		TestServer.waitFor(() -> !app.mInitUsers.isEmpty()); // switch.do and initData.do are in
		MyUtils.toMainActivity(app, me);
		return Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
	}

	/** Whether the adapter's ad rotation is still scheduled. */
	public static boolean rotating(Object adapter) throws Exception {
		// Rotation is kept as what-0 messages on the adapter's private mHandler. hasMessages(0) is
		// true while a rotation step is pending.
		Field f = adapter.getClass().getDeclaredField("mHandler");
		f.setAccessible(true);
		return ((Handler) f.get(adapter)).hasMessages(0);
	}

	private static RecyclerView list(MainActivity main, int tab) {
		main.findViewById(tab).performClick();
		// Fragment index 2 is the pro tab and 3 the likes tab. Any other id, such as tab_home,
		// still taps that tab and returns the likes list, which callers ignore.
		return ((View) main.getSupportFragmentManager().getFragments().get(tab == R.id.tab_pro ? 2 : 3).getView()).findViewById(R.id.RecyclerView);
	}

	private static View row(RecyclerView rv, int position) {
		// measure(0, 0) then a 1080 by 20000 layout lets the RecyclerView bind every row. Without
		// a layout, findViewHolderForAdapterPosition finds no holder.
		rv.measure(0, 0);
		rv.layout(0, 0, 1080, 20000);
		return rv.findViewHolderForAdapterPosition(position).itemView;
	}

	/** Taps the row until something other than the pay screen opens, or nothing; returns that. */
	private Intent tapUntilNotPay(RecyclerView rv, int position, int payType) {
		// At most 10 taps. Every pay screen on the way must carry payType. The first intent that
		// is not a pay screen is returned, or null when a tap starts nothing.
		for (int i = 0; i < 10; i++) {
			row(rv, position).performClick();
			Intent intent = shadowOf(app).getNextStartedActivity();
			if (intent == null || !ActivityPayGoogle.class.getName().equals(intent.getComponent().getClassName()))
				return intent;
			assertEquals(payType, intent.getIntExtra(MyUtils.KEY_PAY_TYPE, 0));
		}
		throw new AssertionError("only pay screens");
	}

	@Test
	public void proTabLocksRowsForNonVipUntilAnAdIsWatched() throws Exception {
		MyInfo me = TestServer.signUp("Pro", 1); // the pro members are Anna and Lena
		TestServer.waitFor(() -> !app.mInitUsers.isEmpty());
		assertEquals(1, app.mSConf.getPvo()); // switch.do puts the pay card after the first member
		ActivityController<MainActivity> screen = openMain(me);
		MainActivity main = screen.get();
		RecyclerView rv = list(main, R.id.tab_pro);
		TestServer.waitFor(() -> rv.getAdapter().getItemCount() == 4); // header, Anna, card, Lena
		// The member before the card shows its details. The one after it has them hidden, locked
		// for a non-VIP.
		assertEquals(View.VISIBLE, row(rv, 1).findViewById(R.id.layout_info).getVisibility());
		assertEquals(View.INVISIBLE, row(rv, 3).findViewById(R.id.layout_info).getVisibility());
		// Position 2 is the pay card, recognised by its tv3 view.
		assertNotNull(row(rv, 2).findViewById(R.id.tv3));
		RecyclerView.ViewHolder anna = rv.findViewHolderForAdapterPosition(1);
		ImageView pic = anna.itemView.findViewById(R.id.pic);
		// Waits for the Glide request held in the view's tag, so the drawable is the loaded photo
		// and not a placeholder.
		TestServer.waitFor(((Request) pic.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag))::isComplete);
		Drawable photo = pic.getDrawable(); // hers
		((ProAdapter) rv.getAdapter()).getItem(0).getUserInfo().getImg().clear(); // the row, recycled for someone without photos
		rv.getAdapter().bindViewHolder(anna, 1);
		// Rebinding a holder for a user without photos must replace the drawable, so a recycled
		// row does not keep the previous user's picture.
		assertNotSame(photo, pic.getDrawable());

		row(rv, 2).performClick(); // the card
		assertEquals(MyUtils.KEY_PAY_TYPE_vip, shadowOf(app).getNextStartedActivity().getIntExtra(MyUtils.KEY_PAY_TYPE, 0));
		// A locked row opens the VIP pay screen until pcoa taps, then the ad, whose reward opens the profile.
		LoadedAd.rewards = false; // closed before the reward: nothing opens
		// With no reward, the ad's tap starts nothing and the row stays locked.
		assertNull(tapUntilNotPay(rv, 3, MyUtils.KEY_PAY_TYPE_vip));
		assertEquals(View.INVISIBLE, row(rv, 3).findViewById(R.id.layout_info).getVisibility());
		LoadedAd.rewards = true;
		// The pay-screen taps are used up, so this tap goes straight to the ad, and its reward
		// opens the member's space.
		row(rv, 3).performClick();
		Intent space = shadowOf(app).getNextStartedActivity();
		assertEquals(SpaceActivity.class.getName(), space.getComponent().getClassName());
		assertEquals("Lena", ((UserInfo) space.getSerializableExtra("user")).getNickname());
		assertEquals(View.VISIBLE, row(rv, 3).findViewById(R.id.layout_info).getVisibility());
		AdActivity adScreen = Robolectric.buildActivity(AdActivity.class).create().start().get(); // the ad's own screen
		app.onActivityResumed(adScreen);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals("", ((TextView) adScreen.findViewById(R.id.float_btn)).getText().toString()); // no chat hint

		app.getMyInfo().setVip(MyUtils.VIP_gold); // a VIP: back on the tab, no card, every member opens
		list(main, R.id.tab_home);
		list(main, R.id.tab_pro);
		// With VIP set, the list is the header and the two members, with no card, so the second
		// member moves to position 2.
		TestServer.waitFor(() -> rv.getAdapter().getItemCount() == 3);
		row(rv, 2).performClick();
		assertEquals("Lena", ((UserInfo) shadowOf(app).getNextStartedActivity().getSerializableExtra("user")).getNickname());

		ProAdapter ads = (ProAdapter) rv.getAdapter();
		ads.setAds(Collections.singletonList(null)); // the native ads arrived
		// Setting ads schedules the rotation. Destroying the activity must remove the pending
		// messages.
		assertTrue(rotating(ads));
		screen.destroy();
		assertFalse(rotating(ads));
	}

	@Test
	public void likesTabListsWhoLikedMeLockedUntilPaid() throws Exception {
		MyInfo fan = TestServer.signUp("Fan", 1);
		MyInfo me = TestServer.signUp("Liz", 2);
		ContentValues like = new ContentValues();
		like.put("uid", fan.getUid());
		like.put("cuid", me.getUid());
		like.put("status", 1);
		// Follow returns 1 for the stored like from the fan to the user.
		assertEquals(1, Util.Follow(like));
		MyUtils.getSharedPre_user(app).edit().putInt("lovecount", 3).commit();
		ActivityController<MainActivity> screen = openMain(me);
		MainActivity main = screen.get();
		TextView badge = main.findViewById(R.id.tab_like_num);
		// The badge reads the stored "lovecount" of 3.
		assertEquals("3", badge.getText().toString());

		RecyclerView rv = list(main, R.id.tab_like);
		// Opening the likes tab hides the badge.
		assertEquals(View.GONE, badge.getVisibility());
		// The single row is the fan.
		TestServer.waitFor(() -> rv.getAdapter().getItemCount() == 1);
		View toast = main.findViewById(R.id.love_toast);
		// While likes are unpaid, a banner over the list opens the like pay screen.
		assertEquals(View.VISIBLE, toast.getVisibility());
		toast.performClick();
		assertEquals(MyUtils.KEY_PAY_TYPE_like, shadowOf(app).getNextStartedActivity().getIntExtra(MyUtils.KEY_PAY_TYPE, 0));
		// The row opens like pay screens until a tap, through the rewarded ad, opens the fan's
		// space.
		Intent space = tapUntilNotPay(rv, 0, MyUtils.KEY_PAY_TYPE_like);
		assertEquals("Fan", ((UserInfo) space.getSerializableExtra("user")).getNickname());

		app.getMyInfo().setvLike(MyUtils.VIP_gold); // paid for likes: unlocked on the tab's return
		list(main, R.id.tab_home);
		list(main, R.id.tab_like);
		// The banner is gone once likes are paid.
		assertEquals(View.GONE, toast.getVisibility());

		LoveAdapter ads = (LoveAdapter) rv.getAdapter();
		ads.setAds(Collections.singletonList(null)); // the native ads arrived
		assertTrue(rotating(ads));
		screen.destroy();
		assertFalse(rotating(ads));
	}
}
