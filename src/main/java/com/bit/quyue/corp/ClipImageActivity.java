/*
 * Crops a picture for the caller. Builder packs the aspect ratio and the two paths into Intent
 * extras; onCreate decodes a downsampled bitmap and sizes the frame; after layout, fitFrame sets
 * the starting transform. Touch and the ScaleGestureDetector then edit one shared mMatrix, which
 * is both what the ImageView draws and what clip replays onto a bitmap the frame's size. Cancel
 * and a failed write finish without setResult, so the caller sees RESULT_CANCELED.
 */
package com.bit.quyue.corp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bit.cupid.R;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪图片: the picture lies under a fixed aspectX:aspectY frame; one finger moves it, two zoom it.
 * Confirm writes the framed part as a JPEG to the output path and answers RESULT_OK; back answers
 * RESULT_CANCELED.
 */
public class ClipImageActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
    private ImageView clip_image;
    private View clip_frame;
    private Bitmap mBitmap;
    /**
     * This is the single image-to-view transform shared by panning, zooming, fitFrame and clip;
     * each edit is pushed to the view with setImageMatrix.
     */
    private Matrix mMatrix = new Matrix();
    private ScaleGestureDetector mScaleDetector;
    private float mLastX, mLastY;
    private boolean isPan;
    private String mOutputPath;

    public static Builder prepare() {
        return new Builder();
    }

    public static class Builder {
        private int aspectX = 1;
        private int aspectY = 1;
        private String inputPath;
        private String outputPath;

        public Builder aspectX(int aspectX) {
            this.aspectX = aspectX;
            return this;
        }

        public Builder aspectY(int aspectY) {
            this.aspectY = aspectY;
            return this;
        }

        public Builder inputPath(String inputPath) {
            this.inputPath = inputPath;
            return this;
        }

        public Builder outputPath(String outputPath) {
            this.outputPath = outputPath;
            return this;
        }

        /**
         * The caller's onActivityResult gets requestCode with an empty result Intent. The cropped
         * image is found at the outputPath given here, not in the result.
         */
        public void startForResult(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, ClipImageActivity.class);
            intent.putExtra("aspectX", aspectX);
            intent.putExtra("aspectY", aspectY);
            intent.putExtra("inputPath", inputPath);
            intent.putExtra("outputPath", outputPath);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_image);
        Intent intent = getIntent();
        mOutputPath = intent.getStringExtra("outputPath");
        mBitmap = decode(intent.getStringExtra("inputPath"));
        // Without a bitmap there is nothing to crop, so the activity closes before any view is
        // wired, and the caller gets RESULT_CANCELED.
        if (mBitmap == null) {
            finish();
            return;
        }
        clip_image = findViewById(R.id.clip_image);
        clip_image.setImageBitmap(mBitmap);
        clip_image.setOnTouchListener(this);
        findViewById(R.id.clip_cancel).setOnClickListener(this);
        findViewById(R.id.clip_ok).setOnClickListener(this);

        // The frame is 4/5 of the screen wide, its height following aspectY:aspectX.
        clip_frame = findViewById(R.id.clip_frame);
        ViewGroup.LayoutParams lp = clip_frame.getLayoutParams();
        lp.width = getResources().getDisplayMetrics().widthPixels * 4 / 5;
        // For example, on a 1080 px wide screen the frame is 864 px wide; with aspectX 4 and
        // aspectY 3 its height is 864 * 3 / 4 = 648.
        lp.height = lp.width * intent.getIntExtra("aspectY", 1) / intent.getIntExtra("aspectX", 1);
        clip_frame.setLayoutParams(lp);

        mScaleDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scaling around the focal point keeps the spot between the fingers fixed while
                // the rest grows or shrinks; no zoom limit is applied.
                mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                clip_image.setImageMatrix(mMatrix);
                return true;
            }
        });
        // This is posted because view widths are 0 until layout has run, which would give fitFrame
        // a zero scale.
        clip_image.post(new Runnable() {
            @Override
            public void run() {
                fitFrame();
            }
        });
    }

    /**
     * Reads the file at a power-of-two fraction so that no side is above about 2048 px.
     */
    private static Bitmap decode(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        opts.inSampleSize = 1;
        // For example, a 5000 x 3000 file stays above 2048 at 5000/1 and 5000/2, then 5000/4 =
        // 1250 passes. inSampleSize ends at 4, so about 1250 x 750 is decoded.
        while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > 2048) {
            opts.inSampleSize *= 2;
        }
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * Starts with the picture centred and just covering the frame.
     */
    private void fitFrame() {
        // Taking the larger ratio makes the picture cover the frame in both directions. For
        // example, an 864 x 864 frame over a 1000 x 500 bitmap gives max(0.864, 1.728) = 1.728, so
        // the picture shows at 1728 x 864.
        float scale = Math.max(clip_frame.getWidth() * 1f / mBitmap.getWidth(), clip_frame.getHeight() * 1f / mBitmap.getHeight());
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate((clip_image.getWidth() - mBitmap.getWidth() * scale) / 2, (clip_image.getHeight() - mBitmap.getHeight() * scale) / 2);
        clip_image.setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE && isPan && event.getPointerCount() == 1) {
            mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
            clip_image.setImageMatrix(mMatrix);
        }
        // Only one finger pans; after a zoom the pan starts again from where the finger is.
        isPan = event.getPointerCount() == 1 && action != MotionEvent.ACTION_UP;
        mLastX = event.getX();
        mLastY = event.getY();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clip_cancel:
                finish();
                break;
            case R.id.clip_ok:
                clip();
                break;
        }
    }

    /**
     * Draws what the frame shows, at the frame's size on screen, and writes it as a JPEG.
     */
    private void clip() {
        // The output size equals the frame's on-screen pixels, so the saved resolution follows the
        // screen, not the source; RGB_565 has no alpha.
        Bitmap bm = Bitmap.createBitmap(clip_frame.getWidth(), clip_frame.getHeight(), Bitmap.Config.RGB_565);
        Matrix matrix = new Matrix(mMatrix);
        // mMatrix maps into the ImageView, and the frame's left and top are relative to its
        // parent. Shifting by them lines up the frame's corner with the new bitmap's origin only
        // when both views share that coordinate space.
        matrix.postTranslate(-clip_frame.getLeft(), -clip_frame.getTop());
        new Canvas(bm).drawBitmap(mBitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        try {
            // If opening or closing the file throws, the activity finishes without a result, so
            // the caller receives RESULT_CANCELED.
            FileOutputStream out = new FileOutputStream(mOutputPath);
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            finish();
            return;
        }
        setResult(RESULT_OK);
        finish();
    }
}
