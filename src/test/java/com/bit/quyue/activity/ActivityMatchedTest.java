/*
 * Robolectric tests of the matched screen, reached by liking cards against the local test server.
 * setUp opens the cards through CardFragmentTest.openCards and presses like twice. It keeps the
 * user shown after the first like, together with the ActivityMatched intent that the second like
 * starts. Each test builds ActivityMatched from that intent and checks the local chat log for that
 * user, which it reads through DBService by the dialog id from CDialog.buildId.
 */
package com.bit.quyue.activity;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.bit.cupid.R;
import com.bit.quyue.TestServer;
import com.bit.quyue.bean.Question;
import com.bit.quyue.bean.UserInfo;
import com.bit.quyue.ct.MessagesActivity;
import com.bit.quyue.ct.model.CDialog;
import com.bit.quyue.ct.model.CMessage;
import com.bit.quyue.db.DBService;
import com.bit.quyue.util.MyUtils;
import com.stone.card.CardFragmentTest;
import com.stone.card.CardSlidePanel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityMatchedTest {
    private App app;
    private UserInfo match;
    private Intent matched;

    /** The second right swipe always matches: the matched screen opens a second later. */
    @Before
    public void setUp() {
        // The method body is empty; calling it loads TestServer, whose static block starts the
        // server and sets the quyue.server property.
        TestServer.start();
        app = App.getInstance();
        MainActivity main = CardFragmentTest.openCards(app);
        CardSlidePanel panel = main.findViewById(R.id.image_slide_panel);
        main.findViewById(R.id.layout_like).performClick();
        // The first like can leave the panel empty for a while, so this waits until a card is on
        // top again before recording it.
        TestServer.waitFor(() -> panel.getShowingData() != null);
        match = panel.getShowingData();
        main.findViewById(R.id.layout_like).performClick();
        // Moves the looper clock one second on, so the delayed start of the matched screen comes
        // due.
        ShadowLooper.idleMainLooper(1, SECONDS);
        matched = CardFragmentTest.next(ActivityMatched.class);
        assertEquals(match.getUid(), ((UserInfo) matched.getSerializableExtra(MyUtils.INTENT_KEY_chat_obj)).getUid());
    }

    /**
     * Reads the log again on each call, so waitFor conditions see messages that arrive later.
     */
    private List<CMessage> chat() {
        return DBService.getMessageLog(CDialog.buildId(match.getUid()));
    }

    /** The replies data.txt gives getAI.do for this question. */
    private static List<String> answersTo(Question q) throws IOException {
        // The path is relative to the working directory. Lines are split on '|'; a "question" line
        // with this id in its second field gives its fifth field split on ';', so
        // "question|7|x|y|A;B" yields [A, B] for id 7.
        for (String line : Files.readAllLines(Paths.get("stubs/server/server/data.txt"))) {
            String[] f = line.split("\\|");
            if (f[0].equals("question") && f[1].equals(String.valueOf(q.getId()))) {
                return Arrays.asList(f[4].split(";"));
            }
        }
        throw new AssertionError("no answers for " + q.getQuestion());
    }

    @Test
    public void questionGoesToChatAndTheMatchReplies() throws IOException {
        ActivityMatched screen = Robolectric.buildActivity(ActivityMatched.class, matched).setup().get();
        RecyclerView chips = screen.findViewById(R.id.list_qu);
        Question q = app.mQuestion_match.get(0);
        // Tapping the first chip sends q and closes the screen; the question becomes the first
        // entry in the chat log.
        chips.getChildAt(0).performClick();
        assertTrue(screen.isFinishing());
        assertNotNull(CardFragmentTest.next(MessagesActivity.class));
        assertEquals(q.getQuestion(), chat().get(0).getText());
        // getAI.do's answer arrives as the match's message 7-16 s later; a scripted bot line may come beside it
        List<String> answers = answersTo(q);
        TestServer.waitFor(() -> {
            // Each poll moves the looper clock one second on, so replies due many seconds later
            // arrive well within waitFor's ten seconds of real time.
            ShadowLooper.idleMainLooper(1, SECONDS);
            return chat().stream().anyMatch(m -> m.getUser().getId().equals(match.getUid()) && answers.contains(m.getText()));
        });

        int served = app.mQuestion_match.size();
        List<UserInfo> first = app.mInitUsers;
        TestServer.signUp("Adam", 1); // a second sign-in fetches initData.do again: the same chips
        // Waits for the list reference to change, which shows that the fetch after sign-in has
        // finished.
        TestServer.waitFor(() -> app.mInitUsers != first);
        // A fresh screen reads the chips again, and their count must match the one served before.
        chips = Robolectric.buildActivity(ActivityMatched.class, matched).setup().get().findViewById(R.id.list_qu);
        assertEquals(served, chips.getAdapter().getItemCount());
    }

    @Test
    public void typedTextWaitsForPayAndClosingBringsAnOpener() {
        ActivityMatched screen = Robolectric.buildActivity(ActivityMatched.class, matched).setup().get();
        ((EditText) screen.findViewById(R.id.et_chat_con)).setText("Hello there");
        screen.findViewById(R.id.send).performClick();
        Intent chat = CardFragmentTest.next(MessagesActivity.class);
        assertTrue(chat.getBooleanExtra(MyUtils.INTENT_KEY_msg_pay, false)); // a non-VIP's text is kept unsent
        assertEquals("Hello there", chat().get(0).getText());
        // Status false marks the message as not yet sent.
        assertFalse(chat().get(0).getStatus());

        ActivityController<ActivityMatched> closed = Robolectric.buildActivity(ActivityMatched.class, matched).setup();
        closed.get().findViewById(R.id.cancel).performClick();
        // Closing through cancel and then destroying the activity, followed by eight seconds of
        // looper time, lets the opener arrive: a second message from the match, counted as unread.
        closed.pause().stop().destroy();
        ShadowLooper.idleMainLooper(8, SECONDS);
        assertEquals(2, chat().size());
        assertEquals(match.getUid(), chat().get(1).getUser().getId());
        assertEquals(1, DBService.getDialog(CDialog.buildId(match.getUid())).getUnreadCount());
    }
}
