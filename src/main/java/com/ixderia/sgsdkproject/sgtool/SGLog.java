/*
 * Forwards to android.util.Log at info, warning and error levels. The tag-less info and warning
 * variants log under "SGLog".
 */
package com.ixderia.sgsdkproject.sgtool;

import android.util.Log;

/**
 * SDK日志，写到 android.util.Log；不带tag的用 "SGLog"。
 */
public class SGLog {
    private static final String TAG = "SGLog";

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
