/*
 * Static pass-throughs from framework code to android.util.Log at debug and error level, with or
 * without a Throwable.
 */
package com.zentero.framework;

import android.util.Log;

/**
 * 框架日志，写到 android.util.Log。
 */
public class Logger {

	public static void d(String tag, String msg, Throwable tr) {
		Log.d(tag, msg, tr);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
}
