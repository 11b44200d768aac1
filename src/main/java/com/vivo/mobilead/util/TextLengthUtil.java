/*
 * A single static helper that shortens display text by its visual width.
 */
package com.vivo.mobilead.util;

public class TextLengthUtil {

    /**
     * Cuts text to at most len characters, where a Chinese (non-ASCII) character counts as one and
     * an ASCII character as half, and appends "..." when something was cut. Null gives "".
     */
    public static String truncate(String text, int len) {
        if (text == null) {
            return "";
        }
        // Counting is done in half-units: ASCII adds 1, any other char adds 2, and the limit is
        // len*2. Example: len 2 and "abcde" give limit 4; width reaches 5 at i=4, so the result is
        // "abcd...".
        int limit = len * 2;
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += text.charAt(i) < 128 ? 1 : 2;
            if (width > limit) {
                return text.substring(0, i) + "...";
            }
        }
        return text;
    }
}
