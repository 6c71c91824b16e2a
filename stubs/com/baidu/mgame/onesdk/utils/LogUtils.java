/*
 * Replacement for the OneSDK library: logging with one tag.
 */
package com.baidu.mgame.onesdk.utils;

import android.util.Log;

public class LogUtils {

    public static final String TAG = "OneSDK";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void log_release(String tag, String msg) {
        Log.i(TAG, tag + " " + msg);
    }
}
