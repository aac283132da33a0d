/*
 * Drives the camera screen from the local picture picker with a shadow camera whose shutter hands
 * over prepared JPEG bytes. It checks that a taken photo is shown upright, filtered, captioned and
 * returned to the picker as a file path. Before each test, setUp starts the test server, prepares
 * media through ProfileTest, grants the camera permission, signs up a user, opens the picker and
 * taps its first tile. Each test then opens CameraActivity from that picker. Two further tests
 * cover bytes that don't decode, which end the screen with RESULT_NO_CAMERA, and Compress writing
 * a noisy bitmap into present and absent folders.
 */
package com.bit.quyue.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bit.cupid.R;
import com.bit.quyue.TestServer;
import com.bit.quyue.activity.App;
import com.bit.quyue.activity.LocalPicChoiceActivity;
import com.bit.quyue.activity.ProfileTest;
import com.bit.quyue.util.Compress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // filters and text change real pixels
@Config(shadows = CameraActivityTest.JpegCamera.class)
public class CameraActivityTest {
    private App app;
    private LocalPicChoiceActivity picker;

    /** The device's camera: its shutter hands over the given JPEG bytes. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Each test sets this before clicking capture; it is static because Robolectric creates
         * the shadow instance, not the test.
         */
        static byte[] picture;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // The shutter and raw callbacks are never called; only the JPEG callback receives the
            // bytes, with a null camera argument.
            jpeg.onPictureTaken(picture, null);
        }
    }

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        app = App.getInstance();
        ProfileTest.mediaStore(0);
        // The permission is granted on the application shadow before any activity is built.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        TestServer.signUp("Cat", 2);
        picker = Robolectric.buildActivity(LocalPicChoiceActivity.class).setup().get();
        ProfileTest.tapTile(ProfileTest.pictures(picker), 0);
    }

    @Test
    public void photoIsTakenEditedAndHandedToThePicker() throws Exception {
        // A 240 by 160 landscape in one solid colour, encoded as JPEG at quality 90, becomes the
        // camera's picture. Because the colour is uniform, one pixel at (0, 0) is enough to show
        // whether a filter changed anything.
        Bitmap landscape = Bitmap.createBitmap(240, 160, Bitmap.Config.ARGB_8888);
        landscape.eraseColor(Color.rgb(200, 120, 60));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        landscape.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        JpegCamera.picture = jpeg.toByteArray();
        CameraActivity camera = ProfileTest.open(picker, CameraActivity.class);
        camera.findViewById(R.id.camera_capture).performClick();
        ImageView photo = camera.findViewById(R.id.camera_photo);
        assertEquals(View.VISIBLE, photo.getVisibility());
        // The shown bitmap is read from the ImageView's drawable; its 160 by 240 size is the
        // source's 240 by 160 with the sides swapped.
        Bitmap taken = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        assertEquals(160, taken.getWidth()); // turned upright
        assertEquals(240, taken.getHeight());

        camera.findViewById(R.id.camera_filter).performClick();
        // The filter list inside the popup is clicked at position 3 with id 3, and the corner
        // pixel's blue channel must then differ from the unfiltered photo.
        PopupWindow filters = shadowOf(app).getLatestPopupWindow();
        ((AdapterView<?>) filters.getContentView().findViewById(R.id.hl_filter)).performItemClick(null, 3, 3);
        filters.dismiss();
        Bitmap filtered = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        assertNotEquals(Color.blue(taken.getPixel(0, 0)), Color.blue(filtered.getPixel(0, 0)));

        camera.findViewById(R.id.camera_word).performClick();
        PopupWindow word = shadowOf(app).getLatestPopupWindow();
        ((EditText) word.getContentView().findViewById(R.id.menuword_et)).setText("Hello");
        word.getContentView().findViewById(R.id.menuword_ok).performClick();
        // Confirming the text closes its popup and brings up the edit bar, and the photo's bitmap
        // must now differ from the filtered one, since the word is drawn into its pixels.
        assertFalse(word.isShowing());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.camera_edit_bar).getVisibility());
        assertFalse(filtered.sameAs(((BitmapDrawable) photo.getDrawable()).getBitmap()));

        camera.findViewById(R.id.camera_confirm).performClick();
        assertEquals(CameraActivity.RESULT_PHOTO, shadowOf(camera).getResultCode());
        // The result intent's "path" extra must name a file that decodes as an image.
        assertNotNull(BitmapFactory.decodeFile(shadowOf(camera).getResultIntent().getStringExtra("path")));
        ProfileTest.back(picker, camera);
        // Back on the picker, the top-right label must read confirm_num formatted with 1, so the
        // returned photo counts as one chosen picture.
        assertEquals(picker.getString(R.string.confirm_num, 1), ((TextView) picker.findViewById(R.id.top_right_tv)).getText().toString());
    }

    @Test
    public void aPictureThatCantBeReadIsAnError() {
        // Three bytes that are not a JPEG; the capture has to end the screen with RESULT_NO_CAMERA
        // and finish it rather than crash.
        JpegCamera.picture = new byte[]{1, 2, 3};
        CameraActivity camera = ProfileTest.open(picker, CameraActivity.class);
        camera.findViewById(R.id.camera_capture).performClick();
        assertEquals(CameraActivity.RESULT_NO_CAMERA, shadowOf(camera).getResultCode());
        assertTrue(camera.isFinishing());
    }

    @Test
    public void aMissingFolderOrADetailedPictureIsNoCrash() {
        // A million opaque random pixels. ORing with 0xff000000 sets alpha to full, and the fixed
        // seed 1 gives the same noise on every run.
        int[] noise = new int[1000 * 1000];
        Random random = new Random(1);
        for (int i = 0; i < noise.length; i++) {
            noise[i] = random.nextInt() | 0xff000000;
        }
        Bitmap detailed = Bitmap.createBitmap(noise, 1000, 1000, Bitmap.Config.ARGB_8888);
        Compress.compressIcon(detailed, "icon.jpg"); // over 15 KB even at quality 0
        // The icon is written at the root of external storage and must decode from there.
        assertNotNull(BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "icon.jpg").getPath()));
        Compress.compressImage(detailed, "missing/photo.jpg"); // no such folder: nothing written, no crash
        // The icon path in the absent folder must fail just as quietly as the photo path.
        Compress.compressIcon(detailed, "missing/icon.jpg");
    }
}
