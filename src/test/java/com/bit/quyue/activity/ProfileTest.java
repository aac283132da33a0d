/*
 * Tests the profile ("space") screens, the album and photo upload, the local picture picker, the
 * album viewer and avatar cropping, all against the test server. Helpers post raw API calls, open
 * the activity that a screen started by parcelling its intent, and hand a finished screen's result
 * back to its caller. Another helper seeds MediaStore with small JPEGs and grants storage
 * permissions. Several tests walk chained screens, main to space to picker, passing results back
 * one step at a time.
 */
package com.bit.quyue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.bit.cupid.R;
import com.bit.quyue.TestServer;
import com.bit.quyue.bean.Invitation;
import com.bit.quyue.bean.MyInfo;
import com.bit.quyue.bean.UserInfo;
import com.bit.quyue.corp.ClipImageActivity;
import com.bit.quyue.ct.MessagesActivity;
import com.bit.quyue.ct.model.CDialog;
import com.bit.quyue.db.DBService;
import com.bit.quyue.gdb.FollowDao;
import com.bit.quyue.util.HttpUtils;
import com.bit.quyue.util.MyUtils;
import com.bit.quyue.util.UpFile;
import com.bit.quyue.util.Util;
import com.stone.card.CardSlidePanel;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SignInTest.NumericAddress.class) // the OSS SDK puts to the replacement at localhost
public class ProfileTest {
    private App app;

    @Before
    public void setUp() {
        TestServer.start();
        app = App.getInstance();
    }

    /**
     * Takes alternating key and value arguments, stores each value as String.valueOf, and posts to
     * Util.baseurl plus the api name. The response text is returned. An odd argument count fails
     * indexing the missing last value.
     */
    private static String post(String api, Object... kv) {
        ContentValues p = new ContentValues();
        for (int i = 0; i < kv.length; i += 2) {
            p.put((String) kv[i], String.valueOf(kv[i + 1]));
        }
        return HttpUtils.httpPost(Util.baseurl + api, p);
    }

    private MainActivity main(MyInfo me) {
        MyUtils.toMainActivity(app, me);
        // Same launch pattern as MainActivityTest: the captured start intent is built into
        // MainActivity.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** Opens the screen the activity started last, with a copy of its intent as Android would. */
    public static <T extends Activity> T open(Activity from, Class<T> type) {
        // peek leaves the intent queued, so getNextStartedActivity on the app still sees it later.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds the parcel before reading; otherwise createFromParcel would start at the end.
        // The round trip turns Serializable extras into new objects, so the new screen never
        // shares the caller's instances.
        parcel.setDataPosition(0);
        return Robolectric.buildActivity(type, Intent.CREATOR.createFromParcel(parcel)).setup().get();
    }

    /** Hands a finished screen's result back to the one that started it. */
    public static void back(Activity from, Activity done) {
        assertTrue(done.isFinishing());
        // Delivers to the caller's onActivityResult, using the finished screen's own intent to
        // match the request, with its result code and data.
        shadowOf(from).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** The picker's grid once MediaStore has been read: the camera tile, then the pictures. */
    public static GridView pictures(LocalPicChoiceActivity picker) {
        GridView grid = picker.findViewById(R.id.gv_lpd);
        // The adapter is set only after the MediaStore scan, hence the wait.
        TestServer.waitFor(() -> grid.getAdapter() != null);
        return grid;
    }

    public static void tapTile(GridView grid, int i) {
        // The tile view comes from the adapter's getView, and position and id are both i. Index 0
        // is the camera tile, so 1 is the first picture.
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void tap(View v) {
        // A DOWN then an UP at (5, 5) with zero times: a tap without movement, for views such as
        // the card panel that read raw touches.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** Pictures saved to the device's MediaStore, as a gallery app would. */
    public static void mediaStore(int count) throws Exception {
        // Each pass inserts a row and queries it back to read the file path in DATA. It creates
        // the parent folders and writes a 60 by 40 JPEG there, so the stored row points at a real
        // image.
        ContentResolver resolver = App.getInstance().getContentResolver();
        for (int i = 0; i < count; i++) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DISPLAY_NAME, "pic" + i + ".jpg");
            row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            Cursor c = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row), null, null, null, null);
            c.moveToFirst();
            File file = new File(c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA)));
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The me tab's space row opens one's own space, its album loaded. */
    private static SpaceActivity ownSpace(MainActivity main) {
        main.findViewById(R.id.tab_my).performClick();
        // Callers sign up as "Cat", and the me tab shows that name with the age.
        assertEquals("Cat, 25", text(main, R.id.tv_name));
        main.findViewById(R.id.ll_space).performClick();
        SpaceActivity space = open(main, SpaceActivity.class);
        // The album adapter is set once the space has loaded.
        TestServer.waitFor(() -> ((GridView) space.findViewById(R.id.gv_sp)).getAdapter() != null);
        return space;
    }

