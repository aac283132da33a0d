/*
 * Applies one of twelve preset color matrices to a bitmap. It draws the bitmap through a
 * ColorMatrixColorFilter onto a new canvas and returns the copy, leaving the source bitmap as it
 * was.
 */
package com.bit.quyue.record;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * 滤镜算法
 *
 */
public class Filter {


    /**
     * choice selects the matrix, and only the values 0 through 11 have one. Each array uses the
     * 4x5 ColorMatrix layout, row by row for red, green, blue and alpha, where the fifth entry of
     * each row is an offset added after the scaling.
     */
    public static Bitmap change(Bitmap bm, int choice) {
        //创建一个同尺寸的位图
        Bitmap bmp = Bitmap.createBitmap(bm.getWidth(),
                bm.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        android.graphics.ColorMatrix colorMatrix = null;
        if (choice == 1) {
            colorMatrix = new android.graphics.ColorMatrix(new float[]{
                    1.08f, 0, 0, 0, 0, 0, 1.08f, 0, 0, 0, 0, 0, 1.08f, 0, 0, 0, 0, 0,
                    1.08f, 0});
        } else if (choice == 2) {
            // Example: a pixel with red 100 becomes red 125, from 1.25 × 100 plus offset 0; the
            // filter clamps results above 255.
            colorMatrix = new android.graphics.ColorMatrix(new float[]{
                    1.25f, 0, 0, 0, 0, 0, 1.25f, 0, 0, 0, 0, 0, 1.25f, 0, 0, 0, 0, 0,
                    1.25f, 0});
        } else if (choice == 3) {
            // Index 14 is the blue row's offset, so here blue becomes 1.21 × blue + 28 while red
            // and green are only scaled.
            colorMatrix = new android.graphics.ColorMatrix(new float[]{
                    1.21f, 0, 0, 0, 0, 0, 1.21f, 0, 0, 0, 0, 0, 1.21f, 0, 28, 0, 0, 0,
                    1.21f, 0,});
        } else if (choice == 4) {
            // Here each output channel mixes all three input channels instead of scaling just one.
            colorMatrix = new android.graphics.ColorMatrix(new float[]{
                    0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f,
                    0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0,});
        } else if (choice == 5) {
            colorMatrix = new android.graphics.ColorMatrix(new float[]{
                    1.21f, 0, 0, 0, 28, 0, 1.21f, 0, 0, 0, 0, 0, 1.21f, 0, 28, 0, 0, 0,
                    1.21f, 0,});
        } else if (choice == 6) {
            colorMatrix = new android.graphics.ColorMatrix(new float[]{
                    1.26f, 0, 0, 0, 16, 0, 1.26f, 0, 0, 0, 0, 0, 1.26f, 0, 28, 0, 0, 0,
                    1.26f, 0,});
        } else if (choice == 0) {
            // Identity matrix, so the copy keeps the source colors.
            colorMatrix = new android.graphics.ColorMatrix(new float[]{1, 0, 0, 0,
                    0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0});
        } else if (choice == 7) {
            colorMatrix = new android.graphics.ColorMatrix(new float[]{
                    1.21f, 0, 0, 0, 20, 0, 1.21f, 0, 0, 0, 0, 0, 1.21f, 0, 38, 0, 0, 0,
                    1.21f, 0,});
        } else if (choice == 8) {
            colorMatrix = new android.graphics.ColorMatrix(new float[]{
                    1.26f, 0, 0, 0, 0, 0, 1.26f, 0, 0, 12, 0, 0, 1.26f, 0, 8, 0, 0, 0,
                    1.26f, 0,});
        } else if (choice == 9) {
            colorMatrix = new android.graphics.ColorMatrix(new float[]{
                    1.26f, 0, 0, 0, 8, 0, 1.26f, 0, 0, 0, 0, 0, 1.26f, 0, 0, 0, 0, 0,
                    1.26f, 0,});
        } else if (choice == 10) {
            colorMatrix = new android.graphics.ColorMatrix(new float[]{
                    1.23f, 0, 0, 0, 18, 0, 1.23f, 0, 0, 28, 0, 0, 1.23f, 0, 0, 0, 0, 0,
                    1.23f, 0,});
        } else if (choice == 11) {
            colorMatrix = new android.graphics.ColorMatrix(new float[]{
                    1.23f, 0, 0, 0, 0, 0, 1.23f, 0, 0, 0, 0, 0, 1.23f, 0, 24, 0, 0, 0,
                    1.23f, 0,});
        }
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));//设置颜色过滤器
        // Drawing at 0,0 through the filtered paint fills the whole new bitmap, since both bitmaps
        // have the same size.
        canvas.drawBitmap(bm, 0, 0, paint);
        return bmp;
    }

    List<float[]> mList = new ArrayList<float[]>();

}
