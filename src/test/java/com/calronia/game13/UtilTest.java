/*
 * Tests utility classes of the SDKs directly: the Volley wrappers against a local echo server,
 * PayUtil's trade id and sign, payer choice and operator lookup driven by a shadowed
 * TelephonyManager, and GeneralUtil's app lookups against packages installed in Robolectric's
 * package manager. Network answers arrive on the main looper, so tests poll with idleUntil. Every
 * listener writes into the shared map got under its own key, so the number of keys tells when all
 * answers are in. The echo server is stopped after each test.
 */
package com.calronia.game13;

import android.app.Application;
import android.content.*;
import android.content.pm.*;
import android.telephony.TelephonyManager;

import com.android.volley.VolleyError;
import com.ixderia.sgsdkproject.sgtool.net.*;
import com.privivex.ipay.SoulPay;
import com.privivex.util.*;
import com.privivex.xml.PayTypeConfig;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.math.BigInteger;
import java.net.*;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;

import static com.ixderia.sgsdkproject.sgtool.net.VolleyRequest.*;
import static com.privivex.ipay.PayUtil.*;
import static com.privivex.util.DeviceUtil.*;
import static com.privivex.util.GeneralUtil.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class UtilTest extends SdkTestBase {
    /**
     * Maps each request label to its response body string, or to the VolleyError on failure;
     * Hashtable is synchronized, so callbacks may write from any thread.
     */
    private final Map<String, Object> got = new Hashtable<>();
    private HttpServer h;
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * One listener class serves both string and JSON requests. JSON bodies are stored as strings,
     * so e() parses either kind the same way.
     */
    private class L implements IStringHttpListener, IJsonObjectHttpListener {
        final String k;
        L(String k) { this.k = k; }
        public void onResponse(String r) { got.put(k, r); }
        public void onResponse(JSONObject r) { got.put(k, r.toString()); }
        public void onErrorResponse(VolleyError e) { got.put(k, e); }
    }

    private String e(String k) throws Exception {
        // Returns the 'e' field the echo server wrote: method, raw query and body, joined by
        // single spaces.
        return new JSONObject((String) got.get(k)).getString("e");
    }

    @After
    public void stopEcho() {
        if (h != null) h.stop(0);
    }

    /**
     * Binds to loopback on a free port. Every path echoes the request back as JSON, and only /fail
     * answers with status 500 while sending the same body.
     */
    private String echo() throws Exception {
        h = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        h.createContext("/", x -> {
            String b = new String(x.getRequestBody().readAllBytes(), "UTF-8");
            byte[] o = new JSONObject(Collections.singletonMap("e", x.getRequestMethod() + " "
                    + x.getRequestURI().getRawQuery() + " " + b)).toString().getBytes("UTF-8");
            x.sendResponseHeaders(x.getRequestURI().getPath().equals("/fail") ? 500 : 200, o.length);
            x.getResponseBody().write(o);
            x.close();
        });
        h.start();
        return "http://localhost:" + h.getAddress().getPort();
    }

    // VolleyRequest: GET/POST of strings and JSON reach onResponse, a 500 or a refused connection onErrorResponse.
    @Test
    public void volleyRequests() throws Exception {
        String u = echo();
        // Opening and closing a server socket yields a port with nothing listening, used below to
        // get a refused connection.
        ServerSocket ss = new ServerSocket(0);
        ss.close();
        Map<String, String> p = new LinkedHashMap<>();
        p.put("a", "1 2");
        p.put("b", "x&y=é");
        sendGetStringRequest(app, u + "/g", p, new L("gp"));
        sendGetStringRequest(app, u + "/g?z=1", new L("g"));
        sendPostStringRequest(app, u + "/p", p, new L("p"));
        sendGetJsonObjectRequest(app, u + "/g", p, new L("jgp"));
        sendGetJsonObjectRequest(app, u + "/g?z=1", new L("jg"));
        sendPostJsonObjectRequest(app, u + "/p", p, new L("jp"));
        sendGetStringRequest(app, u + "/fail", new L("f"));
        sendPostJsonObjectRequest(app, u + "/fail", p, new L("jf"));
        sendGetStringRequest(app, "http://localhost:" + ss.getLocalPort(), new L("r"));
        // Nine requests were sent, each under its own key, so nine entries mean every callback has
        // arrived.
        assertTrue(idleUntil(() -> got.size() == 9));
        // Expected form encoding of p, keys in insertion order: the space becomes '+', '&' and '='
        // are percent-escaped, and é becomes its UTF-8 bytes %C3%A9.
        String q = "a=1+2&b=x%26y%3D%C3%A9";
        assertEquals("GET " + q + " ", e("gp"));
        assertEquals("GET " + q + " ", e("jgp"));
        assertEquals("GET z=1 ", e("g"));
        assertEquals("GET z=1 ", e("jg"));
        // A string POST sends the params as a form body ending in '&' and carries no query, so
        // getRawQuery gives null.
        assertEquals("POST null " + q + "&", e("p"));
        // The JSON POST sends p as a JSON object in the body.
        assertEquals("POST null {\"a\":\"1 2\",\"b\":\"x&y=é\"}", e("jp"));
        assertEquals(500, ((VolleyError) got.get("f")).networkResponse.statusCode);
        assertEquals(500, ((VolleyError) got.get("jf")).networkResponse.statusCode);
        assertTrue(got.get("r") instanceof VolleyError);
    }

    // stopRequest: pending requests never reach their listeners.
    @Test
    public void stopRequestCancelsPending() throws Exception {
        String u = echo();
        sendGetStringRequest(app, u + "/g", new L("g"));
        sendPostJsonObjectRequest(app, u + "/p", null, new L("jp"));
        // Stopping right after queuing means neither listener may be called. idleUntil runs its
        // full two seconds and returns false to prove it.
        stopRequest(app);
        assertFalse(idleUntil(() -> !got.isEmpty()));
    }

    private static ShadowTelephonyManager tm() {
        // Shadow of the TelephonyManager reached through SoulPay.getActivity(), the one the code
        // under test reads.
        return shadowOf((TelephonyManager) SoulPay.getActivity().getSystemService(Context.TELEPHONY_SERVICE));
    }

    // PayUtil: trade id format, the params' sign, subscription codes.
    @Test
    public void payUtilTradeSignAndSubscription() throws Exception {
        launch();
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
        // Timestamps are taken on both sides of getTrade, so the check holds even if the second
        // ticks over during the call.
        String t0 = f.format(new Date()), t = getTrade(), t1 = f.format(new Date());
        // Fourteen digits of date and time, followed by eighteen upper-case letters or digits.
        assertTrue(t, t.matches("\\d{14}[A-Z0-9]{18}"));
        assertTrue(t.startsWith(t0) || t.startsWith(t1));
        LinkedHashMap<String, String> m = formatParams("金币", "6", "chinamobile", "1", "T1", "th");
        assertEquals("platform,sGm_id,sGm_ver,sDev_id,sGoods,fAmount,sCustomer,sChannel,sThird_id,nStatus,sPay_ver,"
                + "sTrade_id,sOperators,sPid,sIp,sMac", String.join(",", m.keySet()));
        // sGoods is URL-encoded UTF-8. The third argument lands in sOperators, the fourth in
        // nStatus, the fifth in sTrade_id and the sixth in sThird_id.
        assertEquals("%E9%87%91%E5%B8%816th1T1chinamobile", m.get("sGoods") + m.get("fAmount") + m.get("sThird_id")
                + m.get("nStatus") + m.get("sTrade_id") + m.get("sOperators"));
        // Expected sign: MD5 over all values in key order followed by the package name, written as
        // 32 lower-case hex digits padded with zeros.
        byte[] d = MessageDigest.getInstance("MD5").digest((String.join("", m.values()) + "com.calronia.game13").getBytes("UTF-8"));
        assertEquals(String.format("%032x", new BigInteger(1, d)), signString(m));
        assertTrue(isSubscibeCode("004"));
        assertFalse(isSubscibeCode("001"));
    }

    // getPayerType per operator, pay type switches (jd woshop adm egame ydmm), ServerControl and SIM state.
    @SuppressWarnings("unchecked")
    @Test
    public void payerTypeBranches() throws Exception {
        ULWrapMainActivity a = launch();
        // The private map of pay type switches is written directly so each row can set them.
        Map<String, Boolean> pts = (Map<String, Boolean>) getField("com.privivex.xml.PayTypeConfig", "points", PayTypeConfig.getInstance(a));
        String[] keys = {"jd", "woshop", "adm", "egame", "ydmm"};
        ShadowTelephonyManager st = tm();
        // Each row holds an optional prefix, the IMSI, five switch bits for jd, woshop, adm, egame
        // and ydmm in that order, and the expected payer type; 'null' is compared as text.
        String[] rows = {"46001 01000 chinaunicom", "46001 10111 nj", "46001 00111 null",
                "46003 00010 chinatele", "46003 00100 adm", "46003 00110 chinatele", "46003 10001 nj", "46003 01001 null",
                "46000 00001 mm", "46000 10000 nj", "46000 10001 mm", "46000 01110 null",
                "31000 10000 nj", "31000 01111 null",
                "Dx 46003 00110 adm", "Yd 46000 10001 nj", "No 46001 11111 nj", "No 46001 01111 null"};
        for (String r : rows) {
            String[] c = r.split(" ");
            // o is 1 when a prefix is present and 0 otherwise, so c[o] is always the IMSI.
            int o = c.length - 3;
            boolean no = c[0].equals("No");
            // A Dx or Yd prefix sets server control nChangeDx or nChangeYd before the row, while
            // No instead marks the SIM absent. For 'Dx 46003 00110 adm', the result is adm where
            // the plain row with the same bits gave chinatele.
            if (o > 0 && !no) ServerControl.getInstance().setControlFormServer(new JSONObject("{nChange" + c[0] + ":'x'}"), null);
            st.setSimState(no ? TelephonyManager.SIM_STATE_ABSENT : TelephonyManager.SIM_STATE_READY);
            st.setSubscriberId(c[o]);
            // Character i of the pattern switches keys[i]; for example, '01000' turns on only
            // woshop.
            for (int i = 0; i < 5; i++) pts.put(keys[i], c[o + 1].charAt(i) == '1');
            assertEquals(r, c[o + 2], getPayerType(a));
        }
    }

    // GeneralUtil: installed non-system apps by label and package, their first activity, runApk; ids through R.
    @Test
    public void generalUtilAppsAndResources() {
        // The system-flagged package must be ignored by every lookup below.
        install("x.a", "Foo", 0);
        install("x.s", "Sys", ApplicationInfo.FLAG_SYSTEM);
        assertTrue(isInstall("Foo"));
        assertFalse(isInstall("Sys"));
        assertTrue(isInstallByPackage("x.a"));
        assertFalse(isInstallByPackage("x.s"));
        assertEquals("x.a", getApkPackname("Foo"));
        // Lookups that find nothing return an empty string.
        assertEquals("", getApkPackname("Sys"));
        assertEquals("x.a.Main", getApkActivityName("Foo"));
        assertEquals("", getApkActivityName("Sys"));
        assertFalse(runApk("Sys"));
        assertTrue(runApk("Foo"));
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName("x.a", "x.a.Main"), i.getComponent());
        // runApk starts the activity with FLAG_ACTIVITY_NEW_TASK set.
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Names are resolved through the app's resources and must equal the generated R constants.
        assertEquals(R.layout.sg_pay_dialog, getLayoutId(app, "sg_pay_dialog"));
        assertEquals(R.string.app_name, getStringId(app, "app_name"));
        assertEquals(R.drawable.sg_btn_cancel, getDrawableId(app, "sg_btn_cancel"));
        assertEquals(R.style.sg_dialog, getStyleId(app, "sg_dialog"));
        assertEquals(R.id.btn_confirm, getId(app, "btn_confirm"));
    }

    private void install(String pkg, String label, int flags) {
        PackageInfo pi = new PackageInfo();
        ApplicationInfo ai = pi.applicationInfo = new ApplicationInfo();
        pi.packageName = ai.packageName = pkg;
        ai.nonLocalizedLabel = label;
        ai.flags = flags;
        ai.publicSourceDir = "/a";
        // getApkActivityName answers with this single activity, named pkg.Main.
        ActivityInfo act = new ActivityInfo();
        act.name = pkg + ".Main";
        act.packageName = pkg;
        pi.activities = new ActivityInfo[]{act};
        shadowOf(app.getPackageManager()).installPackage(pi);
    }

    // privivex DeviceUtil: operator by IMSI prefix, SIM state text, the pay action per operator.
    @Test
    public void deviceUtilOperatorSimAndAction() throws Exception {
        launch();
        ShadowTelephonyManager st = tm();
        // Each row lists IMSI prefixes and, last, the operator text they map to; a ten-digit tail
        // is appended to each prefix.
        String[] ops = {"46000 46002 46007 46008 46010 chinamobile", "46001 46006 46009 chinaunicom",
                "46003 46005 46011 chinatele", "46004 31000 unknow"};
        for (String r : ops) {
            String[] c = r.split(" ");
            for (int i = 0; i < c.length - 1; i++) {
                st.setSubscriberId(c[i] + "1234567890");
                assertEquals(c[i], c[c.length - 1], getOperator());
            }
        }
        // With no subscriber id, the operator is unknow, the same text as for unmatched prefixes.
        st.setSubscriberId(null);
        assertEquals("unknow", getOperator());
        String[] sim = {"未知状态", "无卡", "需要PIN解锁", "需要PUK解锁", "需要NetworkPIN解锁", "正常", "未知状态"};
        for (int i = 0; i < sim.length; i++) {
            // SIM states 0 to 6 map to the texts in order, and state 6 gives the same text as
            // state 0.
            st.setSimState(i);
            assertEquals(sim[i], getSIMCardState());
        }
        // With no SIM serial number set and the SIM state left at 6, the action is no_card.
        assertEquals("no_card", getActionByOperator());
        st.setSimSerialNumber("89860012345678901234");
        // The provinces id is cleared so the calls below show which one fills it: it stays empty
        // after the first two and is set only by the third.
        Control.setProvincesId("");
        st.setSubscriberId("46003");
        assertEquals("ctcc", getActionByOperator());
        st.setSubscriberId("46001");
        assertEquals("unicom", getActionByOperator());
        assertEquals("", Control.getProvincesId());
        st.setSubscriberId("46000");
        assertEquals("jd_mm", getActionByOperator());
        assertEquals("34", Control.getProvincesId());
    }
}