    @Test
    public void anotherUsersSpaceFromACard() throws Exception {
        MyInfo ann = TestServer.signUp("Ann", 2);
        app.getMyInfo().setvJion(1); // one join credit, bought earlier
        MainActivity main = main(ann);
        CardSlidePanel panel = main.findViewById(R.id.image_slide_panel);
        TestServer.waitFor(() -> panel.getShowingData() != null);
        // A pro user's card is skipped by changing card until a non-pro user shows.
        while (MyUtils.checkPro(panel.getShowingData())) {
            panel.changeCard(0); // a pro user's card opens the pro tab instead
        }
        UserInfo him = panel.getShowingData();
        // One invitation for the shown user, so his space lists a row with a join button.
        post("releaseInvitation.do", "uid", him.getUid(), "type", 2, "title", "Picnic", "fee", 0, "ysex", 1);

        tap(panel);
        SpaceActivity space = open(main, SpaceActivity.class);
        // Waits until the space has loaded this user's data.
        TestServer.waitFor(() -> text(space, R.id.tv_sp_username).startsWith(him.getNickname() + ", " + him.getAge()));
        assertTrue(text(space, R.id.tv_sp_add).length() > 0);
        assertTrue(text(space, R.id.tv_sp_distance).endsWith("km"));
        assertTrue(text(space, R.id.sp_ab_content).length() > 0);
        Banner banner = space.findViewById(R.id.iv_space_bg);
        // The banner's pager has one page per image of the user.
        assertEquals(him.getImg().size(), ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());

        ListView invites = space.findViewById(R.id.lv_sp_yaoyue);
        View row = invites.getAdapter().getView(0, null, invites);
        assertEquals("Picnic", ((TextView) row.findViewById(R.id.tv_invite_title)).getText().toString());
        row.findViewById(R.id.invite_join).performClick();
        // Joining spends the join credit set above; the button then reads joined.
        TestServer.waitFor(() -> ((TextView) invites.getAdapter().getView(0, null, invites).findViewById(R.id.invite_join))
                .getText().toString().equals(space.getString(R.string.joined)));

        space.findViewById(R.id.rl_sp_chat).performClick();
        assertEquals(MessagesActivity.class.getName(), shadowOf(space).getNextStartedActivity().getComponent().getClassName());

        space.findViewById(R.id.iv_sp_like).performClick();
        // Liking must reach the server, where the user's likers include the signed-in uid. It must
        // also reach the local follow table, and the stored row copies his sex.
        TestServer.waitFor(() -> post("getLiker.do", "uid", him.getUid(), "page", 1).contains("\"uid\":" + ann.getUid() + ","));
        TestServer.waitFor(() -> DBService.isFollow(ann.getUid(), him.getUid()));
        assertEquals(him.getSex(), app.gdb.getFollowDao().queryBuilder().where(FollowDao.Properties.Cuid.eq(him.getUid())).unique().getSex());
        back(main, space);
        // Handing the space's result back moves the card panel past this user.
        assertNotSame(him, panel.getShowingData());
    }

