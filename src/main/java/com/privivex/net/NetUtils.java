/*
 * Builds the parts of a pay-server order: a time-stamped order id, the request URL and an MD5
 * signature over the order fields. Each method is a static helper with no shared state, and both
 * the order id and the signature are hashed through AppHelpUtil.getMD5.
 */
package com.privivex.net;

import com.privivex.util.AppHelpUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NetUtils {

    // 订单号：yyMMddHHmmss + md5(phoneToken + nanoTime)，截到 length 位
    public static String getOrderId(String phoneToken, int length) {
        String time = new SimpleDateFormat("yyMMddHHmmss", Locale.US).format(new Date());
        String orderId = time + AppHelpUtil.getMD5(phoneToken + System.nanoTime());
        // Example: the 12-digit yyMMddHHmmss stamp plus 32 hex digits gives 44 characters, so a
        // length of 20 keeps the stamp and the first 8 hex digits.
        return orderId.length() > length ? orderId.substring(0, length) : orderId;
    }

    public static String getOrderUrl(String host, String path) {
        return host + path;
    }

    public static String getSign(String appToken, String phoneToken, String orderId, String price, String key) {
        return AppHelpUtil.getMD5(appToken + phoneToken + orderId + price + key);
    }
}
