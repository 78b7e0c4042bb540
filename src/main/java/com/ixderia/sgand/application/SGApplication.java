/*
 * Application subclass that forwards start-up callbacks to SGAppWrapper only in the process whose
 * name equals the package name, which is the app's main process. Configuration changes are
 * forwarded in every process.
 */
package com.ixderia.sgand.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.ixderia.sgsdkproject.sgtool.SGLog;

/**
 * 你可以重写其中的方法，但必须调用SGApplication中对应的方法。
 * 只在主进程中转发给SGAppWrapper。
 */
public class SGApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        SGLog.i("SGApplication", "SGApplication  attachBaseContext");
        // super must run first, because getPackageName and the ActivityManager lookup in
        // getCurProcessName both go through the base context attached here.
        super.attachBaseContext(base);
        // Any other process skips the wrapper. If the name lookup returns null, equals is false,
        // so nothing is forwarded.
        if(getPackageName().equals(getCurProcessName(this))){
            SGAppWrapper.attachBaseContext(base);
        }
    }

    @Override
    public void onCreate() {
        SGLog.i("SGApplication", "SGApplication  onCreate");
        super.onCreate();
        if(getPackageName().equals(getCurProcessName(this))){
            SGAppWrapper.onCreate();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        // There is no process check here, unlike the two callbacks above.
        SGAppWrapper.onConfigurationChanged(newConfig);
    }

    /**
     * Matches this process's pid against the running-process list and returns null when no entry
     * matches or the lookup throws.
     */
    private String getCurProcessName(Context context) {

        try {
            int pid = android.os.Process.myPid();

            ActivityManager mActivityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);

            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                    .getRunningAppProcesses()) {

                if (appProcess.pid == pid) {

                    return appProcess.processName;
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return null;
    }
}