    @Test
    public void spaceFromAnInvitationKnowsItsOwner() {
        // Registers directly through reg.do, with a unique email from nanoTime, and reads the uid
        // from the "user" object.
        String bob = JSON.parseObject(post("reg.do", "type", 1, "email", "bob" + System.nanoTime() + "@test.example", "psd", "secret1",
                "sex", 1, "age", 30, "zodiac", "Leo", "nickname", "Bob", "img", "[]")).getJSONObject("user").getString("uid");
        for (int i = 0; i < 4; i++) {
            post("releaseInvitation.do", "uid", bob, "type", 2, "title", "Picnic", "fee", 0, "ysex", 2);
        }
        // The first invitation of the four, as the server lists them.
        Invitation inv = JSON.parseArray(post("getUserInvitations.do", "uid", bob, "page", 1), Invitation.class).get(0);
        TestServer.signUp("Ann", 2);
        Activity details = Robolectric.buildActivity(Activity.class).setup().get();
        // Started from a bare Activity, so everything the space shows comes from the invitation.
        MyUtils.toSpaceFromInv(details, inv);
        SpaceActivity space = open(details, SpaceActivity.class);
        TestServer.waitFor(() -> text(space, R.id.tv_sp_username).startsWith("Bob, 30"));
        assertEquals("Leo", text(space, R.id.tv_sp_constellation));
        assertEquals(3, ((ListView) space.findViewById(R.id.lv_sp_yaoyue)).getAdapter().getCount()); // the first three
        space.findViewById(R.id.rl_sp_chat).performClick();
        CDialog chat = (CDialog) shadowOf(space).getNextStartedActivity().getSerializableExtra(MyUtils.INTENT_KEY_msg_obj);
        // The chat intent carries a CDialog named after the invitation's owner.
        assertEquals("Bob", chat.getDialogName());
    }

    @Test
    public void ownAlbumGetsUploadedPhotos() throws Exception {
        mediaStore(3);
        MyInfo me = TestServer.signUp("Cat", 2);
        MainActivity main = main(me);
        SpaceActivity space = ownSpace(main);
        GridView album = space.findViewById(R.id.gv_sp);
        // A new user's own album holds only the add tile.
        assertEquals(1, album.getAdapter().getCount()); // the add tile

        album.performItemClick(null, 0, 0);
        LocalPicChoiceActivity picker = open(space, LocalPicChoiceActivity.class);
        GridView pics = pictures(picker);
        assertEquals(4, pics.getAdapter().getCount()); // the camera tile and three pictures
        // Picks the first two pictures.
        tapTile(pics, 1);
        tapTile(pics, 2);
        picker.findViewById(R.id.top_right_tv).performClick();
        // The picker uploads and then finishes, so the test waits for it.
        TestServer.waitFor(picker::isFinishing);
        back(space, picker);
        // Two uploads plus the add tile, with the uploads listed before the tile.
        assertEquals(3, album.getAdapter().getCount());
        String url = (String) album.getAdapter().getItem(0);
        assertTrue(url.startsWith(Util.cdnurl + "img/"));
        // The server's dynamic list for the user includes the uploaded URL.
        assertTrue(post("getUserDynamic.do", "uid", me.getUid()).contains(url));
        assertTrue(HttpUtils.httpPost(url, new ContentValues()).length() > 0); // stored by the OSS upload

        space.findViewById(R.id.iv_sp_back).performClick();
        back(main, space);
        // Closing the space leaves the main screen on the me tab.
        assertEquals("Cat, 25", text(main, R.id.tv_name));
    }

