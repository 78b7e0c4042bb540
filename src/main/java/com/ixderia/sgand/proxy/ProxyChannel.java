/*
 * Forwards game lifecycle, login, payment and exit calls to a channel SDK delegate that is located
 * only by class name at runtime, so the game builds and runs whether or not a channel library is
 * bundled. Every forwarding method first checks through channelIsValid that both the delegate
 * class and its listener interface are present. It then fetches the delegate singleton through the
 * static getInstance and calls the named method with RefInvoke, printing or logging failures
 * instead of throwing them. Callbacks go the other way: initSDK and the exit overloads build
 * java.lang.reflect.Proxy objects that implement the channel's listener interface and relay
 * onCallBack and onLoginResult to the game's SdkListener. No state is kept between calls beyond
 * the class-name constants, and each call looks up the delegate again.
 */
package com.ixderia.sgand.proxy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.ixderia.sgand.util.CheckClassInvalid;
import com.ixderia.sgand.util.RefInvoke;
import com.ixderia.sgsdkproject.sgtool.SGLog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * SDK Proxy
 */
@SuppressWarnings("rawtypes")
public class ProxyChannel {
    /**
     * Fully qualified name of the channel delegate, resolved by name on every call, so the class
     * only has to exist at runtime and not when this module is compiled.
     */
    private static String SGSDKDelegateClass = "com.ixderia.sgchannel.SGSDKDelegate";
    /**
     * Name of the channel's listener interface; channelIsValid requires it, and initSDK and the
     * exit overloads implement it with dynamic proxies.
     */
    private static String SGAndSdkListenerClass = "com.ixderia.sgchannel.SGAndSdkListener";
    private static String TAG = ProxyChannel.class.getSimpleName();

    /**
     * Returns null whenever channelIsValid() is false; otherwise whatever the static
     * getInstance() yields, which may itself be null.
     */
    public static Object getSGSDKDelegateInstance() {
        // Runs channelIsValid again even when the caller has just checked it, so the class checks
        // happen twice per forwarded call; getInstance is described as taking no parameters.
        return channelIsValid() == false ? null : RefInvoke.invokeStaticMethod(SGSDKDelegateClass, "getInstance", new Class[] {}, new Object[] {});
    }

    public static boolean channelIsValid(){
        // Both names must pass CheckClassInvalid.check; if either is absent the forwarding methods
        // log and return without doing anything, and the two-argument exit shows its own
        // confirmation dialog instead.
        return (CheckClassInvalid.check(SGSDKDelegateClass)
                && CheckClassInvalid.check(SGAndSdkListenerClass)) ;
    }

    /**
     * 初始化渠道的SDK
     */
    public static void initSDK(Activity activity, boolean isLandSpace,
                               final SdkListener mSdkListener) {
        // Same guard as in the other entry points: with no channel classes present, initialisation
        // is skipped after an info log, and the game's listener is never called.
        if (!channelIsValid()) {
            SGLog.i("SGChannelProxy", SGSDKDelegateClass + ".class or" + SGAndSdkListenerClass
                    + ".class is not found");
            return;
        }

        Object mSGSDKDelegate = getSGSDKDelegateInstance();
        // A channel class that is present but returns no singleton is treated as an error and also
        // skips initialisation.
        if (mSGSDKDelegate == null) {
            SGLog.e(TAG, "获取渠道sdk单例失败！");
            return;
        }

        // Relays calls made on the channel listener proxy to the game's SdkListener by matching
        // method names; any other method name is ignored.
        InvocationHandler invocat = new InvocationHandler() {
            /**
             * @param args   arg[0]回调值code,int arg[1]返回值信息 String
             */
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if ("onCallBack".equals(method.getName())) {
                    // The channel must pass a boxed Integer code first and a String message
                    // second; any other types fail these casts inside the proxy call.
                    int errorCode = (Integer) args[0];
                    String message = (String) args[1];
                    mSdkListener.onCallBack(errorCode, message);
                } else if ("onLoginResult".equals(method.getName())) {
                    // onLoginResult is expected to carry a single String-to-String map of user
                    // data, handed to the game listener unchanged.
                    Map<String, String> pUserInfos = (Map<String, String>) args[0];
                    mSdkListener.onLoginResult(pUserInfos);
                }

                // Returns null for every method, so the listener methods handled here are expected
                // to return void.
                return null;
            }
        };

