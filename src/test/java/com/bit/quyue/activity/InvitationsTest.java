/*
 * Robolectric tests of the invitation features against the local test server. They cover the
 * invitations tab with its type filter, refresh and paging, releasing an invitation through
 * ActivityEat, the details screen with join, chat and delete, and inviting a user from a profile.
 * Users come from TestServer.signUp, which saves the new user as signed in, so the last signUp in
 * a test decides whose view is shown. Setup and checks go straight to the server through Util
 * calls. next reads screen changes from the queue of started activities.
 */
package com.bit.quyue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bit.cupid.R;
import com.bit.quyue.TestServer;
import com.bit.quyue.bean.Account;
import com.bit.quyue.bean.Data_Response;
import com.bit.quyue.bean.Invitation;
import com.bit.quyue.bean.MyInfo;
import com.bit.quyue.bean.UserInfo;
import com.bit.quyue.ct.MessagesActivity;
import com.bit.quyue.ct.model.CDialog;
import com.bit.quyue.db.DBService;
import com.bit.quyue.util.MyUtils;
import com.bit.quyue.util.Util;
import com.bit.quyue.view.RefreshListView;
import com.google.pays.util.IabHelper;
import com.google.pays.util.PayManagerGoogle;
import com.google.pays.util.Purchase;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class InvitationsTest {
	private App app;

	@Before
	public void setUp() {
		TestServer.start();
		app = App.getInstance();
	}

	@Test
	public void listByTypeRefreshPagingAndRows() throws Exception {
		MyInfo owner = TestServer.signUp("Olga", 2);
		// Twelve invitations are more than the first page, which the assertions below show holds
		// ten rows.
		for (int i = 0; i < 12; i++)
			release(owner, MyUtils.INV_TYPE_bar, 1);
		MyInfo me = TestServer.signUp("Max", 1);
		View tab = invitationsTab(me);
		ListView list = tab.findViewById(R.id.invitation_listview);
		SwipeRefreshLayout swipe = tab.findViewById(R.id.swipeRefresh);
		TestServer.waitFor(() -> !swipe.isRefreshing());
		GridView bar = tab.findViewById(R.id.recycleView_bar);
		bar.performItemClick(null, 5, 5); // the "bar" tab
		TestServer.waitFor(() -> !swipe.isRefreshing());
		assertEquals(10, rows(list));
		for (int i = 0; i < 10; i++)
			assertEquals(MyUtils.INV_TYPE_bar, ((Invitation) list.getItemAtPosition(i)).getType());

		// Puts the last loaded row in view. The idle scroll state is then reported by hand, since
		// no real fling happens, and RefreshListView starts onLoadingMore.
		list.setSelection(9);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		((RefreshListView) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		TestServer.waitFor(() -> rows(list) >= 12);
		// Reads SwipeRefreshLayout's private listener by reflection and fires it as a pull would;
		// the list must drop back to one page of ten.
		field(swipe, "mListener", SwipeRefreshLayout.OnRefreshListener.class).onRefresh();
		TestServer.waitFor(() -> rows(list) == 10);

		tab.findViewById(R.id.top_left).performClick();
		assertNotNull(next(ActivityPayGoogle.class));
		// Builds a row straight from the adapter so that its avatar can be clicked; the avatar
		// opens the owner's profile.
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.head).performClick();
		assertEquals(owner.getUid(), ((UserInfo) next(SpaceActivity.class).getSerializableExtra("user")).getUid());
		// A row click opens the details screen with the invitation under "inv_obj".
		list.performItemClick(row, 0, 0);
		Invitation inv = (Invitation) next(Activity_Food_Details.class).getSerializableExtra("inv_obj");
		assertEquals(owner.getUid(), inv.getUid());
	}

	@Test
	public void releaseFromBoomMenu() throws Exception {
		MyInfo me = TestServer.signUp("Rita", 2);
		View tab = invitationsTab(me);
		tab.findViewById(R.id.relases_2).performClick();
		Dialog boom = ShadowDialog.getLatestDialog();
		((ViewGroup) ((ViewGroup) boom.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
		ActivityEat eat = Robolectric.buildActivity(ActivityEat.class, next(ActivityEat.class)).setup().get();

		View ok = eat.findViewById(R.id.top_right);
		// Each press with a field still empty shows a toast for the first one missing, in the
		// order place, time, description.
		ok.performClick();
		assertEquals(eat.getString(R.string.input_place), ShadowToast.getTextOfLatestToast());
		((EditText) eat.findViewById(R.id.location)).setText("Harbour Cafe");
		ok.performClick();
		assertEquals(eat.getString(R.string.please_choose_time), ShadowToast.getTextOfLatestToast());
		eat.findViewById(R.id.shijian).performClick();
		TestServer.waitFor(() -> eat.getSupportFragmentManager().findFragmentByTag("xxx") != null);
		DatePickerDialog picker = (DatePickerDialog) eat.getSupportFragmentManager().findFragmentByTag("xxx");
		// The month is zero-based here: 4 is May, matching the "2031-05-20" checked at the end.
		picker.onDayOfMonthSelected(2031, 4, 20);
		picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
		ok.performClick();
		assertEquals(eat.getString(R.string.input_des), ShadowToast.getTextOfLatestToast());
		((EditText) eat.findViewById(R.id.et_input)).setText("Dinner by the sea");
		eat.findViewById(R.id.rl_boy).performClick();
		eat.findViewById(R.id.AA).performClick();
		ok.performClick();
		// The screen finishes only after the release succeeds, so the server call is done before
		// the list is read.
		TestServer.waitFor(eat::isFinishing);

		// Rita is new, so her only invitation is the one just released.
		Invitation inv = myInvitations(me).get(0);
		assertEquals("Harbour Cafe", inv.getPlace());
		assertEquals("Dinner by the sea", inv.getTitle());
		assertEquals(MyUtils.INV_TYPE_food, inv.getType());
		assertEquals(MyUtils.INV_SEX_boy, inv.getYsex());
		assertEquals(MyUtils.INV_FEE_aa, inv.getFee());
		assertTrue(((TextView) eat.findViewById(R.id.time)).getText().toString().startsWith("2031-05-20"));
	}

	@Test
	public void detailsJoinChatAndOwnerDelete() throws Exception {
		MyInfo owner = TestServer.signUp("Dora", 2);
		// With the owner's fee type, the details show the i_pay text.
		Invitation inv = release(owner, MyUtils.INV_TYPE_movie, MyUtils.INV_FEE_my);
		MyInfo me = TestServer.signUp("Vic", 1);

		Activity_Food_Details details = details(inv);
		assertEquals(details.getString(R.string.i_pay), text(details, R.id.cost));
		assertEquals("Dora", text(details, R.id.name));
		details.findViewById(R.id.rl_interest).performClick(); // no join credits: the join pay screen
		Intent pay = next(ActivityPayGoogle.class);
		assertEquals(MyUtils.KEY_PAY_TYPE_join, pay.getIntExtra(MyUtils.KEY_PAY_TYPE, 0));

		giveJoins(me, 4);
		details.findViewById(R.id.rl_take_gift).performClick();
		TestServer.waitFor(details::isFinishing);
		// Waits until the server-side join count reads 1.
		TestServer.waitFor(() -> account(me).getVjoin() == 1);
		assertEquals(me.getUid(), joined(inv).get(0).getUid());

		Activity_Food_Details again = details(inv);
		// The chat button appears only after data has loaded for a user who has joined, so this
		// waits for it.
		TestServer.waitFor(() -> again.findViewById(R.id.rl_chat).getVisibility() == View.VISIBLE);
		again.findViewById(R.id.rl_chat).performClick();
		assertNotNull(next(MessagesActivity.class));

		// Saving the owner's info signs the owner in locally, so the details screen offers the
		// delete button.
		MyUtils.saveUserInfo(app, owner);
		Activity_Food_Details mine = details(inv);
		TestServer.waitFor(() -> text(mine, R.id.persons).equals(mine.getString(R.string.all_persons, 1)));
		mine.findViewById(R.id.top_right).performClick();
		// Confirms the delete in the dialog. The screen then finishes with RESULT_OK, and the
		// owner has no invitations left.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_md5_save).performClick();
		TestServer.waitFor(mine::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(mine).getResultCode());
		assertTrue(myInvitations(owner).isEmpty());
	}

	@Test
	public void inviteUserFromProfile() throws Exception {
		MyInfo other = TestServer.signUp("Lena", 2);
		MyInfo me = TestServer.signUp("Tom", 1);
		giveJoins(me, 3);
		// A hand-built profile user carrying only the id, nickname and images.
		UserInfo lena = new UserInfo();
		lena.setUid(other.getUid());
		lena.setNickname("Lena");
		lena.setImg(other.getImg());
		Intent intent = new Intent(app, SpaceActivity.class).putExtra("user", lena);
		SpaceActivity space = Robolectric.buildActivity(SpaceActivity.class, intent).setup().get();

		// No invitation yet: pick a type, then release it for her.
		space.findViewById(R.id.tv_space_pleass).performClick();
		TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_d20_send) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_d20_send).performClick();
		Intent eatIntent = next(ActivityEat.class);
		assertEquals(other.getUid(), ((UserInfo) eatIntent.getSerializableExtra("inv_user")).getUid());
		ActivityEat eat = Robolectric.buildActivity(ActivityEat.class, eatIntent).setup().get();
		((EditText) eat.findViewById(R.id.location)).setText("Karaoke Box");
		((EditText) eat.findViewById(R.id.et_input)).setText("Sing with me");
		// Calls the date callback directly instead of opening the picker.
		eat.onDateSet(null, 2031, 1, 2);
		eat.findViewById(R.id.top_right).performClick();
		TestServer.waitFor(eat::isFinishing);
		assertNotNull(next(MessagesActivity.class));
		// The signed-in info shows zero join credits after the invite.
		assertEquals(0, app.getMyInfo().getvJion());
		// The invitation's title appears in the last message of the local dialog with her.
		assertTrue(lastMessage(other).contains("Sing with me"));

		// With one: the list; no credits left, so it is paid for, then sent.
		space.findViewById(R.id.tv_space_pleass).performClick();
		TestServer.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.lv_yqyy) != null);
		ListView mine = ShadowDialog.getLatestDialog().findViewById(R.id.lv_yqyy);
		mine.performItemClick(null, 0, 0);
		ActivityPayGoogle pay = Robolectric.buildActivity(ActivityPayGoogle.class, next(ActivityPayGoogle.class)).setup().get();
		// A billing helper whose purchase always comes back complete. Its JSON echoes the sku and
		// the payload, which JSONObject.quote escapes as a JSON string.
		Object unpaid = billing(new IabHelper(null, null) {
			@Override
			protected Purchase purchaseOutcome(String itemType, String sku, String extraData) {
				try {
					return new Purchase(itemType, "{\"productId\":\"" + sku + "\",\"developerPayload\":" + org.json.JSONObject.quote(extraData) + "}", "sig");
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		try {
			pay.findViewById(R.id.dialog25_zfb_ll).performClick();
			TestServer.waitFor(pay::isFinishing);
		} finally {
			billing(unpaid);
		}
		assertNotNull(next(MessagesActivity.class));
	}

	/**
	 * Starts MainActivity from the intent that toMainActivity queues, switches to the invitations
	 * tab and returns that fragment's view.
	 */
	private View invitationsTab(MyInfo me) {
		MyUtils.toMainActivity(app, me);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next(MainActivity.class)).setup().get();
		main.findViewById(R.id.tab_yue).performClick();
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof FragMentInvitation)
				return f.getView();
		throw new AssertionError();
	}

	private Activity_Food_Details details(Invitation inv) {
		Intent intent = new Intent(app, Activity_Food_Details.class).putExtra("inv_obj", inv);
		return Robolectric.buildActivity(Activity_Food_Details.class, intent).setup().get();
	}

	/**
	 * Drains the started-activity queue up to the first intent for the given class; intents
	 * skipped on the way are consumed and lost.
	 */
	private static Intent next(Class<?> type) {
		Intent i;
		while ((i = shadowOf(App.getInstance()).getNextStartedActivity()) != null)
			if (type.getName().equals(i.getComponent().getClassName()))
				return i;
		throw new AssertionError("not started: " + type);
	}

	/**
	 * Leaves out the loading footer that RefreshListView adds.
	 */
	private static int rows(ListView list) {
		return list.getCount() - list.getFooterViewsCount();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Finds only fields declared on the object's own class, not on its superclasses.
	 */
	private static <T> T field(Object o, String name, Class<T> type) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return type.cast(f.get(o));
	}

	private Invitation release(MyInfo owner, int type, int fee) {
		ContentValues v = new ContentValues();
		v.put("uid", owner.getUid());
		v.put("sex", owner.getSex());
		v.put("type", type);
		v.put("place", "Old Town");
		// One day ahead, in milliseconds: 24 × 60 × 60 × 1000 = 86400000.
		v.put("ntime", System.currentTimeMillis() + 86400000L);
		v.put("fee", fee);
		v.put("ysex", 2);
		v.put("title", "Let's go");
		return Util.releaseInv_x(v);
	}

	private static List<Invitation> myInvitations(MyInfo me) {
		ContentValues v = new ContentValues();
		v.put("uid", me.getUid());
		return Util.getMyInvite(v);
	}

	private static List<Data_Response> joined(Invitation inv) {
		ContentValues v = new ContentValues();
		v.put("yid", inv.getYid());
		return Util.getApplyInUsers(v);
	}

	private static Account account(MyInfo me) {
		ContentValues v = new ContentValues();
		v.put("uid", me.getUid());
		return Util.getMyAccount(v);
	}

	/** Join credits bought earlier: stored on the server, then signed in again. */
	private void giveJoins(MyInfo me, int n) {
		ContentValues v = new ContentValues();
		v.put("uid", me.getUid());
		v.put("type", MyUtils.PARAMS_update_account_join);
		v.put("vjoin", n);
		Util.updateAccount(v);
		// Signs in again by uid, so the saved user info carries the new credit count.
		ContentValues login = new ContentValues();
		login.put("uid", me.getUid());
		login.put("psd", me.getPsd());
		login.put("type", MyUtils.LOGIN_TYPE_UID);
		MyUtils.saveUserInfo(app, Util.Login(login, app));
	}

	private static String lastMessage(MyInfo user) {
		CDialog d = DBService.getDialog(CDialog.buildId(user.getUid()));
		return d.getLastMessage().getText();
	}

	/** Puts a billing helper in place (a paid one for this test only); returns the one it replaced. */
	private static Object billing(Object helper) throws Exception {
		// The private instance field of the PayManagerGoogle singleton, replaced by reflection.
		Field f = PayManagerGoogle.class.getDeclaredField("mPayHelper");
		f.setAccessible(true);
		Object old = f.get(PayManagerGoogle.getInstance());
		f.set(PayManagerGoogle.getInstance(), helper);
		return old;
	}
}
