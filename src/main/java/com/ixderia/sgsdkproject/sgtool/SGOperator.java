/*
 * Gets the carrier name from com.privivex.util.DeviceUtil. That call takes an Application, so a
 * bare Context is wrapped when needed.
 */
package com.ixderia.sgsdkproject.sgtool;

import android.app.Application;
import android.content.Context;

import com.privivex.util.DeviceUtil;

/**
 * 运营商：chinatele, chinaunicom, chinamobile, unknow(与短信SDK的判断相同)。
 */
public class SGOperator {

    public static String getOperator(Context context) {
        Context app = context.getApplicationContext();
        // A null or non-Application result falls through to the wrapper below.
        if (app instanceof Application) {
            return DeviceUtil.getOperator((Application) app);
        }
        // Application.attachBaseContext 期间还没有Application，借传入的context包一个
        return DeviceUtil.getOperator(new ContextApp(context));
    }

    private static class ContextApp extends Application {
        ContextApp(Context base) {
            // attachBaseContext is protected in ContextWrapper, so only a subclass can call it;
            // this makes the wrapper delegate to the given context.
            attachBaseContext(base);
        }
    }
}
