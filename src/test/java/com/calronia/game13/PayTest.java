package com.calronia.game13;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calronia.common.ULUnityBridge;
import com.carrier.stub.CarrierBilling;
import com.ixderia.sgand.proxy.ProxyChannel;
import com.privivex.util.AppHelpUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends SdkTestBase {
    private static final String CHANNEL_PAY = "{\"default\":{\"nChannelPay\":\"1\"}}";

    @After
    public void restoreUnpaid() throws Exception {
        setStatic("com.carrier.stub.CarrierBilling", "answer", CarrierBilling.UNPAID);
    }

    private void start(String control) throws Exception {
        launch(control, Collections.<String, String>emptyMap());
        assertTrue(idleUntil(() -> logged("CarrierBilling", " init")));
    }

    private static void pay(int id) {
        ULUnityBridge.receiveFromUnity("{\"cmd\":\"V2_openPay\",\"data\":{\"payInfo\":{\"payId\":" + id + "}}}");
        idle();
    }

    private static String result(int code, int id) {
        return "{\"cmd\":\"PayResult\",\"data\":{\"code\":" + code + ",\"msg\":\"" + (code == 1 ? "支付成功" : code == 0 ? "取消支付" : "支付失败")
                + "\",\"payData\":{\"payInfo\":{\"payId\":" + id + "}}}}";
    }

    private Map<String, String> event() throws Exception {
        assertTrue(idleUntil(() -> !server.payEvents().isEmpty()));
        return server.payEvents().get(0);
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        idle();
    }

    // Job: V2_openPay → SMS payer; unpaid → PayResult -1 echoing the order; pay event with status 0 and the order.
    @Test
    public void smsPayUnpaidReportsFailureAndPayEvent() throws Exception {
        start("{}");
        pay(2);
        assertTrue(lastToUnity("PayResult").endsWith(result(-1, 2)));
        assertNull(ShadowDialog.getLatestDialog());
        Map<String, String> e = event();
        assertEquals("/jd", e.get("path"));
        assertEquals("0", e.get("status"));
        assertEquals("002", e.get("goodsid"));
        assertEquals("200", e.get("price"));
        assertEquals(16, e.get("orderid").length());
        assertEquals(AppHelpUtil.getMD5(e.get("app_token") + e.get("phone_token") + e.get("orderid") + "200YOUR_SIGN_KEY"), e.get("sign"));
    }

    // Rule: the payer's answer maps to PayResult codes: paid → 1, cancelled → 0.
    @Test
    public void paidAndCancelledMapToCodes() throws Exception {
        start("{}");
        setStatic("com.carrier.stub.CarrierBilling", "answer", CarrierBilling.PAID);
        pay(3);
        assertTrue(lastToUnity("PayResult").endsWith(result(1, 3)));
        setStatic("com.carrier.stub.CarrierBilling", "answer", CarrierBilling.CANCELLED);
        pay(1);
        assertTrue(lastToUnity("PayResult").endsWith(result(0, 1)));
        assertNull(ShadowDialog.getLatestDialog());
    }

    // Rule: payId absent → payId 1; the unicom payer (woshop) posts to /cucc with a 24-long order id.
    @Test
    public void defaultPayIdAndWoshopOrder() throws Exception {
        imsi("460010000000001");
        start("{}");
        ULUnityBridge.receiveFromUnity("{\"cmd\":\"V2_openPay\",\"data\":{\"payInfo\":{}}}");
        idle();
        assertTrue(lastToUnity("PayResult").endsWith("\"payData\":{\"payInfo\":{}}}}"));
        Map<String, String> e = event();
        assertEquals("/cucc", e.get("path"));
        assertEquals("001", e.get("goodsid"));
        assertEquals(24, e.get("orderid").length());
    }

    // Job: a subscription product (payId 4) goes straight to the SMS payer even with nChannelPay on.
    @Test
    public void subscriptionGoesToSmsPayer() throws Exception {
        start(CHANNEL_PAY);
        pay(4);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(lastToUnity("PayResult").endsWith(result(-1, 4)));
        assertEquals("1500", event().get("price"));
    }

    // Job: nChannelPay on → PayDialog with name, price+"元", two rows; a row pays through 360 → -1.
    @Test
    public void channelPayShowsPayDialog() throws Exception {
        start(CHANNEL_PAY);
        pay(1);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("金币礼包", text(d, R.id.title));
        assertEquals("6元", text(d, R.id.title_money));
        ListView lv = d.findViewById(R.id.lv);
        assertEquals(2, lv.getAdapter().getCount());
        ImageView row = (ImageView) lv.getAdapter().getView(1, null, lv);
        assertEquals(R.drawable.sg_weixin_icon, shadowOf(row.getDrawable()).getCreatedFromResId());
        assertNull(lastToUnity("PayResult"));
        lv.performItemClick(row, 1, 1);
        idle();
        assertFalse(d.isShowing());
        assertTrue(lastToUnity("PayResult").endsWith(result(-1, 1)));
        assertTrue(server.payEvents().isEmpty());
    }

    // Job: btn_cancel → CancelDialog; 继续支付 closes only it; 返回游戏 closes both → PayResult 0.
    @Test
    public void cancelDialogOnPayDialog() throws Exception {
        start(CHANNEL_PAY);
        pay(3);
        Dialog d = ShadowDialog.getLatestDialog();
        click(d, R.id.btn_cancel);
        Dialog c = ShadowDialog.getLatestDialog();
        assertNotSame(d, c);
        assertEquals("确定要取消支付吗?", text(c, R.id.title));
        assertEquals("继续支付", text(c, R.id.btn_back));
        click(c, R.id.btn_back);
        assertFalse(c.isShowing());
        assertTrue(d.isShowing());
        assertNull(lastToUnity("PayResult"));
        click(d, R.id.btn_cancel);
        c = ShadowDialog.getLatestDialog();
        assertEquals("返回游戏", text(c, R.id.btn_confirm));
        click(c, R.id.btn_confirm);
        assertFalse(c.isShowing());
        assertFalse(d.isShowing());
        assertTrue(lastToUnity("PayResult").endsWith(result(0, 3)));
    }

    // Rule: fallback to the 360 channel after a counted failure, and when the payer is not ready.
    @Test
    public void fallbackAfterFailureAndWithoutPayer() throws Exception {
        start("{}");
        pay(2);
        event();
        assertNull(ShadowDialog.getLatestDialog());
        pay(2);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("复活", text(d, R.id.title));
        d.dismiss();
        setStatic("com.privivex.ipay.SoulPay", "payers", null);
        pay(3);
        assertNotSame(d, ShadowDialog.getLatestDialog());
        assertEquals("10元", text(ShadowDialog.getLatestDialog(), R.id.title_money));
        assertEquals(1, server.payEvents().size());
    }

    // Job: ProxyChannel.payThree is true once the channel's doPay ran (PayDialog shown).
    @Test
    public void payThreeTrueOnceDoPayRan() throws Exception {
        start("{}");
        Map<String, String> p = new HashMap<>();
        p.put("product_id", "003");
        assertTrue(ProxyChannel.payThree("钻石礼包", 10, p));
        assertEquals("钻石礼包", text(ShadowDialog.getLatestDialog(), R.id.title));
    }
}
