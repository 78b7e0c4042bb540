package com.privivex.util;

// 计费 SDK 的日志，转到 android.util.Log（null 消息记为 "null"）
public class Log {

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
