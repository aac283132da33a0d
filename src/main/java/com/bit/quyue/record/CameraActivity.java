/*
 * Runs the camera from permission check to saved photo. Opening the camera and creating the
 * preview surface can finish in either order, so whichever comes second starts the preview,
 * tracked by mCamera and isSurfaceReady. A shot is decoded and rotated into mBase, which the
 * graffiti, sticker and text tools draw on directly. The filter is then applied to a fresh copy,
 * mPhoto, each time. mBase being non-null marks editing mode and keeps the preview from restarting
 * until cancel clears it.
 */
package com.bit.quyue.record;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bit.cupid.R;
import com.bit.quyue.util.Compress;

import java.io.File;

/**
 * 拍照: a camera preview with a shutter; the picture can then get a filter, a doodle, stickers and
 * text before it is saved as a JPEG under external storage. Answers 101 with the file in extra
 * "path", 103 when the camera can't be used (permission refused), RESULT_CANCELED on back.
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener,
        JCameraLisenter, ErrorLisenter, FirstFoucsLisenter, ReturnLisenter, TypeLisenter {

    /**
     * Result code for a saved picture; the caller finds the file path in the "path" extra.
     */
    public static final int RESULT_PHOTO = 101;
    /**
     * Result code set by onError, which is reached on refused permission and also when opening,
     * previewing or decoding fails.
     */
    public static final int RESULT_NO_CAMERA = 103;
    /**
     * Request code sent with the camera permission request in onCreate.
     */
    private static final int REQUEST_CAMERA = 1;

    /**
     * Null whenever no camera is held; openCamera returns early when it is set, so repeated calls
     * from onResume and the permission result open the camera only once.
     */
    private Camera mCamera;
    private SurfaceHolder mHolder;
    /**
     * Set between surfaceCreated and surfaceDestroyed; setPreviewDisplay needs a live surface.
     */
    private boolean isSurfaceReady;
    /**
     * Set on the first successful autofocus and never reset, so the focus hint is hidden only
     * once.
     */
    private boolean isFocused;

    private View camera_root, camera_focus, camera_capture, camera_edit_bar;
    private ImageView camera_photo;

    // 拍下的照片，涂鸦、贴纸和文字都画在上面
    private Bitmap mBase;
    // mBase 加上滤镜，显示和保存的都是它
    private Bitmap mPhoto;
    /**
     * Filter index given to Filter.change; captureSuccess sets it back to 0 for each new shot.
     */
    private int mFilter;
    /**
     * The edit popup shown last, so the text callback can close it.
     */
    private PopupWindow mPop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen, so the picture shown matches the screen size GraffitiView scales by.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_camera);
        camera_root = findViewById(R.id.camera_root);
        SurfaceView preview = findViewById(R.id.camera_preview);
        mHolder = preview.getHolder();
        mHolder.addCallback(this);
        camera_focus = findViewById(R.id.camera_focus);
        camera_capture = findViewById(R.id.camera_capture);
        camera_photo = findViewById(R.id.camera_photo);
        camera_edit_bar = findViewById(R.id.camera_edit_bar);
        // All these views send their clicks to onClick, which switches on the id.
        int[] ids = {R.id.camera_preview, R.id.camera_back, R.id.camera_capture, R.id.camera_filter, R.id.camera_graffiti,
                R.id.camera_sticker, R.id.camera_word, R.id.camera_cancel, R.id.camera_confirm};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        // Without the permission, onResume does not open the camera; it is opened when the
        // permission result arrives.
        if (!hasPermission()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    private boolean hasPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as when the request is interrupted, counts as refused and ends the
        // screen with RESULT_NO_CAMERA.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            onError();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While a picture is being edited the camera stays closed.
        if (mBase == null && hasPermission()) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing on pause frees the camera for other apps; mCamera set to null lets onResume
        // open it again.
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onBackPressed() {
        quit();
    }

    private void openCamera() {
        if (mCamera != null) {
            return;
        }
        try {
            // Camera.open returns null when there is no back-facing camera, and throws when the
            // camera cannot be reached; both paths end in onError.
            mCamera = Camera.open();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mCamera == null) {
            onError();
            return;
        }
        // Turns the landscape sensor image upright for the portrait screen; decode rotates the
        // saved picture by the same 90 degrees.
        mCamera.setDisplayOrientation(90);
        // The shutter is usable only once a camera is held.
        camera_capture.setEnabled(true);
        if (isSurfaceReady) {
            startPreview();
        }
    }

    private void startPreview() {
        try {
            // This fails when the surface is gone or the camera is in a bad state, and the screen
            // then ends with RESULT_NO_CAMERA.
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (Exception e) {
            onError();
            return;
        }
        // Focus is requested after the preview is running, since autofocus works on the live
        // image.
        focus();
    }

    private void focus() {
        try {
            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    if (success && !isFocused) {
                        isFocused = true;
                        onFouce();
                    }
                }
            });
        } catch (Exception e) {
            // 相机不支持自动对焦
        }
    }

    private void capture() {
        if (mCamera == null) {
            return;
        }
        // One picture at a time; enabled again when the camera opens or on retake.
        camera_capture.setEnabled(false);
        // Only the JPEG callback is given, so no shutter sound hook or raw data is used; the
        // camera stops its preview after the shot, which is why cancel restarts it.
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                Bitmap bm = decode(data);
                if (bm == null) {
                    onError();
                } else {
                    captureSuccess(bm);
                }
            }
        });
    }

    /**
     * Reads the JPEG with no side above about 2048 px, turned upright for the portrait preview;
     * null when the data can't be decoded.
     */
    private Bitmap decode(byte[] data) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the image size and allocates no pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        opts.inSampleSize = 1;
        // Doubles the sample size until the longest side fits 2048. For example, a 4000x3000 JPEG
        // gives 4000/1 > 2048 and then 4000/2 = 2000, so it is read at 2000x1500. If the bounds
        // cannot be read, outWidth is -1, the loop stops at 1, and the second decode returns null.
        while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > 2048) {
            opts.inSampleSize *= 2;
        }
        opts.inJustDecodeBounds = false;
        Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        if (bm == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        // The rotation swaps the sides, so a 2000x1500 image comes back 1500x2000; the last
        // argument smooths the turned pixels.
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
    }

    private void setPhoto() {
        // The filter is always rebuilt from mBase, so changing filters never stacks one on
        // another, and drawings made later still get the current filter.
        mPhoto = Filter.change(mBase, mFilter);
        camera_photo.setImageBitmap(mPhoto);
    }

    /**
     * Shows an edit popup at the bottom; the edit bar comes back in its isDismiss.
     */
    private void showPop(PopupWindow pop) {
        mPop = pop;
        camera_edit_bar.setVisibility(View.GONE);
        pop.showAtLocation(camera_root, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 贴纸: drawn in the middle of the picture, a quarter of its width wide.
     */
    private void drawSticker(int id) {
        Drawable d = ContextCompat.getDrawable(this, id);
        // For a 1500x2000 picture, the sticker is 375 px square at left 562 and top 812.
        int size = mBase.getWidth() / 4;
        int left = (mBase.getWidth() - size) / 2;
        int top = (mBase.getHeight() - size) / 2;
        d.setBounds(left, top, left + size, top + size);
        // Draws into mBase itself, which is a mutable copy, so the sticker stays until a retake;
        // setPhoto then refilters it for display.
        d.draw(new Canvas(mBase));
        setPhoto();
    }

    /**
     * 文字: written across the lower part of the picture.
     */
    private void drawWord(String str, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // The size scales with the picture: a width of 1500 gives 125 px text, centred at x 750 on
        // a baseline at y 1500 when the height is 2000.
        paint.setTextSize(mBase.getWidth() / 12f);
        paint.setTextAlign(Paint.Align.CENTER);
        new Canvas(mBase).drawText(str, mBase.getWidth() / 2f, mBase.getHeight() * 3 / 4f, paint);
        setPhoto();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the preview asks for autofocus again.
            case R.id.camera_preview:
                if (mCamera != null) {
                    focus();
                }
                break;
            case R.id.camera_back:
                onReturn();
                break;
            case R.id.camera_capture:
                capture();
                break;
            case R.id.camera_cancel:
                cancel();
                break;
            case R.id.camera_confirm:
                confirm();
                break;
            case R.id.camera_filter:
                // The filter popup only changes mFilter; mBase itself is not touched.
                showPop(new FileterView(this, new FileterView.FileterBack() {
                    @Override
                    public void Change(int filter) {
                        mFilter = filter;
                        setPhoto();
                    }

                    @Override
                    public void isDismiss() {
                        camera_edit_bar.setVisibility(View.VISIBLE);
                    }
                }));
                break;
            case R.id.camera_graffiti:
                // Graffiti gets a Canvas on mBase, so its strokes go straight into the base
                // picture; its setPhoto callback refreshes the filtered view.
                showPop(new Graffiti(this, new Graffiti.GraffitiBack() {
                    @Override
                    public void GraffitiOk() {
                    }

                    @Override
                    public void setPhoto() {
                        CameraActivity.this.setPhoto();
                    }

                    @Override
                    public void isDismiss() {
                        camera_edit_bar.setVisibility(View.VISIBLE);
                    }
                }, new Canvas(mBase)));
                break;
            case R.id.camera_sticker:
                showPop(new Sticker(this, new Sticker.Stickerback() {
                    @Override
                    public void getpic(int id) {
                        drawSticker(id);
                    }

                    @Override
                    public void isDismiss() {
                        camera_edit_bar.setVisibility(View.VISIBLE);
                    }
                }));
                break;
            case R.id.camera_word:
                showPop(new MenuWrod(this, new MenuWrod.MenuWrodCallBack() {
                    @Override
                    public void menuwordOk(String str, int color) {
                        drawWord(str, color);
                        // The text popup closes after one line of text is drawn, which brings back
                        // the edit bar through isDismiss.
                        mPop.dismiss();
                    }

                    @Override
                    public void isDismiss() {
                        camera_edit_bar.setVisibility(View.VISIBLE);
                    }
                }));
                break;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        isSurfaceReady = true;
        // While a picture is being edited, a recreated surface does not restart the preview behind
        // it.
        if (mCamera != null && mBase == null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the preview stops here; the camera itself is kept until onPause.
        isSurfaceReady = false;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    @Override
    public void quit() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * 拍照成功, the picture goes to editing.
     */
    @Override
    public void captureSuccess(Bitmap bitmap) {
        // The copy is mutable ARGB_8888, because the Canvas objects that draw stickers, text and
        // graffiti need a mutable bitmap.
        mBase = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        mFilter = 0;
        setPhoto();
        camera_photo.setVisibility(View.VISIBLE);
        camera_edit_bar.setVisibility(View.VISIBLE);
        camera_capture.setVisibility(View.GONE);
        camera_focus.setVisibility(View.GONE);
    }

    /**
     * Left empty; this screen takes photos only.
     */
    @Override
    public void recordSuccess(String url, Bitmap firstFrame) {
        // 只拍照 (isgraph 2)，不录像
    }

    @Override
    public void onError() {
        // Reached for refused permission and for any failure to open, preview or decode.
        setResult(RESULT_NO_CAMERA);
        finish();
    }

    @Override
    public void AudioPermissionError() {
        // 不录像，用不到麦克风
    }

    @Override
    public void onFouce() {
        // Hides the focus hint once the first autofocus succeeds.
        camera_focus.setVisibility(View.GONE);
    }

    @Override
    public void onReturn() {
        quit();
    }

    /**
     * 确定: saves the edited picture and answers its path.
     */
    @Override
    public void confirm() {
        // The timestamp gives each saved picture its own file name.
        String name = "camera" + System.currentTimeMillis() + ".jpg";
        // The file saved is the filtered mPhoto. The "path" extra is built from the same name
        // under the external storage directory, so it must match where Compress.compressImage
        // writes.
        Compress.compressImage(mPhoto, name);
        Intent data = new Intent();
        data.putExtra("path", new File(Environment.getExternalStorageDirectory(), name).getAbsolutePath());
        setResult(RESULT_PHOTO, data);
        finish();
    }

    /**
     * 重拍
     */
    @Override
    public void cancel() {
        // Dropping mBase ends editing mode, so onResume and surfaceCreated will start the preview
        // again.
        mBase = null;
        mPhoto = null;
        camera_photo.setVisibility(View.GONE);
        camera_edit_bar.setVisibility(View.GONE);
        camera_capture.setVisibility(View.VISIBLE);
        camera_capture.setEnabled(true);
        // The camera may have been released by onPause; otherwise the preview needs a restart,
        // because takePicture stopped it.
        if (mCamera == null) {
            openCamera();
        } else if (isSurfaceReady) {
            startPreview();
        }
    }
}
