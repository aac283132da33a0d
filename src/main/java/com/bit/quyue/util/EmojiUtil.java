package com.bit.quyue.util;

/**
 * Names and sign texts come from the server as plain UTF-8, so they are shown as they are. A null
 * text becomes "".
 */
public class EmojiUtil {

    public static String toEmojiFromByte(String text) {
        return text == null ? "" : text;
    }
}