        // Only ClassNotFoundException is caught here; any unchecked exception coming from the
        // reflective call reaches the caller of initSDK.
        try {
            Class<?> SGAndSdkListener = Class.forName(SGAndSdkListenerClass);
            // The proxy is created with the listener interface's own class loader and implements
            // only that interface, so the delegate receives an object of its own listener type.
            Object callBack = Proxy.newProxyInstance(SGAndSdkListener.getClassLoader(),
                    new Class[]{SGAndSdkListener},
                    invocat);
            SGLog.i(TAG, "start channelSdk initSDK method");
            // The parameter types describe initSDK(Activity, boolean, listener); boolean.class
            // names the primitive parameter, while isLandSpace is autoboxed into the argument
            // array.
            RefInvoke.invokeMethod(SGSDKDelegateClass, "initSDK", mSGSDKDelegate,
                    new Class[]{Activity.class, boolean.class, SGAndSdkListener},
                    new Object[]{activity, isLandSpace, callBack});
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 充值
     */
    public static void pay(String productName, int amount,
                           Map<String, String> customParm) {

        if (!channelIsValid()) {
            SGLog.i("SGChannelProxy", SGSDKDelegateClass + ".class or" + SGAndSdkListenerClass
                    + ".class is not found");
            return;
        }

        Object mSGSDKDelegate = getSGSDKDelegateInstance();
        if (mSGSDKDelegate == null) {
            SGLog.e(TAG, "获取渠道sdk单例失败！");
            return;
        }

        try {
            // Forwards to the delegate's doPay(String, int, Map); the amount is autoboxed, and any
            // exception is printed and swallowed, so the caller gets no sign of failure.
            RefInvoke.invokeMethod(SGSDKDelegateClass, "doPay", mSGSDKDelegate,
                    new Class[]{String.class, int.class, Map.class},
                    new Object[]{productName, amount, customParm});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 充值
     */
    public static void payTwo(String productName, int amount,
                              Map<String, String> customParm) {
        if (!channelIsValid()) {
            SGLog.i("SGChannelProxy", SGSDKDelegateClass + ".class or" + SGAndSdkListenerClass
                    + ".class is not found");
            return;
        }

        Object mSGSDKDelegate = getSGSDKDelegateInstance();
        if (mSGSDKDelegate == null) {
            SGLog.e(TAG, "获取渠道sdk单例失败！");
            return;
        }

        try {
            // Same path as pay, but targets the delegate's doPayTwo with the same three parameter
            // types.
            RefInvoke.invokeMethod(SGSDKDelegateClass, "doPayTwo", mSGSDKDelegate,
                    new Class[]{String.class, int.class, Map.class},
                    new Object[]{productName, amount, customParm});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 充值
     */
    public static boolean payThree(String productName, int amount,
                                   Map<String, String> customParm) {
        // Stays false on every early return, so false covers a missing channel, a missing
        // singleton, a refusal from the pre-check and a failed pay call.
        boolean bRlt = false;
        if (!channelIsValid()) {
            SGLog.i("SGChannelProxy", SGSDKDelegateClass + ".class or" + SGAndSdkListenerClass
                    + ".class is not found");
            return bRlt;
        }

        Object mSGSDKDelegate = getSGSDKDelegateInstance();
        if (mSGSDKDelegate == null) {
            SGLog.e(TAG, "获取渠道sdk单例失败！");
            return bRlt;
        }

        // canUseChannelPay is optional; when CheckClassInvalid.checkMethod does not report it, the
        // pre-check is skipped and doPay is tried directly.
        if (true == CheckClassInvalid.checkMethod(SGSDKDelegateClass, "canUseChannelPay", new Class[]{String.class, int.class, Map.class})) {
            try {
                Object objRlt = RefInvoke.invokeMethod(SGSDKDelegateClass, "canUseChannelPay", mSGSDKDelegate,
                        new Class[]{String.class, int.class, Map.class},
                        new Object[]{productName, amount, customParm});
                // Example: if canUseChannelPay returns Boolean.FALSE, bRlt becomes false and the
                // method returns before doPay; if it returns Boolean.TRUE, execution continues to
                // doPay below.
                bRlt = (Boolean) objRlt;
                if (!bRlt) {
                    return bRlt;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // An exception during the pre-check counts as a refusal and doPay is not
                // attempted.
                return bRlt;
            }
        }

        try {
            RefInvoke.invokeMethod(SGSDKDelegateClass, "doPay", mSGSDKDelegate,
                    new Class[]{String.class, int.class, Map.class},
                    new Object[]{productName, amount, customParm});
            // True here only means doPay returned without throwing, not that the payment itself
            // completed.
            bRlt = true;
        } catch (Exception e) {
            e.printStackTrace();
            bRlt = false;
        }

        return bRlt;
    }

    /**
     * 游戏界面onpause() 或OnPause()生命周期调用
     */
    public static void onPause() {
        // Same guard as initSDK, and the lifecycle forwarders below follow the same pattern, each
        // calling a delegate method of the same name with no arguments.
        if (!channelIsValid()) {
            SGLog.i("SGChannelProxy", SGSDKDelegateClass + ".class or" + SGAndSdkListenerClass
                    + ".class is not found");
            return;
        }
        Object mSGSDKDelegate = getSGSDKDelegateInstance();
        if (mSGSDKDelegate == null) {
            SGLog.e(TAG, "获取渠道sdk单例失败！");
            return;
        }
        try {
            RefInvoke.invokeMethod(SGSDKDelegateClass, "onPause", mSGSDKDelegate,
                    new Class[]{}, new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 游戏界面onResume()或 onResume()生命周期调用
     */
    public static void onResume() {
        if (!channelIsValid()) {
            SGLog.i("SGChannelProxy", SGSDKDelegateClass + ".class or" + SGAndSdkListenerClass
                    + ".class is not found");
            return;
        }
        Object mSGSDKDelegate = getSGSDKDelegateInstance();
        if (mSGSDKDelegate == null) {
            SGLog.e(TAG, "获取渠道sdk单例失败！");
            return;
        }
        try {
            RefInvoke.invokeMethod(SGSDKDelegateClass, "onResume", mSGSDKDelegate,
                    new Class[]{}, new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 游戏内调用退出游戏
     */
    public static void exit() {
        if (!channelIsValid()) {
            SGLog.i("SGChannelProxy", SGSDKDelegateClass + ".class or" + SGAndSdkListenerClass
                    + ".class is not found");
            return;
        }
        Object mSGSDKDelegate = getSGSDKDelegateInstance();
        if (mSGSDKDelegate == null) {
            SGLog.e(TAG, "获取渠道sdk单例失败！");
            return;
        }
        try {
            // The zero-argument exit is looked up separately from the exit(listener) used by the
            // overloads below, so the delegate can declare either or both.
            RefInvoke.invokeMethod(SGSDKDelegateClass, "exit", mSGSDKDelegate,
                    new Class[]{}, new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出游戏。渠道不可用时弹出确认框并返回false，否则返回渠道exit的结果。
     */
    public static boolean exit(Activity activity, final SdkListener exitListener) {
        // Starts as true, so the result stays true when the singleton is missing or the channel's
        // exit returns null.
        boolean bRet = true;

        // With no channel present, exit is decided by this dialog: cancel reports code 1 and
        // confirm reports code 0 to exitListener, and the method itself returns false at once,
        // before any button is pressed.
        if (!channelIsValid()) {
            // 渠道不可用，由这里弹出退出确认框
            new AlertDialog.Builder(activity)
                    .setMessage("确定退出游戏吗？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            exitListener.onCallBack(1, null);
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            exitListener.onCallBack(0, null);
                            SGLog.i("SGChannelProxy", SGSDKDelegateClass + ".class or" + SGAndSdkListenerClass
                                    + ".class not found");
                        }
                    })
                    .show();
            bRet = false;
        } else {
            Object mSGSDKDelegate = getSGSDKDelegateInstance();
            if (mSGSDKDelegate == null) {
                SGLog.e(TAG, "获取渠道sdk单例失败！");
            } else {
                // Only onCallBack is relayed here, using the same argument layout as in initSDK;
                // other listener methods are ignored.
                InvocationHandler invocat = new InvocationHandler() {

                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args)
                            throws Throwable {
                        if ("onCallBack".equals(method.getName())) {
                            int errorCode = (Integer) args[0];
                            String message = (String) args[1];
                            exitListener.onCallBack(errorCode, message);
                        }
                        return null;
                    }
                };

                try {
                    Class<?> SGAndSdkListener = Class.forName(SGAndSdkListenerClass);
                    // A null exitListener makes the delegate's exit receive a null listener rather
                    // than a proxy.
                    Object callBack = null;
                    if (exitListener != null)
                        callBack = Proxy.newProxyInstance(SGAndSdkListener.getClassLoader(),
                                new Class[] {SGAndSdkListener},
                                invocat);

                    Object bExit = RefInvoke.invokeMethod(SGSDKDelegateClass, "exit", mSGSDKDelegate,
                            new Class[] {SGAndSdkListener},
                            new Object[] {callBack});
                    // The channel's exit result is used only when it is non-null, and it must be a
                    // Boolean; otherwise the cast throws and the catch below leaves bRet
                    // unchanged.
                    if (bExit != null) {
                        bRet = (Boolean) bExit;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return bRet;
    }

    /**
     * 退出游戏。渠道不可用时先弹出确认框，然后再尝试调用渠道的exit。
     */
    public static boolean exit(Activity activity, boolean exit, final SdkListener exitListener) {
        boolean bRet = true;
        // Cancel reports code 1 and confirm code 0, as in the overload above; showing the dialog
        // does not change the return value.
        if (!channelIsValid()) {
            // 渠道不可用，由这里弹出退出确认框
            new AlertDialog.Builder(activity)
                    .setMessage("确定退出游戏吗？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            exitListener.onCallBack(1, null);
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            exitListener.onCallBack(0, null);
                            SGLog.i("SGChannelProxy", SGSDKDelegateClass + ".class or" + SGAndSdkListenerClass
                                    + ".class not found");
                        }
                    })
                    .show();
        }
        {
            // This block runs even after the dialog above has been shown, because it is not an
            // else branch; with the channel classes missing, getSGSDKDelegateInstance returns
            // null, so only the error log happens and true is returned.
            Object mSGSDKDelegate = getSGSDKDelegateInstance();
            if (mSGSDKDelegate == null) {
                SGLog.e(TAG, "获取渠道sdk单例失败！");
            } else {
                InvocationHandler invocat = new InvocationHandler() {

                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args)
                            throws Throwable {
                        if ("onCallBack".equals(method.getName())) {
                            int errorCode = (Integer) args[0];
                            String message = (String) args[1];
                            exitListener.onCallBack(errorCode, message);
                        }
                        return null;
                    }
                };

                try {
                    Class<?> SGAndSdkListener = Class.forName(SGAndSdkListenerClass);
                    Object callBack = null;
                    // As in the overload above, no proxy is built without a listener, and null is
                    // passed as the callback.
                    if (exitListener != null)
                        callBack = Proxy.newProxyInstance(SGAndSdkListener.getClassLoader(),
                                new Class[] {SGAndSdkListener},
                                invocat);

                    Object bExit = RefInvoke.invokeMethod(SGSDKDelegateClass, "exit", mSGSDKDelegate,
                            new Class[]{SGAndSdkListener},
                            new Object[]{callBack});
                    // Unlike the overload above, the result is unboxed without a null check; a
                    // null result raises a NullPointerException that the catch below prints, which
                    // leaves bRet true.
                    bRet = (Boolean) bExit;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return bRet;
    }


    /**
     * 退出SDK
     */
    public static void sdkDestroy() {
        if (!channelIsValid()) {
            SGLog.i("SGChannelProxy", SGSDKDelegateClass + ".class or" + SGAndSdkListenerClass
                    + ".class is not found");
            return;
        }
        Object mSGSDKDelegate = getSGSDKDelegateInstance();
        if (mSGSDKDelegate == null) {
            SGLog.e(TAG, "获取渠道sdk单例失败！");
            return;
        }
        try {
            // Same guard and forwarding pattern; the delegate's sdkDestroy is called with no
            // arguments.
            RefInvoke.invokeMethod(SGSDKDelegateClass, "sdkDestroy", mSGSDKDelegate,
                    new Class[]{}, new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录
     */
    public static void doSdkLogin() {
        if (!channelIsValid()) {
            SGLog.i("SGChannelProxy", SGSDKDelegateClass + ".class or" + SGAndSdkListenerClass
                    + ".class is not found");
            return;
        }
        Object mSGSDKDelegate = getSGSDKDelegateInstance();
        if (mSGSDKDelegate == null) {
            SGLog.e(TAG, "获取渠道sdk单例失败！");
            return;
        }
        try {
            // The no-argument doSdkLogin; the platform-specific doSdkLogin(int) further down goes
            // through invokeMethod and targets a different delegate signature.
            RefInvoke.invokeMethod(SGSDKDelegateClass, "doSdkLogin", mSGSDKDelegate,
                    new Class[]{}, new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 切換帳號
     */
    public static void doSdkSwitchAccount() {
        if (!channelIsValid()) {
            SGLog.i("SGChannelProxy", SGSDKDelegateClass + ".class or" + SGAndSdkListenerClass
                    + ".class is not found");
            return;
        }
        Object mSGSDKDelegate = getSGSDKDelegateInstance();
        if (mSGSDKDelegate == null) {
            SGLog.e(TAG, "获取渠道sdk单例失败！");
            return;
        }
        try {
            RefInvoke.invokeMethod(SGSDKDelegateClass, "doSdkSwitchAccount", mSGSDKDelegate,
                    new Class[]{}, new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 游戏暂停
     */
    public static void pauseGame() {
        if (!channelIsValid()) {
            SGLog.i("SGChannelProxy", SGSDKDelegateClass + ".class or" + SGAndSdkListenerClass
                    + ".class is not found");
            return;
        }
        Object mSGSDKDelegate = getSGSDKDelegateInstance();
        if (mSGSDKDelegate == null) {
            SGLog.e(TAG, "获取渠道sdk单例失败！");
            return;
        }
        try {
            RefInvoke.invokeMethod(SGSDKDelegateClass, "pauseGame", mSGSDKDelegate,
                    new Class[]{}, new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 游戏暂停
     */
    public static boolean isPauseGame() {
        // Only reports whether CheckClassInvalid.checkMethod finds a parameterless pauseGame on
        // the delegate class; it never calls it or checks the listener class.
        return CheckClassInvalid.checkMethod(SGSDKDelegateClass, "pauseGame", new Class[]{});
    }

    /**
     * 更多游戏
     */
    public static void moreGame() {
        if (!channelIsValid()) {
            SGLog.i("SGChannelProxy", SGSDKDelegateClass + ".class or" + SGAndSdkListenerClass
                    + ".class is not found");
            return;
        }
        Object mSGSDKDelegate = getSGSDKDelegateInstance();
        if (mSGSDKDelegate == null) {
            SGLog.e(TAG, "获取渠道sdk单例失败！");
            return;
        }
        try {
            RefInvoke.invokeMethod(SGSDKDelegateClass, "moreGame", mSGSDKDelegate,
                    new Class[]{}, new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更多游戏
     */
    public static boolean isMoreGame() {
        // Reports whether a parameterless moreGame is declared, just as isPauseGame does for
        // pauseGame, without calling it.
        return CheckClassInvalid.checkMethod(SGSDKDelegateClass, "moreGame", new Class[]{});
    }

    /**
     * 游戏界面onstop()生命周期调用
     */
    public static void onStop() {
        // From here on, forwarding goes through the shared invokeMethod helper, which logs a
        // missing channel at warning level rather than info.
        invokeMethod("onStop", new Class[] {}, new Object[] {});
    }

    /**
     * 游戏界面onStart()生命周期调用
     */
    public static void onStart() {
        invokeMethod("onStart", new Class[] {}, new Object[] {});
    }

    /**
     * 游戏界面onRestart()生命周期调用
     */
    public static void onRestart() {
        invokeMethod("onRestart", new Class[] {}, new Object[] {});
    }

    public static void onNewIntent(Intent intent) {
        invokeMethod("onNewIntent", new Class[] { Intent.class }, new Object[] { intent });
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode are autoboxed into the argument array, while the type array
        // keeps int.class so the delegate is described with primitive int parameters.
        invokeMethod("onActivityResult",
                new Class[] { int.class, int.class, Intent.class }, new Object[] { requestCode,
                resultCode, data });
    }

    /**
     * Shared helper that applies the same channel check and singleton lookup as the hand-written
     * methods; the parameter types and values must line up one to one with the delegate method's
     * signature.
     */
    private static void invokeMethod(String methodName, Class<?>[] pareTyple, Object[] pareVaules) {
        if (!channelIsValid()) {
            SGLog.w("SGChannelProxy", SGSDKDelegateClass + ".class or" + SGAndSdkListenerClass
                    + ".class is not found");
            return;
        }
        Object mSGSDKDelegate = getSGSDKDelegateInstance();
        if (mSGSDKDelegate == null) {
            SGLog.e(TAG, "获取渠道sdk单例失败！");
            return;
        }
        try {
            RefInvoke.invokeMethod(SGSDKDelegateClass, methodName, mSGSDKDelegate, pareTyple,
                    pareVaules);
        } catch (Exception e) {
            // Failures are reduced to the exception's toString in the log, with no stack trace,
            // and are not passed back to the caller.
            SGLog.w(e.toString());
        }
    }

    // 按平台登录
    public static void doSdkLogin(int pPlatform) {
        // The int.class type lets the helper reach the delegate's doSdkLogin(int), which is a
        // different method from the parameterless doSdkLogin.
        invokeMethod("doSdkLogin", new Class[]{int.class}, new Object[]{pPlatform});
    }

    // 登出
    public static void doSdkLogOut() {
        invokeMethod("doSdkLogOut", new Class[]{}, new Object[]{});
    }

    // 添加游戏相关信息
    public static void setGameInfo(Map<String, String> customParm) {
        // The game information map is described as Map.class, so the delegate must declare a Map
        // parameter for setGameInfo.
        invokeMethod("setGameInfo", new Class[]{Map.class}, new Object[]{customParm});
    }

    // 汇报角色信息
    public static void uploadRoleInfo(HashMap<String, String> pRoleInfos) {
        // The role information is described as HashMap.class rather than Map.class, unlike
        // setGameInfo, so the delegate's uploadRoleInfo must declare a HashMap parameter.
        invokeMethod("uploadRoleInfo", new Class[]{HashMap.class}, new Object[]{pRoleInfos});
    }

}
