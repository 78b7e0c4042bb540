/*
 * Holds fixed identifiers of the game and the SDK, plus a few mutable static settings that other
 * code reads when it needs them, such as the pay-server base URL and the debug flag.
 */
package com.privivex.util;

public class Constants {

    // 生成订单号用的字符表
    public static final String[] AZ = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m",
            "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z",
            "0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};

    public static final String GAMEID = "13";
    // 以下两项由 SoulPay.init 按包信息改写
    public static String GAMEVERSION = "1.0";
    public static String CHANNEL = "default";
    public static final String SDKVERSION = "1.0";
    public static final String PACKAGENAME = "com.calronia.game13";

    // 支付服务器地址：可用 -Dsg.payserver 指定，测试和启动命令也可直接赋值
    public static String URL_NICYNAME = System.getProperty("sg.payserver", "http://localhost:8080");

    // 由 SoulPay.init 按 FLAG_DEBUGGABLE 设置
    public static boolean ISDEBUG = false;
}
