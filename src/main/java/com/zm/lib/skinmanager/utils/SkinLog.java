/*
 * Static helpers that send each message to Android's Log under one fixed tag, at debug, warn or
 * error level, with or without a throwable.
 */
package com.zm.lib.skinmanager.utils;

import android.util.Log;

/**
 * Package log
 */
public class SkinLog {

    private static final String TAG = "SkinManager";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String msg, Throwable throwable) {
        Log.d(TAG, msg, throwable);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void warn(String msg, Throwable throwable) {
        Log.w(TAG, msg, throwable);
    }

    /**
     * Logs the throwable alone, with no message text.
     */
    public static void warn(Throwable throwable) {
        Log.w(TAG, throwable);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(String msg, Throwable throwable) {
        Log.e(TAG, msg, throwable);
    }
}
