/*
 * Writes verbose, info and warning messages to the Android log under the single tag "lobi-sdk".
 * The caller's tag goes in front of the message, separated by a space: v("Chat", "open") logs
 * "Chat open".
 */
package com.melvodor.lobi.libnakamap.utils;

/**
 * The SDK's log, under one tag.
 */
public class Log {
    private static final String TAG = "lobi-sdk";

    public static void v(String tag, String msg) {
        android.util.Log.v(TAG, tag + " " + msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(TAG, tag + " " + msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(TAG, tag + " " + msg);
    }
}
