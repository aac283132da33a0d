/*
 * Stores a chat through the MyUtils send helpers the way the app's screens do, clears the session
 * cache, then reads dialogs, messages and follows back through DBService. The single test is one
 * ordered sequence. The dialog is fetched after the first two sends, and the photo and voice
 * messages are added to that dialog. The voice message's status is then changed by its stored id
 * and read again after another cache clear. The short sleeps put each send later in time than the
 * one before, and the log is expected back in send order.
 */
package com.bit.quyue.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bit.quyue.activity.App;
import com.bit.quyue.bean.Follow;
import com.bit.quyue.bean.UserInfo;
import com.bit.quyue.ct.model.CDialog;
import com.bit.quyue.ct.model.CMessage;
import com.bit.quyue.util.MyUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBServiceTest {

    /**
     * Builds a minimal user with a fixed age of 25, so only uid and nickname differ between the
     * users of the test.
     */
    private static UserInfo user(String uid, String name) {
        UserInfo u = new UserInfo();
        u.setUid(uid);
        u.setNickname(name);
        u.setAge(25);
        return u;
    }

    @Test
    public void chatIsStoredAndReadBack() throws Exception {
        App app = App.getInstance();
        app.setMyInfo(user("1", "Me"));
        UserInfo ann = user("2", "Ann");
        // The dialog id is built from Ann's uid "2", so every message with her falls into this one
        // dialog, and getDialogs later holds exactly one entry.
        String did = CDialog.buildId("2");

        // As the match screen, a bot reply and the chat screen store them.
        MyUtils.sendUserMsgToChat_my(app, ann, "hello", true);
        Thread.sleep(2);
        MyUtils.sendUserMsgToChat(app, ann, "hi there", 1);
        Thread.sleep(2);
        // The photo and voice helpers take a dialog rather than a user, so it has to be read after
        // the first sends have created it.
        CDialog dialog = DBService.getDialog(did);
        MyUtils.sendUserMsgToChat_photo_my(app, dialog, "/pics/a.jpg", true);
        Thread.sleep(2);
        MyUtils.sendUserMsgToChat_voice_my(app, dialog, "/caudio/v.amr", 4, false);
        app.gdb.clear(); // read back from SQLite, not from the session cache

        List<CDialog> dialogs = DBService.getDialogs();
        assertEquals(1, dialogs.size());
        assertEquals("Ann", dialogs.get(0).getDialogName());
        assertEquals(1, dialogs.get(0).getUnreadCount()); // only the incoming message counts
        assertEquals("2", dialogs.get(0).get_users().get(0).getId());
        // The dialog's last message is the voice message sent last, so its duration is the 4
        // passed to the voice helper.
        assertEquals(4, dialogs.get(0).getLastMessage().get_voice().getDuration());

        List<CMessage> log = DBService.getMessageLog(did);
        assertEquals(4, log.size());
        assertEquals("hello", log.get(0).getText());
        assertEquals("1", log.get(0).getUser().getId());
        assertEquals("hi there", log.get(1).getText());
        assertEquals("2", log.get(1).getUser().getId());
        assertEquals("/pics/a.jpg", log.get(2).getImageUrl());
        assertEquals("/caudio/v.amr", log.get(3).get_voice().getUrl());
        // The voice message was sent with false as its last argument, and that reads back as
        // status false.
        assertFalse(log.get(3).getStatus());

        // Updating by the stored id and clearing the cache again shows the new status was written
        // to the database, not only kept in memory.
        DBService.updateMessageLogState(log.get(3).get_id(), true);
        app.gdb.clear();
        assertTrue(DBService.getMessageLog(did).get(3).getStatus());

        // Two follows from user "1" for "2" and "3"; isFollow("1", "4") stays false because no
        // follow for "4" was added.
        DBService.addFollow("1", new Follow("2", null, "Ann", 2, 25, "si"), 0, null);
        DBService.addFollow("1", new Follow("3", null, "Bea", 2, 23, "si"), 0, null);
        assertTrue(DBService.isFollow("1", "2"));
        assertTrue(DBService.isFollow("1", "3"));
        assertFalse(DBService.isFollow("1", "4"));
    }
}
