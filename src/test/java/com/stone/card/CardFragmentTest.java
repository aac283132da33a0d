/*
 * Tests the card-swiping panel in MainActivity against the test server. Swipes and buttons like,
 * ignore, super-like or open profiles, and likes are checked both in DBService and in the server's
 * follow list. openCards and next are public static helpers. openCards signs up a man and waits
 * for app.mGoodSuper and for the panel's first card. next drains the app's started-activity queue
 * up to the first intent of a given class, so intents of other classes before it are lost. Each
 * test first calls open(), which fills the main, me and panel fields the other helpers rely on.
 */
package com.stone.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.MotionEvent;

import com.bit.cupid.R;
import com.bit.quyue.TestServer;
import com.bit.quyue.activity.ActivityPayGoogle;
import com.bit.quyue.activity.App;
import com.bit.quyue.activity.MainActivity;
import com.bit.quyue.activity.SpaceActivity;
import com.bit.quyue.bean.MyInfo;
import com.bit.quyue.bean.UserInfo;
import com.bit.quyue.db.DBService;
import com.bit.quyue.util.MyUtils;
import com.bit.quyue.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CardFragmentTest {
    private App app;
    private String me;
    private MainActivity main;
    private CardSlidePanel panel;

    @Before
    public void setUp() {
        TestServer.start();
        app = App.getInstance();
        // Removes the supershow key so each test starts with no stored value under it.
        MyUtils.getSharedPre_user(app).edit().remove(MyUtils.SHARE_KEY_supershow).apply();
    }

    /** Signs up a man and opens his cards tab as the app does, once the first page has come. */
    public static MainActivity openCards(App app) {
        MyInfo me = TestServer.signUp("Adam", 1);
        TestServer.waitFor(() -> !app.mGoodSuper.isEmpty()); // switch.do and initData.do
        MyUtils.toMainActivity(app, me);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next(MainActivity.class)).setup().get();
        CardSlidePanel panel = main.findViewById(R.id.image_slide_panel);
        TestServer.waitFor(() -> panel.getShowingData() != null);
        return main;
    }

    /** The next started activity of that class, skipping others. */
    public static Intent next(Class<?> c) {
        Intent i;
        // Each call takes the returned intent off the shadow's queue, so skipped intents are gone;
        // a null means the queue is empty.
        while ((i = shadowOf(App.getInstance()).getNextStartedActivity()) != null) {
            if (c.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    private void open() throws Exception {
        main = openCards(app);
        me = app.getMyInfo().getUid();
        panel = main.findViewById(R.id.image_slide_panel);
    }

    private UserInfo top() {
        TestServer.waitFor(() -> panel.getShowingData() != null);
        return panel.getShowingData();
    }

    private void drag(float dx) {
        // A down and an up with the same time stamps: dx 0 acts as a tap, and a full panel width
        // left or right as a swipe.
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100 + dx, 100, 0));
    }

    private void click(int id) {
        main.findViewById(id).performClick();
    }

    private boolean likes(String liker, String uid) {
        ContentValues v = new ContentValues();
        v.put("uid", uid);
        v.put("page", 1);
        // Reads page 1 of uid's follows from the server through Util.getFollows and looks for the
        // liker's uid there; later pages are never read.
        for (UserInfo u : Util.getFollows(app, v, null, 1, 1, false)) {
            if (u.getUid().equals(liker)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void cardsAreSwipedLikedAndOpened() throws Exception {
        MyInfo eve = TestServer.signUp("Eve", 2), fay = TestServer.signUp("Fay", 2), gia = TestServer.signUp("Gia", 2);
        open();
        UserInfo anna = top(); // the first bot, a pro user: a tap opens the pro tab
        drag(0);
        // The tap on the first card, a pro user, leaves the fragment at index 2 showing.
        assertFalse(main.getSupportFragmentManager().getFragments().get(2).isHidden());
        click(R.id.tab_home);
        // A swipe left across the full panel width passes on Anna without a like, which the last
        // assertion checks.
        drag(-panel.getWidth());
        // Ignored until Eve's card, loading later pages as fewer than 10 remain.
        for (int k = 0; !top().getUid().equals(eve.getUid()); k++) {
            // The loop gives up after 500 ignores, so a card that never comes fails the test
            // instead of hanging it.
            assertTrue(k < 500);
            click(R.id.layout_ignore);
        }
        // A swipe right likes Eve and brings up Fay, the next user to sign up.
        drag(panel.getWidth());
        assertEquals(fay.getUid(), top().getUid());
        click(R.id.layout_like);
        assertEquals(gia.getUid(), top().getUid());
        drag(0); // the profile; its like comes back as changeCard 1
        Intent space = next(SpaceActivity.class);
        assertEquals(gia.getUid(), ((UserInfo) space.getSerializableExtra("user")).getUid());
        // Returning changeCard 1 as the profile's result likes Gia, and with her gone the panel
        // shows no card.
        shadowOf(main).receiveResult(space, Activity.RESULT_OK, new Intent().putExtra("changeCard", 1));
        assertNull(panel.getShowingData());
        click(R.id.layout_super); // with no card left too
        assertNotNull(next(ActivityPayGoogle.class));
        for (MyInfo u : new MyInfo[]{eve, fay, gia}) {
            // Waits for each like to be stored locally before checking the server's list.
            TestServer.waitFor(() -> DBService.isFollow(me, u.getUid()));
            assertTrue(likes(me, u.getUid()));
        }
        // Anna was only tapped and swiped left, so she must not be among the liked.
        assertFalse(likes(me, anna.getUid()));
    }

    @Test
    public void paywallAfterFreeLikesForNonVipOnly() throws Exception {
        TestServer.signUp("Ivy", 2);
        open();
        // Setting the like count to the configured slide count marks the free likes as spent.
        app.mSlidLikeCount = app.mSConf.getSlidecount(); // the free likes are used up
        next(Activity.class); // none: drops the activities started so far
        click(R.id.layout_like); // even counts may still match
        assertNull(next(ActivityPayGoogle.class));
        click(R.id.layout_like);
        Intent pay = next(ActivityPayGoogle.class);
        // The second like past the free ones opens VIP pay for item 2.
        assertEquals(MyUtils.KEY_PAY_TYPE_vip, pay.getIntExtra(MyUtils.KEY_PAY_TYPE, 0));
        assertEquals(2, pay.getIntExtra(MyUtils.KEY_PAY_item, 0));
        // As a gold VIP, two more likes must open no pay screen.
        app.getMyInfo().setVip(MyUtils.VIP_gold);
        click(R.id.layout_like);
        click(R.id.layout_like);
        assertNull(next(ActivityPayGoogle.class));
    }

    private int superLeft() {
        ContentValues v = new ContentValues();
        v.put("uid", me);
        // Reads the super-like balance of the signed-up user from the server account.
        return Util.getMyAccount(v).getVsuper();
    }

    @Test
    public void superLikeCooldownAndPay() throws Exception {
        open();
        click(R.id.top_right); // none left: the super pay screen
        Intent pay = next(ActivityPayGoogle.class);
        assertEquals(MyUtils.KEY_PAY_TYPE_super, pay.getIntExtra(MyUtils.KEY_PAY_TYPE, 0));
        MyUtils.updateSuper(app, me, 2); // as a purchase of two does
        TestServer.waitFor(() -> superLeft() == 2);
        click(R.id.layout_super);
        TestServer.waitFor(() -> superLeft() == 1);
        // After one super like is spent, checkVSuperTime must return true for the cooldown that
        // follows.
        assertTrue(MyUtils.checkVSuperTime(app));
        click(R.id.top_right); // cooling down: nothing spent
        assertEquals(app.getString(R.string.vsuper_ing), ShadowToast.getTextOfLatestToast());
        // The local count stays at 1 and a card is still shown, since the click during the
        // cooldown spent nothing.
        assertEquals(1, app.getMyInfo().getvSuper());
        assertNotNull(top());
    }
}
