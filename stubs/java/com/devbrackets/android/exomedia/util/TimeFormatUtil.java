// Stand-in for ExoMedia's TimeFormatUtil (not served at the version this app calls): formats
// durations and positions for labels.
package com.devbrackets.android.exomedia.util;

import java.util.Locale;

public class TimeFormatUtil {

    /**
     * "m:ss" under an hour, "h:mm:ss" from an hour on.
     */
    public static String formatMs(long milliseconds) {
        long seconds = milliseconds / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds / 60) % 60;
        seconds = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }
}
