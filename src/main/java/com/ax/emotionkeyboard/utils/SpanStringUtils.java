/*
 * Turns bracketed emotion tokens in a string into inline images. Each match of a bracket pattern
 * is resolved through EmotionUtils.getImgByName; a positive resource ID is decoded, scaled to a
 * square sized from the TextView's text size and set as an ImageSpan over exactly the token's
 * characters. Tokens with no image stay as plain text, and the text itself is never changed.
 */
package com.ax.emotionkeyboard.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpanStringUtils {

    public static SpannableString getEmotionContent(Context context, TextView tv, String source) {
        SpannableString spannableString = new SpannableString(source);
        Resources res = context.getResources();
        // Matches "[" then one or more CJK ideographs or word characters then "]", such as
        // "[f12]"; "[]" does not match.
        String regexEmotion = "\\[([\u4e00-\u9fa5\\w])+\\]";
        Pattern patternEmotion = Pattern.compile(regexEmotion);
        Matcher matcherEmotion = patternEmotion.matcher(spannableString);
        while (matcherEmotion.find()) {
            // 获取匹配到的具体字符
            String key = matcherEmotion.group();
            // 匹配字符串的开始位置
            int start = matcherEmotion.start();
            // 利用表情名字获取到对应的图片
            int imgRes = EmotionUtils.getImgByName(context,key);
            // Rejects both -1 for unknown names and 0 for a name whose drawable was not found.
            if (imgRes > 0) {
                // 压缩表情图片
                try {
                    // The cast applies before the multiply and the division truncates: a 40.5 px
                    // text size gives 40 * 13 / 10 = 52 px.
                    int size = (int) tv.getTextSize() * 13 / 10;
                    // Any exception while building the span is caught, leaving that token as plain
                    // text.
                    Bitmap bitmap = BitmapFactory.decodeResource(res, imgRes);
                    Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
                    ImageSpan imageSpan = new ImageSpan(context, scaleBitmap);
                    // 计算该图片名字的长度，也是要替换的字符串的长度
                    int end = start + key.length();
                    // 将该图片替换字符串中规定的位置中
                    spannableString.setSpan(imageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {

                }
            }
        }
        return spannableString;
    }
}
