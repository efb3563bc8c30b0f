package com.melvodor.lobi.libnakamap.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
    /**
     * The date and time in full, e.g. "2026/12/16 09:05".
     */
    public static String getLongTime(long millis) {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(millis));
    }
}
