/*
 * Writes debug, info and error lines to the system log under one fixed tag; the three-argument
 * error form takes its own tag, and String.valueOf turns a null message into the text null.
 */
package com.valrorel.sdk.overseassdk.commom;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "FlowSdk";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
