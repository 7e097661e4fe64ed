/*
 * Holds app-wide constants for the storage folder, the preferences file name and timing, plus a
 * current-time helper.
 */
package com.solvevio.fantatv.util;

import java.util.Calendar;

public class PlayerConstants {


    public static final String coposurName = "Horror-Audio-Books";

    public static final String Folder_Name = coposurName;
    public static final String common_folder_path = "/sdcard/" + Folder_Name + '/';
    /**
     * CustomDB opens this preferences file.
     */
    public static final String MY_PREFS_NAME = coposurName + "-shared-pref";
    public static final String BASE_URL = "http://testanime.sample.example/";
    /**
     * 12 × 60 × 60 × 1000 = 43,200,000 ms, which is twelve hours.
     */
    public static int Hour_TIME_MILLIS = 12 * 60 * 60 * 1000;
    public static final int PERCENT_BUFFER = 2;

    public static long getCurrentTime() {
        Calendar c = Calendar.getInstance();
        return c.getTimeInMillis();
    }
}
