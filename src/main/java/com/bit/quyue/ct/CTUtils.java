package com.bit.quyue.ct;

import java.util.Locale;

/**
 * Date patterns for the chat lists and the label of a voice message's length.
 */
public class CTUtils {

    public enum Template {
        TIME("HH:mm"),
        STRING_DAY_MONTH("d MMMM"),
        STRING_DAY_MONTH_YEAR("d MMMM yyyy");

        private String template;

        Template(String template) {
            this.template = template;
        }

        public String get() {
            return template;
        }
    }

    /**
     * 0:05 for 5 seconds, 1:02 for 62.
     */
    public static String getDurationString(int seconds) {
        return String.format(Locale.getDefault(), "%d:%02d", seconds / 60, seconds % 60);
    }
}
