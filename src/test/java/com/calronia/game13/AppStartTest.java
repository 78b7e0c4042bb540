/*
 * Robolectric tests of what app start sets up: the MM plug-in install chosen by the IMSI's
 * operator, the native library load, the pay-type switches and SGOperator's mapping. They read log
 * lines through ShadowLog and set or check state with SdkTestBase helpers such as logged and imsi.
 */
package com.calronia.game13;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import com.ixderia.sgand.util.RefInvoke;
import com.ixderia.sgsdkproject.sgtool.SGOperator;
import com.privivex.util.GeneralUtil;
import com.privivex.util.MyApplication;
import com.privivex.xml.PayTypeConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.*;

public class AppStartTest extends SdkTestBase {
    // the app start reaches MyApplication: Helper installed (no SIM), megjb loaded, GeneralUtil answers, app context set
    @Test
    public void appStart() {
        Application app = RuntimeEnvironment.getApplication();
        // With no SIM the operator is unknown, and the Helper still logs its install for the
        // package.
        assertTrue(logged("Helper", "mm plug-in installed for com.calronia.game13"));
        assertTrue(logged("SGSMS", "start load megjb.so!"));
        // GeneralUtil must report "Game13" as installed once start has run.
        assertTrue(GeneralUtil.isInstall("Game13"));
        assertSame(app, MyApplication.getAppContext());
    }

    // Helper.install only for a mobile or unknown operator
    @Test
    public void helperByOperator() {
        // Each case pairs an IMSI with whether Helper should log an install: 46000 and the foreign
        // 310260 install, while 46001 and 46003 do not.
        String[][] cases = {{"460001", "true"}, {"460011", "false"}, {"460031", "false"}, {"310260", "true"}};
        for (String[] c : cases) {
            imsi(c[0]);
            // Clears earlier logs so each case checks only its own attach.
            ShadowLog.reset();
            // RefInvoke calls attachBaseContext on a new MyApplication with the app's base
            // context, repeating the start step under the new IMSI.
            RefInvoke.invokeMethod(MyApplication.class.getName(), "attachBaseContext", new MyApplication(),
                    new Class[]{Context.class}, new Object[]{RuntimeEnvironment.getApplication().getBaseContext()});
            // The IMSI is the assertion message, so a failure names the case.
            assertEquals(c[0], Boolean.parseBoolean(c[1]), logged("Helper", "installed"));
        }
    }

    // PayTypeConfig: read once, the shipped asset enables all five
    @Test
    public void payTypeSwitches() {
        PayTypeConfig p = PayTypeConfig.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(p.jdEnable() && p.woshopEnable() && p.admEnable() && p.egameEnable() && p.ydmmEnable());
        // A second call with a ContextWrapper around null returns the first instance, since the
        // context is used only on the first build.
        assertSame(p, PayTypeConfig.getInstance(new ContextWrapper(null)));
    }

    // SGOperator: each IMSI prefix group, none, and a context with no Application yet
    @Test
    public void operators() {
        Application app = RuntimeEnvironment.getApplication();
        // Each five-digit prefix gets ten more digits to make a full IMSI; 46004 and a missing
        // IMSI both give "unknow".
        String[][] cases = {{"46000", "chinamobile"}, {"46002", "chinamobile"}, {"46007", "chinamobile"},
                {"46008", "chinamobile"}, {"46010", "chinamobile"}, {"46001", "chinaunicom"}, {"46006", "chinaunicom"},
                {"46009", "chinaunicom"}, {"46003", "chinatele"}, {"46005", "chinatele"}, {"46011", "chinatele"},
                {"46004", "unknow"}, {null, "unknow"}};
        for (String[] c : cases) {
            imsi(c[0] == null ? null : c[0] + "1234567890");
            assertEquals(c[0], c[1], SGOperator.getOperator(app));
        }
        // Checks that SGOperator still maps a 46003 IMSI to chinatele when getApplicationContext
        // returns null.
        imsi("460031234567890");
        assertEquals("chinatele", SGOperator.getOperator(new ContextWrapper(app.getBaseContext()) {
            public Context getApplicationContext() { return null; }
        }));
    }
}
