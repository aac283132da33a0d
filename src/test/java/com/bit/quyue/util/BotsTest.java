/*
 * Runs the app's bot traffic against the test server. After sign-up, the bots like the user, send
 * scripted chats, place a video call and follow up once the matched screen closes. The tests check
 * broadcasts, tab badges, stored dialogs, follows and started activities. Bot work runs on
 * MyUtils$RandomMsgTask threads, whose static userList and quList fields hold the bots and the
 * scripts. The tests set those fields by reflection, and tearDown empties them and interrupts
 * every thread found inside that task. Time moves through the paused main looper for posted work,
 * and through real sleeps or interrupts for the bot threads.
 */
package com.bit.quyue.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bit.cupid.R;
import com.bit.quyue.TestServer;
import com.bit.quyue.activity.ActivityMatched;
import com.bit.quyue.activity.ActivityPayGoogle;
import com.bit.quyue.activity.ActivityVideo;
import com.bit.quyue.activity.App;
import com.bit.quyue.activity.MainActivity;
import com.bit.quyue.bean.MyInfo;
import com.bit.quyue.bean.Question;
import com.bit.quyue.bean.UserInfo;
import com.bit.quyue.ct.model.CDialog;
import com.bit.quyue.ct.model.CMessage;
import com.bit.quyue.db.DBService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BotsTest {
	private App app;

	@Before
	public void setUp() {
		TestServer.start();
		app = App.getInstance();
		// Clears the user preferences so stored counters such as "lovecount" start empty in each
		// test.
		MyUtils.getSharedPre_user(app).edit().clear().commit();
	}

	private MyInfo signIn(String name, int sex) {
		MyInfo me = TestServer.signUp(name, sex);
		TestServer.waitFor(() -> !app.mInitUsers.isEmpty()); // switch.do, initData.do; the bots are started
		return me;
	}

	private MainActivity openMain(MyInfo me) {
		MyUtils.toMainActivity(app, me);
		// MainActivity is built from the very intent that toMainActivity started, so it gets the
		// same extras the app would pass.
		return Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	/** Advances the clock by the given seconds, then lets the tasks it started finish. */
	private static void later(int seconds) {
		// After the clock jumps, 15 rounds of a 20 ms sleep followed by idling give background
		// threads about 300 ms to post results, and each round runs whatever they posted.
		ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
		for (int i = 0; i < 15; i++) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			ShadowLooper.idleMainLooper();
		}
	}

	private static void setScripts(Object bots, Object scripts) throws Exception {
		// The nested task class is loaded by name because the test can't refer to it directly.
		// Both fields are static, so they are set with a null target.
		Class<?> task = Class.forName(MyUtils.class.getName() + "$RandomMsgTask");
		for (Field field : new Field[]{task.getDeclaredField("userList"), task.getDeclaredField("quList")}) {
			field.setAccessible(true);
			// The two fields get separate values: userList receives the bots and quList the
			// scripts.
			field.set(null, field.getName().equals("userList") ? bots : scripts);
		}
	}

	/** As in a fresh process: the message tasks take new shuffled copies of the bots and the scripts. */
	private static void freshProcess() throws Exception {
		setScripts(null, null);
	}

	/** As at the end of the process: no bot goes on writing into the next test. */
	@After
	public void tearDown() throws Exception {
		// Empty lists rather than null, so the tasks don't take fresh copies again after the test
		// ends.
		setScripts(new ArrayList<>(), new ArrayList<>());
		// Scans every live thread's stack and interrupts those with a RandomMsgTask frame, which
		// wakes any that are asleep between messages.
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
			for (StackTraceElement frame : thread.getValue())
				if (frame.getClassName().endsWith("$RandomMsgTask"))
					thread.getKey().interrupt();
	}

	private List<Intent> broadcasts(String action) {
		List<Intent> list = new ArrayList<>();
		// Every broadcast the app sent during the test, filtered by action, in the order they were
		// sent.
		for (Intent intent : shadowOf(app).getBroadcastIntents())
			if (action.equals(intent.getAction()))
				list.add(intent);
		return list;
	}

	@Test
	public void botsLikeTheUserOnceEachWithinTheCapAndAVipGetsNoMessages() throws Exception {
		MyInfo me = signIn("Bea", 2); // the bots are Tom and Paul
		freshProcess();
		// As a gold VIP the user must get likes but no chats, which is why the dialog list is
		// still empty at the end.
		app.getMyInfo().setVip(MyUtils.VIP_gold);
		// The love count starts one below LoveAllMaxCount, so exactly one more like fits. If the
		// cap were 3, the count would start at 2, and three minutes of clock would bring a single
		// ACTION_love broadcast while the badge shows 3.
		MyUtils.getSharedPre_user(app).edit().putInt("lovecount", App.LoveAllMaxCount - 1).commit();
		MainActivity main = openMain(me);
		for (int i = 0; i < 3; i++)
			later(60);
		List<Intent> likes = broadcasts(MyUtils.ACTION_love); // one more, up to the cap in all
		assertEquals(1, likes.size());
		TextView badge = main.findViewById(R.id.tab_like_num);
		assertEquals(String.valueOf(App.LoveAllMaxCount), badge.getText().toString());
		assertEquals(app.getString(R.string.main_liked_you, likes.get(0).getStringExtra("name")), ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.tab_like).performClick();
		// Opening the like tab hides its badge.
		assertEquals(View.GONE, badge.getVisibility());

		MyUtils.getInitUsers(app, me); // the next sign-in: the other bot, no bot twice
		for (int i = 0; i < 14; i++)
			later(60);
		// Fourteen more minutes bring the second bot's like, and the badge counts only the likes
		// since the tab was opened, so it reads "1".
		assertEquals(2, broadcasts(MyUtils.ACTION_love).size());
		assertEquals("1", badge.getText().toString());
		// Each bot now in mInitUsers follows the user in storage.
		for (UserInfo bot : app.mInitUsers)
			assertTrue(DBService.isFollow(bot.getUid(), me.getUid()));
		assertTrue(DBService.getDialogs().isEmpty());
		RecyclerView likers = openMain(me).findViewById(R.id.RecyclerView);
		// A freshly opened MainActivity lists both likers once its adapter holds 2 items.
		TestServer.waitFor(() -> likers.getAdapter().getItemCount() == 2);
	}

	@Test
	public void botScriptsArriveAsChatsAndTheVideoCallLeadsToPay() throws Exception {
		MyInfo me = signIn("Max", 1);
		freshProcess();
		// Only scripts containing "-1" are kept, so whichever order the shuffle gives, the first
		// script run is one of those.
		app.mHS.removeIf(script -> !script.contains("-1")); // the shuffle brings up the video script
		MainActivity main = openMain(me);
		later(30);
		TextView badge = main.findViewById(R.id.tab_chat_num);
		// The first script line arrives as a single unread chat, with the first line of the first
		// remaining script as its text, sent under the dialog's name.
		TestServer.waitFor(() -> "1".equals(badge.getText().toString()));
		CDialog dialog = DBService.getDialogs().get(0);
		assertEquals(1, dialog.getUnreadCount());
		List<CMessage> log = DBService.getMessageLog(dialog.getId());
		assertEquals(app.mHS.get(0).get(0), log.get(0).getText());
		assertEquals(dialog.getDialogName(), log.get(0).get_user().getName());

		long end = System.currentTimeMillis() + 45000; // the script's own pause, 10 to 39 s
		// Polls every 100 ms, for at most 45 s, until the bot's call starts an activity.
		while (shadowOf(app).peekNextStartedActivity() == null && System.currentTimeMillis() < end)
			Thread.sleep(100);
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(ActivityVideo.class.getName(), call.getComponent().getClassName());
		// This first build runs with no ringtone set and must get through setup and teardown
		// without a media source.
		Robolectric.buildActivity(ActivityVideo.class, call).setup().pause().stop().destroy(); // a silent device: no ringtone
		Uri ringtone = Uri.parse("content://media/internal/audio/media/1"); // the device's ringtone
		Settings.System.putString(app.getContentResolver(), Settings.System.RINGTONE, ringtone.toString());
		// A 1000 ms media entry is registered for that URI so the second ActivityVideo can prepare
		// and play the ringtone.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ringtone), new ShadowMediaPlayer.MediaInfo(1000, 0));
		ActivityController<ActivityVideo> video = Robolectric.buildActivity(ActivityVideo.class, call).setup();
		video.get().findViewById(R.id.video).performClick();
		Intent pay = shadowOf(app).getNextStartedActivity();
		assertEquals(ActivityPayGoogle.class.getName(), pay.getComponent().getClassName());
		// Taking the call opens the pay screen for item 1.
		assertEquals(1, pay.getIntExtra(MyUtils.KEY_PAY_item, -1));
		video.get().findViewById(R.id.cancel).performClick();
		video.pause().stop().destroy();
		log = DBService.getMessageLog(dialog.getId());
		// Cancelling the call stores a system message with the video_msg_cancel text as the
		// dialog's second entry.
		assertEquals(app.getString(R.string.video_msg_cancel), log.get(1).get_system().getContent());
	}

	@Test
	public void closingTheMatchedScreenBringsAnOpenerAndLaterAnEmoticon() throws Exception {
		MyInfo me = signIn("Ned", 1);
		MainActivity main = openMain(me);
		UserInfo bot = app.mInitUsers.get(0);
		MyUtils.toMatched(app, bot);
		ActivityController<ActivityMatched> matched = Robolectric.buildActivity(ActivityMatched.class, shadowOf(app).getNextStartedActivity()).setup();
		matched.get().findViewById(R.id.cancel).performClick();
		matched.pause().stop().destroy();
		// Eight seconds of main-looper time after the matched screen closes must bring exactly one
		// opener message.
		ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
		List<CMessage> log = DBService.getMessageLog(CDialog.buildId(bot.getUid()));
		assertEquals(1, log.size());
		String opener = log.get(0).getText();
		boolean question = false;
		for (Question q : app.mQuestion_chatter)
			question |= q.getQuestion().equals(opener);
		// The opener is either one of the chatter questions or an emoticon code: "[" then f or g,
		// digits, then "]".
		assertTrue(opener, question || opener.matches("\\[[fg]\\d+]"));
		// The chat tab's badge counts that one incoming message.
		assertEquals("1", ((TextView) main.findViewById(R.id.tab_chat_num)).getText().toString());

		// The follow-up comes 60 to 89 s later: the sleeping thread is woken rather than waited for.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getClass().getName().startsWith(MyUtils.class.getName() + "$"))
				thread.interrupt();
		// Once woken, the bot thread stores the follow-up as the second message, which must also
		// be an emoticon code.
		TestServer.waitFor(() -> DBService.getMessageLog(CDialog.buildId(bot.getUid())).size() == 2);
		assertTrue(DBService.getMessageLog(CDialog.buildId(bot.getUid())).get(1).getText().matches("\\[[fg]\\d+]"));
	}
}
