package com.bit.quyue.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // filters and text change real pixels
public class CameraActivityTest {

    @Test
    public void photoIsTakenEditedAndHandedToThePicker() throws Exception {
        TestServer.start();
        App app = App.getInstance();
        ProfileTest.mediaStore(0);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        TestServer.signUp("Cat", 2);
        LocalPicChoiceActivity picker = Robolectric.buildActivity(LocalPicChoiceActivity.class).setup().get();
        ProfileTest.tapTile(ProfileTest.pictures(picker), 0);
        CameraActivity camera = ProfileTest.open(picker, CameraActivity.class);
        camera.findViewById(R.id.camera_capture).performClick();
        ImageView photo = camera.findViewById(R.id.camera_photo);
        assertEquals(View.VISIBLE, photo.getVisibility());
        Bitmap taken = ((BitmapDrawable) photo.getDrawable()).getBitmap();

        camera.findViewById(R.id.camera_filter).performClick();
        PopupWindow filters = shadowOf(app).getLatestPopupWindow();
        ((AdapterView<?>) filters.getContentView().findViewById(R.id.hl_filter)).performItemClick(null, 3, 3);
        filters.dismiss();
        Bitmap filtered = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        assertNotEquals(Color.blue(taken.getPixel(0, 0)), Color.blue(filtered.getPixel(0, 0)));

        camera.findViewById(R.id.camera_word).performClick();
        PopupWindow word = shadowOf(app).getLatestPopupWindow();
        ((EditText) word.getContentView().findViewById(R.id.menuword_et)).setText("Hello");
        word.getContentView().findViewById(R.id.menuword_ok).performClick();
        assertFalse(word.isShowing());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.camera_edit_bar).getVisibility());
        assertFalse(filtered.sameAs(((BitmapDrawable) photo.getDrawable()).getBitmap()));

        camera.findViewById(R.id.camera_confirm).performClick();
        assertEquals(CameraActivity.RESULT_PHOTO, shadowOf(camera).getResultCode());
        assertNotNull(BitmapFactory.decodeFile(shadowOf(camera).getResultIntent().getStringExtra("path")));
        ProfileTest.back(picker, camera);
        assertEquals(picker.getString(R.string.confirm_num, 1), ((TextView) picker.findViewById(R.id.top_right_tv)).getText().toString());
    }
}