    @Test
    public void refusedPhotosCloseTheUploadPopup() throws Exception {
        mediaStore(1);
        TestServer.signUp("Cat", 2);
        app.getMyInfo().setUid("0"); // an account the server doesn't know: uploadPhotos.do answers 0
        LocalPicChoiceActivity picker = Robolectric.buildActivity(LocalPicChoiceActivity.class).setup().get();
        // Confirming uploads the one picked picture, which the server refuses.
        tapTile(pictures(picker), 1);
        picker.findViewById(R.id.top_right_tv).performClick();
        TestServer.waitFor(picker::isFinishing);
        assertEquals(picker.getString(R.string.upload_failed), ShadowToast.getTextOfLatestToast());
        // The failure toast is shown and the upload popup is dismissed.
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    @Test
    public void pickerReturnsTheSelection() throws Exception {
        mediaStore(1);
        TestServer.signUp("Cat", 2);
        // With type 3 in the intent, confirming returns the chosen paths under "imgs" at once
        // instead of uploading.
        LocalPicChoiceActivity picker = Robolectric.buildActivity(LocalPicChoiceActivity.class,
                new Intent(app, LocalPicChoiceActivity.class).putExtra("type", 3)).setup().get();
        tapTile(pictures(picker), 1);
        picker.findViewById(R.id.top_right_tv).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(1, shadowOf(picker).getResultIntent().getStringArrayListExtra("imgs").size());
    }

    @Test
    public void aPhotoThatWasntSavedIsAFailedUpload() {
        List<Integer> answers = new ArrayList<>();
        // Uploading a file that does not exist must send the message code 40002 to the given
        // handler. The looper is idled so the message is delivered.
        UpFile.upFile(new File(app.getCacheDir(), "unsaved.jpg"), new Handler(Looper.getMainLooper(), m -> answers.add(m.what)).obtainMessage());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(40002), answers); // the picker's popup closes on it
    }

    @Test
    public void albumViewerPagesFromTheTappedPhoto() {
        MyInfo me = TestServer.signUp("Cat", 2);
        // Three photo URLs are added to the album through the API.
        post("uploadPhotos.do", "uid", me.getUid(), "type", 1, "file", "[\"" + Util.cdnurl + "p1.jpg\",\"" + Util.cdnurl + "p2.jpg\",\"" + Util.cdnurl + "p3.jpg\"]");
        SpaceActivity space = ownSpace(main(me));
        GridView album = space.findViewById(R.id.gv_sp);
        // Tapping index 1 opens the viewer on page 1, labelled one-based as "2/3".
        album.performItemClick(null, 1, 1);
        AlbumShowActivity viewer = open(space, AlbumShowActivity.class);
        ViewPager pager = viewer.findViewById(R.id.vp_as);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", text(viewer, R.id.tv_as_info));
        // Paging without smooth scroll updates the label straight away.
        pager.setCurrentItem(2, false);
        assertEquals("3/3", text(viewer, R.id.tv_as_info));
    }

    @Test
    public void avatarIsCroppedAndUploaded() throws Exception {
        mediaStore(1);
        MyInfo me = TestServer.signUp("Cat", 2);
        // With type 0, tapping a picture opens the cropper instead of selecting it.
        LocalPicChoiceActivity picker = Robolectric.buildActivity(LocalPicChoiceActivity.class,
                new Intent(app, LocalPicChoiceActivity.class).putExtra("type", 0)).setup().get();
        GridView pics = pictures(picker);
        tapTile(pics, 1);
        ClipImageActivity clip = open(picker, ClipImageActivity.class);
        // Back cancels the crop. Once the result is handed back, the picker stays open for another
        // pick.
        clip.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(clip).getResultCode());
        back(picker, clip);

        tapTile(pics, 1);
        clip = open(picker, ClipImageActivity.class);
        File out = new File(clip.getIntent().getStringExtra("outputPath"));
        // The output file is deleted first, so the successful decode proves that this crop wrote
        // it.
        out.delete();
        clip.findViewById(R.id.clip_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        assertNotNull(BitmapFactory.decodeFile(out.getPath()));
        back(picker, clip);
        TestServer.waitFor(picker::isFinishing);
        // The picker finishes with the uploaded "icon" URL, which the server's user info now
        // contains.
        String icon = shadowOf(picker).getResultIntent().getStringExtra("icon");
        assertTrue(post("getUserInfo.do", "uid", me.getUid()).contains(icon));
    }
}
