package com.calronia.game13;

import android.os.Looper;
import android.telephony.TelephonyManager;

import com.calronia.common.ULUnityBridge;
import com.privivex.util.Constants;
import com.stub.payserver.PayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Launches the game as Robolectric does, with the pay server stand-in on loopback. The SDKs keep their state in
 * statics, which outlive one test in Robolectric's sandbox: they are cleared before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected PayServer server;
    protected ActivityController<ULWrapMainActivity> controller;

    @Before
    public void clearStatics() throws Exception {
        setStatic("com.privivex.util.ServerControl", "instance", null);
        setStatic("com.privivex.xml.PayTypeConfig", "instance", null);
        setStatic("com.privivex.util.DeviceUtil", "tm", null);
        setStatic("com.privivex.ipay.SoulPay", "payers", null);
        setStatic("com.ixderia.sgchannel.SGSDKDelegate", "instance", null);
        setStatic("com.ixderia.sgand.proxy.ProxyChannel", "SGSDKDelegateClass", "com.ixderia.sgchannel.SGSDKDelegate");
        setStatic("com.ixderia.sgand.application.SGAppWrapper", "smsApp", null);
        setStatic("com.mirolia.ul.CommonLingyou", "isChannelInfoDone", false);
        setStatic("com.mirolia.ul.CommonLingyou", "lingyouCopConf", "{}");
        setStatic("com.mirolia.ul.CommonTool", "configInfo", "{}");
        setStatic("com.calronia.common.ULUnityBridge", "mReceiverObjName", null);
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    private static Field field(String className, String name) throws Exception {
        Field f = Class.forName(className).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Sets a field that the SDKs keep to themselves. */
    protected static void setStatic(String className, String name, Object value) throws Exception {
        field(className, name).set(null, value);
    }

    /** Reads a field that the SDKs keep to themselves (obj null for a static one). */
    protected static Object getField(String className, String name, Object obj) throws Exception {
        return field(className, name).get(obj);
    }

    /** The SIM's IMSI, as the application's TelephonyManager answers it (null: no SIM). */
    protected static void imsi(String id) {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSubscriberId(id);
    }

    /** Whether a log line of this tag contains the text. */
    protected static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    /** Starts the pay server with this control data and CD keys, then the game's activity, as Unity's side sees it. */
    protected ULWrapMainActivity launch(String controlJson, Map<String, String> cdKeys) throws Exception {
        server = new PayServer(controlJson, cdKeys);
        Constants.URL_NICYNAME = server.start();
        controller = Robolectric.buildActivity(ULWrapMainActivity.class).setup();
        ULUnityBridge.setReceiver("SdkReceiver", "OnSdkMessage");
        return controller.get();
    }

    protected ULWrapMainActivity launch() throws Exception {
        return launch("{}", Collections.<String, String>emptyMap());
    }

    /** Runs the main looper until the condition holds (answers from loopback arrive on it), at most two seconds. */
    protected static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages that reached Unity, in order. */
    protected static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The last message of this command that reached Unity, or null. */
    protected static String lastToUnity(String cmd) {
        String last = null;
        for (String msg : unityMessages()) {
            if (msg.contains("\"cmd\":\"" + cmd + "\"")) last = msg;
        }
        return last;
    }
}
