/*
 * Mirrors the host Application's lifecycle onto an instance of an optional Application class found
 * by name. attachBaseContext must come first: it alone creates smsApp. onCreate and
 * onConfigurationChanged do nothing while smsApp is null.
 */
package com.ixderia.sgand.application;

import android.content.Context;
import android.content.res.Configuration;

import com.ixderia.sgand.util.CheckClassInvalid;
import com.ixderia.sgand.util.RefInvoke;
import com.ixderia.sgsdkproject.sgtool.SGLog;

/**
 * 把Application的生命周期经反射转给短信SDK的Application(存在时)。
 */
public class SGAppWrapper {
    private static final String SmsAppClass = "com.privivex.util.MyApplication";
    private static Object smsApp;

    public static void attachBaseContext(Context base) {
        // 只创建一次
        if (smsApp != null || !CheckClassInvalid.check(SmsAppClass)) {
            return;
        }
        try {
            // Needs a public no-argument constructor. On failure smsApp stays null and the later
            // hooks are skipped.
            smsApp = Class.forName(SmsAppClass).getConstructor().newInstance();
        } catch (Exception e) {
            SGLog.w("SGAppWrapper", "create " + SmsAppClass + " failed: " + e);
            return;
        }
        // RefInvoke logs and swallows any failure here, so smsApp stays set even if its
        // attachBaseContext did not run.
        RefInvoke.invokeMethod(SmsAppClass, "attachBaseContext", smsApp,
                new Class[]{Context.class}, new Object[]{base});
    }

    public static void onCreate() {
        if (smsApp != null) {
            RefInvoke.invokeMethod(SmsAppClass, "onCreate", smsApp, new Class[]{}, new Object[]{});
        }
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        if (smsApp != null) {
            RefInvoke.invokeMethod(SmsAppClass, "onConfigurationChanged", smsApp,
                    new Class[]{Configuration.class}, new Object[]{newConfig});
        }
    }
}
