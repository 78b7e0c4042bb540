/*
 * Starts the load of server control data and keeps small device facts used in billing: a saved
 * province id, the province code cut from a SIM serial, and the device's IPv4 address. init stores
 * the context and posts message 1002 to SoulPay's handler only when Network reports a connection;
 * release clears the context and drops any 1002 still queued.
 */
package com.privivex.util;

import android.content.Context;
import android.os.Handler;

import com.privivex.ipay.SoulPay;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class Control {
    private static Context context;
    private static String provincesId = "";

    // 有网络时让 SoulPay 的 handler 去加载服务器控制数据（消息 1002）
    public static void init(Context context) {
        Control.context = context;
        // Both Network and getHandler go through SoulPay, so SoulPay's activity and handler must
        // exist before init is called.
        if (Network.isNetworkAvailable()) {
            SoulPay.getHandler().sendEmptyMessage(1002);
        }
    }

    // 放开 init 保存的 context，并撤下尚未处理的加载消息
    public static void release() {
        context = null;
        Handler handler = SoulPay.getHandler();
        // The null check lets release run even when SoulPay never created a handler.
        if (handler != null) {
            handler.removeMessages(1002);
        }
    }

    public static String getProvincesId() {
        return provincesId;
    }

    public static void setProvincesId(String id) {
        provincesId = id;
    }

    // ICCID 第 9、10 位是省份编码
    public static String getProvincesNumber(String simSerial) {
        if (simSerial == null || simSerial.length() < 10) {
            return "";
        }
        // Example: for a 20-character serial this returns the characters at indexes 8 and 9; a
        // null serial or one shorter than 10 returns "".
        return simSerial.substring(8, 10);
    }

    // 本机第一个非回环的 IPv4 地址，没有时为 ""
    public static String getIPAddress() {
        try {
            // Takes the first match in interface and address order, skipping loopback and IPv6
            // addresses; any failure while enumerating is logged and gives "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("SGSMS", "getIPAddress exception: " + e);
        }
        return "";
    }
}
