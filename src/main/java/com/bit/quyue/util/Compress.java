/*
 * Shrinks images and writes them as JPEG files under the external storage directory.
 * compressImage1 reads a file, picks an integer sampling factor from the longer side against 480
 * px wide or 800 px tall, and hands the decoded bitmap to compressImage. compressImage and
 * compressIcon both encode at quality 100 first, then re-encode at 90, 80 and so on down to 0
 * until the data fits a size limit, 100 KB and 15 KB respectively. Write failures are printed and
 * not rethrown, so callers get no signal.
 */
package com.bit.quyue.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Compress {

    /**
     * 压缩图片大小
     *
     * @param filePath    源文件路径
     * @param newFilePath 新文件路径
     */
    public static void compressImage1(String filePath, String newFilePath) {
        // One Options object serves both passes: the bounds pass fills outWidth and outHeight,
        // which the branches below read.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        //开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, newOpts);//此时返回bm为空
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(filePath);
        }
        newOpts.inJustDecodeBounds = false;

        float hh = 800f;//这里设置高度为800f
        float ww = 480f;//这里设置宽度为480f

        //缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int width = newOpts.outWidth;
        int height = newOpts.outHeight;
        // Landscape images wider than 480 use width and portrait images taller than 800 use
        // height. Example: 1920x1080 gives be = (int)(1920/480) = 4; 1080x2400 gives be =
        // (int)(2400/800) = 3. Square images and images within the limits skip both branches and
        // keep the bitmap decoded above.
        if (width > height && width > ww) {
            //缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
            int be = (int) (newOpts.outWidth / ww);
            if (be <= 0) {
                be = 1;
            }
            newOpts.inSampleSize = be;//设置采样率
            newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;//该模式是默认的,可不设
            newOpts.inPurgeable = true;// 同时设置才会有效
            newOpts.inInputShareable = true;//当系统内存不够时候图片自动被回收
            // The subsampled decode replaces the bitmap obtained above.
            bitmap = BitmapFactory.decodeFile(filePath, newOpts);

        } else if (width < height && height > hh) {
            int be = (int) (newOpts.outHeight / hh);
            if (be <= 0) {
                be = 1;
            }
            newOpts.inSampleSize = be;//设置采样率
            newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;//该模式是默认的,可不设
            newOpts.inPurgeable = true;// 同时设置才会有效
            newOpts.inInputShareable = true;//当系统内存不够时候图片自动被回收
            bitmap = BitmapFactory.decodeFile(filePath, newOpts);

        }

        // If the file cannot be decoded at all, bitmap is null here and compressImage throws a
        // NullPointerException.
        compressImage(bitmap, newFilePath);
    }

    /**
     * file is a path relative to the external storage root, not an absolute path.
     */
    public static void compressImage(Bitmap image, String file) {


        // Next quality to try; each loop pass uses it and then lowers it by 10.
        int options = 90;
        // 存放压缩后图片数据
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 先以原质量压缩
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Integer division makes the real limit 101 KB: 103,423 bytes gives 100 and stops the
        // loop, while 103,424 gives 101 and continues.
        while (baos.toByteArray().length / 1024 > 100) {    //循环判断如果压缩后图片是否大于100kb,大于继续压缩

            // 清空baos
            baos.reset();
            // 重新压缩
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            //这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;
            // After the quality-0 pass options is -10, so the loop ends even if the data is still
            // over the limit; at most ten re-encodes run.
            if (options < 0) {
                break;
            }
        }
        // The file is written at whatever size the loop reached, and try-with-resources closes the
        // stream.
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), file))) {
            baos.writeTo(out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same scheme as compressImage with a 15 KB limit; here the options >= 0 test in the loop
     * condition stops it after the quality-0 pass.
     */
    public static void compressIcon(Bitmap image, String file){
        int options = 90;
        // 存放压缩后图片数据
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 先以原质量压缩
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Integer KB again makes the effective limit 16 KB: 16,383 bytes stops the loop, 16,384
        // continues it.
        while (baos.toByteArray().length / 1024 > 15 && options >= 0) {    //循环判断如果压缩后图片是否大于15kb,大于继续压缩
            // 清空baos
            baos.reset();
            // 重新压缩
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            //这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;

        }
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), file))) {
            baos.writeTo(out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
