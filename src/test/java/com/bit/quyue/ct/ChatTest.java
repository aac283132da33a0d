/*
 * Exercises the chat list and conversation screens under Robolectric against TestServer, with a
 * freshly signed-up user for each test. Peers are built locally with unique uids. Messages are
 * read back through DBService by dialog id, so assertions check both the stored log and the
 * rendered RecyclerView rows. Screens are chained by taking the next started intent with
 * CardFragmentTest.next and building the activity from it. The tests cover list order and unread
 * badges on the chat tab, sending text, emoji, photo and voice messages, and holding a non-VIP's
 * message unsent until it is paid for or rewarded.
 */
package com.bit.quyue.ct;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bit.cupid.R;
import com.bit.quyue.TestServer;
import com.bit.quyue.activity.ActivityPayGoogle;
import com.bit.quyue.activity.App;
import com.bit.quyue.activity.MainActivity;
import com.bit.quyue.activity.ProLikesTest;
import com.bit.quyue.activity.SignInTest;
import com.bit.quyue.adapter.MsgLikeAdapter;
import com.bit.quyue.adapter.MyDialogsAdapter;
import com.bit.quyue.bean.MyInfo;
import com.bit.quyue.bean.UserInfo;
import com.bit.quyue.ct.model.CDialog;
import com.bit.quyue.ct.model.CMessage;
import com.bit.quyue.db.DBService;
import com.bit.quyue.event.Ev_ad_ok;
import com.bit.quyue.event.Ev_adm_show;
import com.bit.quyue.util.MyUtils;
import com.bumptech.glide.request.Request;
import com.lqr.audio.AudioPlayManager;
import com.lqr.audio.AudioRecordManager;
import com.stone.card.CardFragmentTest;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private App app;
    private MyInfo me;

    @Before
    public void setUp() {
        TestServer.start();
        app = App.getInstance();
        me = TestServer.signUp("Ann", 2);
        // Waits until the liked list has filled, so the app's startup load is done before a test
        // touches it.
        TestServer.waitFor(() -> !app.mGoodLike.isEmpty()); // initData.do
        // Granted together so camera, voice and gallery actions don't stop at permission requests.
        shadowOf(app).grantPermissions(CAMERA, RECORD_AUDIO, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
    }

    private static UserInfo peer(String name) {
        UserInfo u = new UserInfo();
        // A nanoTime uid gives each peer, and so each dialog, a fresh id in every test.
        u.setUid(String.valueOf(System.nanoTime()));
        u.setNickname(name);
        u.setAge(30);
        return u;
    }

    private static List<CMessage> log(UserInfo u) {
        // The log is oldest first: index 0 is the first message sent. The conversation list, by
        // contrast, shows the newest at position 0.
        return DBService.getMessageLog(CDialog.buildId(u.getUid()));
    }

    private static View row(RecyclerView list, int position) {
        // Idles first so pending layout binds the row; otherwise the view holder could be missing.
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger on a bubble: the clickable bubble takes it, else the row. */
    private static void tap(View row) {
        // Rows without a bubble view fall back to the row itself.
        View bubble = row.findViewById(R.id.rootview);
        (bubble != null ? bubble : row).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static Activity host() {
        // A bare activity serves as the context for starting a chat, as a profile screen would.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private MessagesActivity chat(Intent intent) {
        return Robolectric.buildActivity(MessagesActivity.class, intent).setup().get();
    }

    @Test
    public void chatListShowsDialogsNewestFirstAndOpeningOneClearsItsUnread() throws Exception {
        UserInfo bea = peer("Bea"), cid = peer("Cid");
        MyUtils.sendUserMsgToChat(app, bea, "hi [f1]", 1);
        // The sleep keeps Cid's message strictly later, so Cid's dialog sorts first.
        Thread.sleep(5);
        MyUtils.sendUserMsgToChat_photo(app, cid, "http://x/p.png", 1);
        MyUtils.toMainActivity(app, me);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, CardFragmentTest.next(MainActivity.class)).setup();
        MainActivity main = screen.get();
        main.findViewById(R.id.tab_chat).performClick();
        TextView badge = main.findViewById(R.id.tab_chat_num);
        // 2 is one unread message in each of the two dialogs.
        assertEquals("2", badge.getText().toString());

        RecyclerView dialogs = main.findViewById(R.id.dialogsList);
        View r0 = row(dialogs, 0), r1 = row(dialogs, 1);
        assertEquals("Cid", ((TextView) r0.findViewById(R.id.dialogName)).getText().toString());
        assertNotNull(((TextView) r0.findViewById(R.id.dialogLastMessage)).getCompoundDrawables()[0]); // photo mark
        assertEquals("Bea", ((TextView) r1.findViewById(R.id.dialogName)).getText().toString());
        Spanned last = (Spanned) ((TextView) r1.findViewById(R.id.dialogLastMessage)).getText();
        // The "[f1]" token must render as exactly one image span.
        assertEquals(1, last.getSpans(0, last.length(), ImageSpan.class).length);
        assertEquals("1", ((TextView) r1.findViewById(R.id.dialogUnreadBubble)).getText().toString());

        // the pro strip: its likes header leads a non-VIP to the like pay screen, a like-VIP to the likes tab
        RecyclerView pros = main.findViewById(R.id.list_like);
        TestServer.waitFor(() -> pros.getAdapter().getItemCount() > 1); // getProUserList.do
        RecyclerView.ViewHolder pro = pros.findViewHolderForAdapterPosition(1);
        ImageView icon = pro.itemView.findViewById(R.id.icon);
        // Waits for Glide's request on the icon to finish, so the drawable read next is the loaded
        // photo.
        TestServer.waitFor(((Request) icon.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag))::isComplete);
        Drawable photo = icon.getDrawable(); // the pro's
        ((MsgLikeAdapter) pros.getAdapter()).getItem(1).getUserInfo().getImg().clear(); // the row, recycled for someone without photos
        pros.getAdapter().bindViewHolder(pro, 1);
        // Rebinding after the photos are cleared must replace the drawable, so a recycled row
        // never shows the previous pro's picture.
        assertNotSame(photo, icon.getDrawable());
        // Position 0 is the likes header.
        row(pros, 0).performClick();
        assertNotNull(CardFragmentTest.next(ActivityPayGoogle.class));
        app.getMyInfo().setvLike(MyUtils.VIP_gold);
        row(pros, 0).performClick();
        // Full alpha on the likes tab marks it as the selected tab.
        assertEquals(1f, main.findViewById(R.id.tab_like).getAlpha(), 0);
        main.findViewById(R.id.tab_chat).performClick();

        r1.performClick();
        // Opening Bea's dialog drops the badge from 2 to 1 and clears her unread count in the
        // database.
        assertEquals("1", badge.getText().toString());
        assertEquals(0, DBService.getDialog(CDialog.buildId(bea.getUid())).getUnreadCount());
        MessagesActivity chat = chat(CardFragmentTest.next(MessagesActivity.class));
        assertEquals(1 + 1, ((RecyclerView) chat.findViewById(R.id.messagesList)).getAdapter().getItemCount()); // and its date header
        ((EditText) chat.findViewById(R.id.input)).setText("hey");
        chat.findViewById(R.id.send).performClick();
        app.gdb.clear(); // the next start lists Bea first
        assertEquals("Bea", DBService.getDialogs().get(0).getDialogName());

        MyDialogsAdapter<?> ads = (MyDialogsAdapter<?>) dialogs.getAdapter();
        ads.setAds(Collections.singletonList(null)); // the native ads arrived
        // ProLikesTest.rotating must report rotation once ads are set, and no rotation after the
        // screen is destroyed.
        assertTrue(ProLikesTest.rotating(ads));
        screen.destroy();
        assertFalse(ProLikesTest.rotating(ads));
    }

    @Test
    public void conversationSendsTextPhotoAndVoice() throws Exception {
        File pic = new File(app.getCacheDir(), "c.png");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SignInTest.Gallery.files.clear();
        SignInTest.Gallery.files.add(pic.getPath());
        Robolectric.setupContentProvider(SignInTest.Gallery.class, "media");
        MyUtils.getSharedPre_info(app).edit().putInt("try_msg", 1).apply(); // one free trial left
        UserInfo bea = peer("Bea");
        MyUtils.toMainActivity(app, me);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, CardFragmentTest.next(MainActivity.class)).setup().get();
        MyUtils.toChat(host(), bea); // a profile's chat button
        MessagesActivity chat = chat(CardFragmentTest.next(MessagesActivity.class));
        RecyclerView list = chat.findViewById(R.id.messagesList);

        EditText input = chat.findViewById(R.id.input);
        input.setText("ab");
        // Deleting one character leaves "b", so the send button must still show.
        input.getText().delete(0, 1);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.send).getVisibility());
        input.setText("");
        chat.findViewById(R.id.emoji).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.emotionview).getVisibility());
        GridView grid = (GridView) ((ViewPager) chat.findViewById(R.id.vp_emotion)).getChildAt(0);
        // The first emoji cell inserts the "[f0]" token at the cursor.
        grid.performItemClick(null, 0, 0);
        input.append(" hi");
        chat.findViewById(R.id.send).performClick();
        assertEquals("[f0] hi", log(bea).get(0).getText());
        // The message counts as sent through the one free trial.
        assertTrue(log(bea).get(0).getStatus());
        assertEquals("", input.getText().toString());
        // getAI.do's answer comes 7-16 s later as Bea's message
        TestServer.waitFor(() -> {
            // Each poll advances the clock by one second, until the delayed reply has been stored.
            ShadowLooper.idleMainLooper(1, SECONDS);
            return log(bea).size() == 2;
        });
        assertEquals(bea.getUid(), log(bea).get(1).getUser().getId());
        // Two messages plus the date header.
        assertEquals(2 + 1, list.getAdapter().getItemCount());
        assertEquals(0, DBService.getDialog(CDialog.buildId(bea.getUid())).getUnreadCount()); // read as it came
        ShadowLooper.idleMainLooper();
        int unread = 0; // the bots' messages meanwhile
        // The badge must equal the sum of unread counts over every dialog, including the bots'
        // messages.
        for (CDialog d : DBService.getDialogs()) {
            unread += d.getUnreadCount();
        }
        assertEquals(String.valueOf(unread), ((TextView) main.findViewById(R.id.tab_chat_num)).getText().toString());

        app.getMyInfo().setVip(MyUtils.VIP_gold);
        chat.findViewById(R.id.photo).performClick();
        ShadowLooper.idleMainLooper();
        // The picker is a fragment found by its tag; cell 0 is the single gallery file.
        GridView pick = chat.getSupportFragmentManager().findFragmentByTag("tedbottompicker").getView().findViewById(R.id.tedpicker_grid);
        pick.performItemClick(null, 0, 0);
        // Index 2 is the photo message, stored with its local path.
        assertEquals(pic.getPath(), log(bea).get(2).getImageUrl());
        // Row 0 is the newest message, the photo.
        tap(row(list, 0));
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the image preview

        AudioRecordManager rec = AudioRecordManager.getInstance(app);
        View hold = chat.findViewById(R.id.audio);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Reads the recorder's private target file by reflection and creates it, so the release
        // finds a file to send.
        Field f = AudioRecordManager.class.getDeclaredField("mFile");
        f.setAccessible(true);
        File voice = (File) f.get(rec);
        assertTrue(voice.createNewFile());
        // Holding for three seconds of clock time gives a duration of 3.
        ShadowLooper.idleMainLooper(3, SECONDS);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(3, log(bea).get(3).get_voice().getDuration());
        assertTrue(log(bea).get(3).getStatus());
        Uri uri = Uri.fromFile(voice);
        // A 3000 ms entry for the file's data source lets the shadow media player prepare and play
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(3000, 0));
        View bubble = row(list, 0);
        tap(bubble);
        // Tapping the newest row, the voice bubble, must play its file and start the bubble's
        // animation.
        assertEquals(uri, AudioPlayManager.getInstance().getPlayingUri());
        assertTrue(((AnimationDrawable) ((ImageView) bubble.findViewById(R.id.iv_voice)).getDrawable()).isRunning());
    }

    @Test
    public void unsentUntilPaidOrRewarded() throws Exception {
        // No free trials, so sends are held back.
        MyUtils.getSharedPre_info(app).edit().putInt("try_msg", 0).apply();
        UserInfo bea = peer("Bea");
        MyUtils.toChat(host(), bea, true); // the matched screen, for a non-VIP
        ActivityController<MessagesActivity> c = Robolectric.buildActivity(MessagesActivity.class, CardFragmentTest.next(MessagesActivity.class)).setup();
        MessagesActivity chat = c.get();
        // The matched screen opens the pay screen at once.
        assertNotNull(CardFragmentTest.next(ActivityPayGoogle.class));
        ((EditText) chat.findViewById(R.id.input)).setText("hello");
        chat.findViewById(R.id.send).performClick();
        CMessage msg = log(bea).get(0);
        assertFalse(msg.getStatus());
        assertNotNull(CardFragmentTest.next(ActivityPayGoogle.class));
        c.pause().stop().restart().start().resume(); // back from the pay screen
        // Coming back from the pay screen must not open it again.
        assertNull(CardFragmentTest.next(ActivityPayGoogle.class));
        RecyclerView list = chat.findViewById(R.id.messagesList);
        // The unsent marker shows on the newest row.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.message_no_send).getVisibility());

        // a chat begun from a profile can be reopened from the list after a restart
        app.gdb.clear();
        // The chat is opened by message key alone, with the cache cleared, so the dialog must be
        // found from storage.
        ActivityController<MessagesActivity> again = Robolectric.buildActivity(MessagesActivity.class,
                new Intent(app, MessagesActivity.class).putExtra(MyUtils.INTENT_KEY_msg_key, msg.getDid())).setup();
        assertFalse(again.get().isFinishing());
        again.destroy();

        // the rewarded ad's reward sends it, and the bot answers
        Ev_adm_show shown = new Ev_adm_show(1004);
        shown.getData().put("msg", msg);
        // The reward event carries the held message in the show event's data; posting it sends
        // that message.
        EventBus.getDefault().post(Ev_ad_ok.createFromShow(shown));
        assertTrue(log(bea).get(0).getStatus());
        ShadowLooper.idleMainLooper(1, SECONDS);
        // After a second of clock time the row drops its unsent marker.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.message_no_send).getVisibility());
        TestServer.waitFor(() -> {
            ShadowLooper.idleMainLooper(1, SECONDS);
            return log(bea).size() == 2;
        });

        // a VIP's tap on an unsent message sends it
        ((EditText) chat.findViewById(R.id.input)).setText("again");
        chat.findViewById(R.id.send).performClick();
        // With no trials left and the reward spent, a new message is held again.
        assertFalse(log(bea).get(2).getStatus());
        app.getMyInfo().setVip(MyUtils.VIP_gold);
        // Once the user is a VIP, tapping the newest row sends the held message.
        tap(row(list, 0));
        assertTrue(log(bea).get(2).getStatus());
    }
}
