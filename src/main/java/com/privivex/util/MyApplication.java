package com.privivex.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.ixderia.sgand.util.RefInvoke;
import com.secneo.mmb.Helper;
import com.ixderia.sgsdkproject.sgtool.SGOperator;
import com.privivex.payer.PlugWrapper;
import com.privivex.xml.PayTypeConfig;

/**
 * Application entry point that decides, per process and per SIM operator, which payment components
 * start.
 */
public class MyApplication extends Application {

    /**
     * 回调结果通知接收机action
     */
    public static final String CALLBACK_RECEIVER_ACTION = "callback_receiver_action";

    private static final String TAG = MyApplication.class.getName();

    private static Context mContext;

    /**
     * 用于保存实例化的unicom实例
     */
    private Object unicomApp;

    public static void setAppContext(Context context) {
        MyApplication.mContext = context;
    }

    public static Context getAppContext() {
        return MyApplication.mContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Runs before super.attachBaseContext, so PlugWrapper receives the base context first.
        PlugWrapper.init(base);
        super.attachBaseContext(base);
        // isChinaUnicom is true for every operator other than chinatele and chinamobile, including
        // an unknown one, so the wrapper is also created when no operator is detected.
        if (PayTypeConfig.getInstance(base).woshopEnable() && isChinaUnicom(base)) {// 判断是否启用unicom的渠道支付，为true则进行渠道注入
            try {
                unicomApp = Class
                        .forName("com.unicom.shield.UnicomApplicationWrapper")
                        .getConstructor().newInstance();
                // 调用unicom包装类的attachBaseContext
                RefInvoke.invokeMethod(
                        "com.unicom.shield.UnicomApplicationWrapper",
                        "attachBaseContext", unicomApp,
                        new Class[]{Context.class}, new Object[]{base});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only the main process (name equal to the package name) installs mm. getCurProcessName
        // returns null on failure, which skips this block.
        if (this.getPackageName().equals(getCurProcessName(this))) {
            try {
                // isChinaMobile likewise counts an unknown operator as mobile.
                if(isChinaMobile(base)){//电信、联通卡不初始化mm计费
                    if (PayTypeConfig.getInstance(MyApplication.this)
                            .ydmmEnable()) {
                        Log.i("SGSMS", "start init mm on application.attachBaseContext");
                        Helper.install(MyApplication.this);
                    } else {
                        Log.e(TAG, "mm pay was unable!");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "attachBaseContext exception: " + e.getMessage());
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("SGSMS", "application.oncreate---------!");

        // Same main-process check, so pay setup and GeneralUtil.init run only there. GeneralUtil
        // stays uninitialised in other processes, while setAppContext below runs in every process.
        if (this.getPackageName().equals(getCurProcessName(this))) {
            try {
                if (PayTypeConfig.getInstance(this).jdEnable()) {
                    Log.i("SGSMS", "start load megjb.so!");
                    // --Start for JD pay
                    System.loadLibrary("megjb");
                    // --End for JD pay---
                } else {
                    Log.e("SGSMS", "jd pay was unable!");
                }
            } catch (Exception | UnsatisfiedLinkError e) {
                e.printStackTrace();
                Log.e(TAG, "loadLibrary Exception: " + e.getMessage());
            }

            // unicomApp is null when creating it failed or its condition was false, so onCreate is
            // forwarded only to a wrapper that already received attachBaseContext.
            if (PayTypeConfig.getInstance(this).woshopEnable()
                    && unicomApp != null) {
                RefInvoke.invokeMethod(
                        "com.unicom.shield.UnicomApplicationWrapper",
                        "onCreate", unicomApp, new Class[]{}, new Object[]{});
            }
            // 匹配资源工具类初始化
            GeneralUtil.init(this);
        }
        // 初始化当前context
        setAppContext(getApplicationContext());
    }

    /**
     * Returns the name of the running process whose pid matches this one, or null if none matches
     * or the lookup throws.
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
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "getCurProcessName exception: " + ex.getMessage());
        }
        return null;
    }

    private static boolean isChinaMobile(Context context) {
        String operator = SGOperator.getOperator(context);
        if ("chinatele".equals(operator) || "chinaunicom".equals(operator)) {
            return false;
        } else {
            return true;
        }
    }


    private static boolean isChinaUnicom(Context context) {
        String operator = SGOperator.getOperator(context);
        if ("chinatele".equals(operator) || "chinamobile".equals(operator)) {
            return false;
        } else {
            return true;
        }
    }
}
