package com.calronia.game13;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import com.calronia.common.ULUnityBridge;
import com.ixderia.sgand.SGAndSdk;
import com.ixderia.sgand.proxy.ProxyChannel;
import com.ixderia.sgand.proxy.ProxySms;
import com.ixderia.sgand.proxy.SdkListener;
import com.ixderia.sgchannel.SGSDKDelegate;
import com.ixderia.sgqihoo.util.QiHuSdkUserBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ExitTest extends SdkTestBase {

    private void smsExitAsks(String msg) throws Exception {
        ULWrapMainActivity a = launch();
        List<Integer> codes = new ArrayList<>();
        for (int b : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            assertFalse(a.isFinishing());
            ProxySms.exit(a, (c, m) -> codes.add(c));
            idle();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(msg, shadowOf(d).getMessage());
            d.getButton(b).performClick();
            idle();
            assertFalse(d.isShowing());
        }
        assertEquals(Arrays.asList(1, 0), codes);
        assertTrue(a.isFinishing());
    }

    // Job: V2_exitGame with the 360 channel → CancelDialog; stay → GameExit {"gameExit":false,"code":0}.
    @Test
    public void exitGameWithChannelStays() throws Exception {
        launch();
        ULUnityBridge.receiveFromUnity("{\"cmd\":\"V2_exitGame\"}");
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出游戏吗?", ((TextView) d.findViewById(R.id.title)).getText().toString());
        assertEquals("退出游戏", ((TextView) d.findViewById(R.id.btn_confirm)).getText().toString());
        assertNull(lastToUnity("GameExit"));
        d.findViewById(R.id.btn_back).performClick();
        idle();
        assertFalse(d.isShowing());
        assertTrue(lastToUnity("GameExit").endsWith("{\"cmd\":\"GameExit\",\"data\":{\"gameExit\":false,\"code\":0}}"));
    }

    // Job: ProxySms.exit → SoulPay.exitGame → AppHelpUtil.baseExitGame (no SIM: payer nj) → the jd dialog.
    @Test
    public void smsExitThroughJdDialog() throws Exception {
        smsExitAsks("确定退出游戏吗？");
    }

    // Job: ProxySms.exit → AppHelpUtil.exit for a SIM whose payer is not nj (unicom: woshop).
    @Test
    public void smsExitThroughAppHelpDialog() throws Exception {
        imsi("460010000000001");
        smsExitAsks("确定要退出游戏吗？");
    }

    // Rule: with no channel, the three-argument exit asks here: cancel reports 1 (stay), confirm 0 (leave).
    @Test
    public void exitWithoutChannelCancelStays() throws Exception {
        ULWrapMainActivity a = launch();
        List<Integer> codes = new ArrayList<>();
        SdkListener listener = new SdkListener() {
            public void onCallBack(int code, String msg) {
                codes.add(code);
            }

            public void onLoginResult(Map<String, String> u) {
            }

            public void onNotifyBundle(Bundle bd) {
            }
        };
        setStatic(ProxyChannel.class.getName(), "SGSDKDelegateClass", "com.ixderia.sgchannel.Absent");
        for (int b : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            ProxyChannel.exit(a, true, listener);
            idle();
            ShadowAlertDialog.getLatestAlertDialog().getButton(b).performClick();
            idle();
        }
        assertEquals(Arrays.asList(1, 0), codes);
    }

    // Job: V2_openMoreGame → the payer's moreGame; isMoreGame true and channel info carries isMoreGame.
    @Test
    public void moreGameReachesPayer() throws Exception {
        launch();
        assertTrue(idleUntil(() -> logged("CarrierBilling", "base init")));
        ULUnityBridge.receiveFromUnity("{\"cmd\":\"V2_openMoreGame\"}");
        idle();
        assertTrue(logged("CarrierBilling", "base more games"));
        assertTrue(SGAndSdk.isMoreGame());
        ULUnityBridge.receiveFromUnity("{\"cmd\":\"ResultChannelInfo\"}");
        assertTrue(lastToUnity("ResultChannelInfo").contains("\"isMoreGame\":true"));
    }

    // Job: ProxyChannel.doSdkLogin → 360 sign-in → onLoginResult reaches initSdk's listener; user info null before.
    @Test
    public void sdkLoginReachesInitListener() throws Exception {
        ULWrapMainActivity a = launch();
        QiHuSdkUserBase q = (QiHuSdkUserBase) getField("com.ixderia.sgchannel.SGSDKDelegate", "qihusdk", SGSDKDelegate.getInstance());
        assertNull(q.getQihooUserInfo());
        List<Map<String, String>> users = new ArrayList<>();
        SGAndSdk.initSdk(a, true, new SdkListener() {
            public void onCallBack(int code, String msg) {
            }

            public void onLoginResult(Map<String, String> u) {
                users.add(u);
            }

            public void onNotifyBundle(Bundle bd) {
            }
        });
        assertTrue(users.isEmpty());
        ProxyChannel.doSdkLogin();
        assertEquals(1, users.size());
        assertSame(users.get(0), q.getQihooUserInfo());
    }
}
