/*
 * Drives the main screen for a freshly signed-up user. The launch intent from
 * MyUtils.toMainActivity is captured and built into MainActivity. The test then checks the six tab
 * fragments, then the chat and likes badges. The badge checks run after the tab walk, and the
 * likes badge is checked last because tapping its tab hides it.
 */
package com.bit.quyue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.bit.cupid.R;
import com.bit.quyue.TestServer;
import com.bit.quyue.bean.MyInfo;
import com.bit.quyue.bean.UserInfo;
import com.bit.quyue.ct.FragDialog;
import com.bit.quyue.util.MyUtils;
import com.stone.card.CardFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void signedInUserGetsTheCardsTabEveryTabAndBadges() {
		TestServer.start();
		App app = App.getInstance();
		// commit, unlike apply, writes synchronously, so values stored by earlier runs are gone
		// before the screen reads them.
		MyUtils.getSharedPre_user(app).edit().clear().commit();
		MyInfo me = TestServer.signUp("Max", 1);
		MyUtils.toMainActivity(app, me);
		// Robolectric launches nothing itself. The intent is taken from the shadow application so
		// MainActivity gets the same extras, and setup carries it to resumed.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

		List<Fragment> tabs = main.getSupportFragmentManager().getFragments();
		// Index 1 is the invitation tab, per the kinds table below. Its name field shows the
		// signed-in user reached it.
		assertEquals("Max", ((FragMentInvitation) tabs.get(1)).my_name);
		Class<?>[] kinds = {CardFragment.class, FragMentInvitation.class, FragPro.class, FragLove.class, FragDialog.class, FragMy.class};
		int[] ids = {R.id.tab_home, R.id.tab_yue, R.id.tab_pro, R.id.tab_like, R.id.tab_chat, R.id.tab_my};
		// i = -1 checks the start state with no tap: Math.max(i, 0) expects the home tab (index 0)
		// shown. Each later i taps tab i and expects only fragment i visible and RESUMED. For
		// example, i = 3 taps tab_like and only the FragLove fragment may be resumed.
		for (int i = -1; i < ids.length; i++) {
			if (i >= 0) main.findViewById(ids[i]).performClick();
			for (int j = 0; j < ids.length; j++) {
				Fragment tab = tabs.get(j);
				assertSame(kinds[j], tab.getClass());
				boolean shown = j == Math.max(i, 0);
				assertEquals(shown, tab.isVisible());
				assertEquals(shown, tab.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED);
			}
		}

		TextView chats = main.findViewById(R.id.tab_chat_num), likes = main.findViewById(R.id.tab_like_num);
		assertEquals(View.GONE, chats.getVisibility());
		UserInfo ann = new UserInfo();
		ann.setUid("77");
		ann.setNickname("Ann");
		// Two messages from the same sender make the badge read 2, so it counts messages rather
		// than senders.
		MyUtils.sendUserMsgToChat(app, ann, "hi", 1);
		MyUtils.sendUserMsgToChat(app, ann, "there?", 1);
		assertEquals("2", chats.getText().toString());
		assertEquals(View.VISIBLE, chats.getVisibility());

		MyUtils.getSharedPre_user(app).edit().putInt("lovecount", 3).commit();
		app.sendBroadcast(new Intent(MyUtils.ACTION_love).putExtra("name", "Ann"));
		// The broadcast receiver runs on the main looper, which must be idled before the badge is
		// read. The 3 comes from the stored "lovecount", not from the broadcast.
		ShadowLooper.idleMainLooper();
		assertEquals("3", likes.getText().toString());
		main.findViewById(R.id.tab_like).performClick();
		assertEquals(View.GONE, likes.getVisibility());
	}
}
