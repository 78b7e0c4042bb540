package com.calronia.game13;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.calronia.common.ULUnityBridge;
import com.ixderia.sgchannel.SGSDKDelegate;
import com.mirolia.ul.CommonChannel;
import com.mirolia.ul.CommonFuncs;
import com.mirolia.ul.CommonTool;
import com.privivex.ipay.SoulPay;
import com.privivex.util.Constants;
import com.stub.payserver.PayServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class BridgeTest extends SdkTestBase {
    private static final String CONTROL = "{\"default\":{\"nButton\":\"2\"}}";

    private static void unity(String cmd) {
        ULUnityBridge.receiveFromUnity("{\"cmd\":\"" + cmd + "\",\"data\":{\"text\":\"ab\"}}");
    }

    private static List<String> logs(String tag) {
        List<String> l = new ArrayList<>();
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag(tag)) l.add(i.msg);
        return l;
    }

    // ULUnityBridge: dropped before setReceiver, then to that object and method; Unity's message reaches the SDK
    @Test
    public void bridge() throws Exception {
        ULUnityBridge.sendToUnity("early");
        launch();
        unity("getCopConfig");
        List<String> m = unityMessages();
        assertEquals(1, m.size());
        assertTrue(m.get(0), m.get(0).startsWith("SdkReceiver.OnSdkMessage: {\"cmd\":\"CopConfig\""));
    }

    // getCopConfig: the UL default until the control config arrives, then the server's; getdefaultConf
    @Test
    public void copConfig() throws Exception {
        launch(null, Collections.<String, String>emptyMap());
        idle();
        unity("getCopConfig");
        String def = CommonFuncs.getdefaultConf();
        assertTrue(def, def.contains("\"nButton\":\"1\"") && def.contains("\"n2Confirm\":true"));
        assertTrue(lastToUnity("CopConfig").endsWith("{\"copConfig\":" + def + "}}"));
        server.stop();
        server = new PayServer(CONTROL, Collections.<String, String>emptyMap());
        Constants.URL_NICYNAME = server.start();
        SoulPay.getHandler().sendEmptyMessage(1002);
        assertTrue(idleUntil(() -> !"{}".equals(CommonTool.configInfo)));
        unity("getCopConfig");
        assertTrue(lastToUnity("CopConfig").contains("\"nButton\":\"2\""));
    }

    // an unknown command is logged and the next works; copyToClipBoard puts the text without quotes
    @Test
    public void clipboardAfterUnknown() throws Exception {
        ULWrapMainActivity a = launch();
        unity("noSuchCmd");
        assertTrue(logged("ulsdk", "unknown command"));
        unity("copyToClipBoard");
        idle();
        ClipboardManager c = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ab", c.getPrimaryClip().getItemAt(0).getText().toString());
    }

    // ResultChannelInfo: chn by operator, isThirdExit, configInfo from the control config, isAbout for egame
    @Test
    public void channelInfo() throws Exception {
        launch(CONTROL, Collections.<String, String>emptyMap());
        assertTrue(idleUntil(() -> !"{}".equals(CommonTool.configInfo)));
        String[][] cases = {{"460001", "mmand"}, {"460011", "unipay"}, {"460031", "ctcc"}, {"310260", "mm"}, {null, "mm"}};
        for (String[] c : cases) {
            imsi(c[0]);
            unity("ResultChannelInfo");
            String s = lastToUnity("ResultChannelInfo");
            assertTrue(s, s.contains("\"chn\":\"" + c[1] + "\"") && s.contains("\"isThirdExit\":true"));
            assertTrue(s, s.contains("\"configInfo\":{") && s.contains("\"nButton\":\"2\"") && !s.contains("isAbout"));
        }
        Context a = RuntimeEnvironment.getApplication();
        shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName()).applicationInfo.metaData.putString("UMENG_CHANNEL", "egame");
        unity("ResultChannelInfo");
        assertTrue(lastToUnity("ResultChannelInfo").contains("\"isAbout\":true"));
    }

    // lifecycle reaches CommonLingyou's onM..., SGAndSdk, the channel delegate and SoulPay
    @Test
    public void lifecycle() throws Exception {
        ULWrapMainActivity a = launch();
        idle();
        List<String> calls = new ArrayList<>();
        setStatic("com.ixderia.sgchannel.SGSDKDelegate", "instance", new SGSDKDelegate() {
            public void onPause() { calls.add("chPause"); }
            public void onResume() { calls.add("chResume"); }
            public void sdkDestroy() { calls.add("chDestroy"); }
        });
        Class<?> p = Class.forName("com.privivex.ipay.IPayable");
        setStatic("com.privivex.ipay.SoulPay", "payers", Proxy.newProxyInstance(p.getClassLoader(), new Class[]{p},
                (o, m, args) -> { calls.add(m.getName()); return null; }));
        ShadowLog.reset();
        controller.pause().stop().restart().resume().newIntent(new Intent());
        shadowOf(a).callOnActivityResult(1, 0, null);
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent",
                "onActivityResult", "onPause", "onStop", "onDestroy"), logs("LingYou_Ul"));
        assertEquals(Arrays.asList("chPause", "onPause", "chResume", "onResume", "chPause", "onPause", "chDestroy", "onDestroy"), calls);
    }

    // CommonChannel: init copies the flags, the flash callback runs, isNoCard without an IMSI
    @Test
    public void commonChannel() throws Exception {
        CommonChannel._hasThirdPay = true;
        ULWrapMainActivity a = launch();
        CommonChannel._hasThirdPay = false;
        unity("ResultChannelInfo");
        assertTrue(lastToUnity("ResultChannelInfo").contains("\"isThirdPay\":true"));
        boolean[] ran = {false};
        CommonChannel.showThirdFlashWithCallback(() -> ran[0] = true, a);
        assertTrue(ran[0]);
        assertTrue(CommonChannel.isNoCard());
        imsi("460001");
        assertFalse(CommonChannel.isNoCard());
    }
}
