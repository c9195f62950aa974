/*
 * Formats a second count as an unpadded day count followed by zero-padded hours, minutes and
 * seconds, e.g. 90061 becomes 1天01:01:01.
 */
package com.rennonix.gamesdk.util;

import android.util.Log;

import java.text.DecimalFormat;

public class FormatSeconds {
    private static final String TAG = "FormatSeconds";
    /**
     * A null argument throws NullPointerException on unboxing.
     */
    public static String formatSeconds(Long seconds) {
        long time = seconds;
        long day=time/(24*3600);
        long hour=time%(24*3600)/3600;
        long minute=time%3600/60;
        long second=time%60;
        String strHour = String.valueOf(hour);
        String strMinute = String.valueOf(minute);
        String strSecond = String.valueOf(second);

        return day + "天" + (hour < 10 ? add0(hour) : strHour ) + ":"
                + (minute < 10 ? add0(minute) : strMinute) + ":" + (second < 10 ? add0(second) : strSecond);
    }
    public static String add0(Long value){
        // The pattern pads to at least two digits, so 5 becomes "05".
        DecimalFormat df = new DecimalFormat("00");
        String padded = df.format(value);
        Log.d(TAG, "add0: " + padded);
        return padded;
    }
}
