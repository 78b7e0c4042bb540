/*
 * Robolectric tests of the server-control job from end to end: control data reaching
 * ServerControl, the game and then the payer; the fallback on a server error or with no network;
 * CD-key exchange results; and the rules ServerControl applies from the asset, the cache and
 * server sections. Helpers reset the ServerControl singleton by reflection and seed its
 * SharedPreferences, so a fresh instance is built under the current IMSI and cache.
 */
package com.calronia.game13;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calronia.common.ULUnityBridge;
import com.eclipsesource.json.JsonValue;
import com.mirolia.ul.CommonLingyou;
import com.mirolia.ul.CommonTool;
import com.privivex.ipay.SoulPay;
import com.privivex.util.Control;
import com.privivex.util.ServerControl;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ControlTest extends SdkTestBase {
    private static final Map<String, String> NO_KEYS = Collections.emptyMap();

    private static boolean ready() {
        try {
            // A non-null SoulPay.payers is taken as the sign that the payer's init ran.
            return getField("com.privivex.ipay.SoulPay", "payers", null) != null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static ServerControl fresh() throws Exception {
        // Nulling the private instance makes getInstance build a new one under the current IMSI
        // and cache.
        setStatic("com.privivex.util.ServerControl", "instance", null);
        return ServerControl.getInstance();
    }

    private static void cache(String key, String value) {
        // commit writes synchronously, so the next fresh() sees the value.
        RuntimeEnvironment.getApplication().getSharedPreferences("ServerControl", 0).edit().putString(key, value).commit();
    }

    private static int count(String cmd) {
        int n = 0;
        // Counts the messages sent to Unity with this cmd.
        for (String m : unityMessages()) if (m.contains("\"cmd\":\"" + cmd + "\"")) n++;
        return n;
    }

    // Job: control data from the pay server → applied, committed, to the game (channel info again), then the payer.
    @Test
    public void serverControlReachesGameThenPayer() throws Exception {
        ULWrapMainActivity a = launch("{\"default\":{\"nButton\":\"2\"}}", NO_KEYS);
        // Waits for the payer's init, which follows the control data.
        assertTrue(idleUntil(ControlTest::ready));
        assertEquals("2", new JSONObject(CommonTool.configInfo).getString("nButton"));
        assertEquals(CommonTool.configInfo, CommonLingyou.lingyouCopConf);
        // A rebuilt instance still returns "2", so the commit stored the server value.
        assertEquals("2", fresh().getnButton());
        ULUnityBridge.receiveFromUnity("{\"cmd\":\"ResultChannelInfo\"}");
        // init posts 1002 again; its result makes the game side send channel info a second time.
        Control.init(a);
        assertTrue(idleUntil(() -> count("ResultChannelInfo") == 2));
        assertTrue(lastToUnity("ResultChannelInfo").contains("\"nButton\":\"2\""));
    }

    // Job: server error → only the payer's init.
    @Test
    public void serverErrorOnlyInitsPayer() throws Exception {
        // A null control body and key map make the control request fail; the payer still inits and
        // configInfo stays "{}".
        launch(null, null);
        assertTrue(idleUntil(ControlTest::ready));
        assertEquals("{}", CommonTool.configInfo);
    }

    // Job: network down → the payer inits at once and the server is not asked.
    @Test
    public void networkDownOnlyInitsPayer() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        NetworkInfo ni = ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Marks the active network disconnected, so Control.init skips the 1002 post.
        shadowOf(ni).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        launch("{\"default\":{\"nButton\":\"2\"}}", NO_KEYS);
        // payers is already set right after launch, without idling the looper.
        assertTrue(ready());
        // idleUntil returns false: configInfo never changes because the server is not asked.
        assertFalse(idleUntil(() -> !"{}".equals(CommonTool.configInfo)));
    }

    // Job: a CD key the server holds → sucBack(product) (PayResult 1); another → failBack(code) (PayResult -1).
    @Test
    public void exchangeCode() throws Exception {
        // The server knows only key K1, as product p7.
        launch("{}", Collections.singletonMap("K1", "p7"));
        // Gives orderParms an empty JSON value for the pay result to use.
        CommonLingyou.orderParms = JsonValue.readFrom("{}");
        SoulPay.exchangeCode("K1");
        assertTrue(idleUntil(() -> lastToUnity("PayResult") != null));
        assertTrue(lastToUnity("PayResult").contains("\"code\":1"));
        SoulPay.exchangeCode("K2");
        assertTrue(idleUntil(() -> lastToUnity("PayResult").contains("\"code\":-1")));
        int n = 0;
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("LingYou_Ul")) {
            // Expects one log ending in the product for the good key and one ending in the code
            // for the bad key.
            if (i.msg.endsWith(":p7") || i.msg.endsWith(":K2")) n++;
        }
        assertEquals(2, n);
    }

    // Operator rules at asset load on non-final points; the cache is reused while the asset's MD5 holds.
    @Test
    public void assetOperatorRulesAndCache() throws Exception {
        launch();
        ServerControl s = ServerControl.getInstance();
        // Values after launch under the default IMSI come from the asset with the operator rules
        // applied.
        assertFalse(s.isN2Confirm());
        assertTrue(s.isnDiaPop());
        assertTrue(s.isnWord());
        assertEquals("3", s.getnButton());
        assertEquals("mm", s.getnChange_yd());
        // A stored MD5 that no longer matches makes the next instance drop the cache and reread
        // the asset under the unicom IMSI.
        cache("Control_md5", "x");
        imsi("460011");
        s = fresh();
        assertTrue(s.isN2Confirm());
        assertEquals("1", s.getnButton());
        // The MD5 now matches, so the cached unicom values stay despite the mobile IMSI.
        imsi("460001");
        s = fresh();
        assertTrue(s.isN2Confirm());
        assertEquals("1", s.getnButton());
        // Invalidating again rereads under the mobile IMSI: nButton goes back to "3" while
        // n2Confirm stays true.
        cache("Control_md5", "x");
        s = fresh();
        assertTrue(s.isN2Confirm());
        assertEquals("3", s.getnButton());
    }

    // setControlFormServer's rules per section, getControlMap without private points, getters' defaults.
    @Test
    public void serverRulesMapAndDefaults() throws Exception {
        imsi("460011");
        // Server sections: default sets several points; beijing, yd and dx each set nChange; dx
        // also sends serverValid, nStartPop and nDiaPop as "0".
        launch("{\"default\":{\"id\":\"5\",\"nChange\":\"d\",\"nWord\":\"0\",\"nChannelPay\":\"1\",\"nPlayPop\":\"true\"},"
                + "\"beijing\":{\"nChange\":\"b\"},\"yd\":{\"nChange\":\"y\"},"
                + "\"dx\":{\"nChange\":\"x\",\"serverValid\":\"0\",\"nStartPop\":\"0\",\"nDiaPop\":\"0\"}}", NO_KEYS);
        assertTrue(idleUntil(ControlTest::ready));
        ServerControl s = ServerControl.getInstance();
        // Under the unicom IMSI, nWord stays true despite "0", nPlayPop stays false despite
        // "true", and nStartPop stays true while nDiaPop takes the server's "0".
        assertTrue(s.isnWord());
        assertTrue(s.isnChannelPay());
        assertFalse(s.isnPlayPop());
        assertEquals("y", s.getnChange_yd());
        assertEquals("x", s.getnChange_dx());
        assertTrue(s.isnStartPop());
        assertFalse(s.isnDiaPop());
        JSONObject c = new JSONObject(CommonTool.configInfo);
        // beijing's nChange shows up as nBeijing; the map leaves out nChange, nDiaPop and
        // serverValid and holds exactly 16 entries.
        assertEquals("b", c.getString("nBeijing"));
        assertFalse(c.has("nChange") || c.has("nDiaPop") || c.has("serverValid"));
        assertEquals(16, c.length());
        // An empty cached map makes the fresh instance answer with the getters' defaults.
        cache("Control_sp", "{}");
        s = fresh();
        assertFalse(s.isnChannelPay());
        assertTrue(s.isnDiaPop());
        assertEquals("mm", s.getnChange_yd());
        assertEquals("ayx", s.getnChange_dx());
    }
}
