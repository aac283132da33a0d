package com.bit.quyue.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads local image files scaled down to about the requested size. Bitmaps are kept in a memory
 * cache by path, and the callback runs on the main thread.
 */
public class NativeImageLoader {
    private static final NativeImageLoader instance = new NativeImageLoader();
    // Used when the cell has not been measured yet and the size is still (0,0).
    private static final int DEFAULT_SIZE = 200;

    private final LruCache<String, Bitmap> mCache;
    private final ExecutorService mPool = Executors.newFixedThreadPool(2);
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private NativeImageLoader() {
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        mCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public static NativeImageLoader getInstance() {
        return instance;
    }

    /**
     * Returns the cached bitmap, or null and later passes the decoded bitmap (null when the file
     * can't be decoded) to mCallBack.
     */
    public Bitmap loadNativeImage(final String path, Point size, final NativeImageCallBack mCallBack) {
        Bitmap bitmap = mCache.get(path);
        if (bitmap != null) {
            return bitmap;
        }
        final int width = size != null && size.x > 0 ? size.x : DEFAULT_SIZE;
        final int height = size != null && size.y > 0 ? size.y : DEFAULT_SIZE;
        mPool.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decodeThumbBitmap(path, width, height);
                if (bitmap != null) {
                    mCache.put(path, bitmap);
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCallBack.onImageLoader(bitmap, path);
                    }
                });
            }
        });
        return null;
    }

    private Bitmap decodeThumbBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public interface NativeImageCallBack {
        void onImageLoader(Bitmap bitmap, String path);
    }
}
