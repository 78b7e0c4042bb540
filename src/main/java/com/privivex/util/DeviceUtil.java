package com.privivex.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.privivex.ipay.SoulPay;

// 设备 运营商等信息收集类
public class DeviceUtil {

    private static Context context = null;
    private static TelephonyManager tm = null;
    private static final String TAG = DeviceUtil.class.getName();

    /**
     * Fills the shared tm once from the activity returned by SoulPay.getActivity(). Every getter
     * calls this lazily, so the first caller decides which context is kept. If the activity is
     * null, getSystemService throws inside the try, tm stays null, and the next getter tries
     * again.
     */
    private static void init() {
        if (tm == null) {

            context = SoulPay.getActivity();
            try {
                tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            } catch (Exception ex) {
                Log.e("Exception:", ex.getMessage());
            }
        } else {
            Log.e(TAG, "context is null!");
        }
    }

    // get device software version
    public static String getDeviceSoftVersion() {
        if (null == tm)
            init();
        String softversion = "";
        try {
            softversion = tm.getDeviceSoftwareVersion();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return softversion;
    }

    // @return chinatele,chinaunicom,chinamobile,unknow
    public static String getOperator() {
        // Takes the operator from the IMSI's country and network prefix, which is 460 followed by
        // a two-digit network code, so "46001..." gives chinaunicom. A missing IMSI, any prefix
        // not listed (including every non-460 one) and any exception all give "unknow".
        if (null == tm)
            init();
        try {
            String _imsi = tm.getSubscriberId();
            if (_imsi == null){
                return "unknow";
            }

            if (_imsi.startsWith("46000") || _imsi.startsWith("46002")
                    || _imsi.startsWith("46007") || _imsi.startsWith("46008")
                    || _imsi.startsWith("46010"))
            {
                return "chinamobile";
            }

            if (_imsi.startsWith("46001") || _imsi.startsWith("46006")
                    || _imsi.startsWith("46009"))
            {
                return "chinaunicom";
            }

            if (_imsi.startsWith("46003") || _imsi.startsWith("46005")
                    || _imsi.startsWith("46011"))
            {
                return "chinatele";
            }

        } catch (Exception e) {
            Log.e(TAG, "getOperator Exception: " + e.getMessage());
        }
        return "unknow";
    }

    // @return chinatele,chinaunicom,chinamobile,unknow
    public static String getOperator(Application context) {
        try {
            tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String _imsi = tm.getSubscriberId();
            if (_imsi == null){
                return "unknow";
            }

            if (_imsi.startsWith("46000") || _imsi.startsWith("46002")
                    || _imsi.startsWith("46007") || _imsi.startsWith("46008")
                    || _imsi.startsWith("46010"))
            {
                return "chinamobile";
            }

            if (_imsi.startsWith("46001") || _imsi.startsWith("46006")
                    || _imsi.startsWith("46009"))
            {
                return "chinaunicom";
            }

            if (_imsi.startsWith("46003") || _imsi.startsWith("46005")
                    || _imsi.startsWith("46011"))
            {
                return "chinatele";
            }

        } catch (Exception e) {
            Log.e(TAG, "getOperator Exception: " + e.getMessage());
        }
        return "unknow";
    }

    /**
     * 根据运营商获取信令：ctcc unicom jd_mm，不可用返回 no_card
     */
    public static String getActionByOperator() {
        // "no_card" is also returned when a SIM is present but its operator is unknown.
        String action = "no_card";
        String operator = getOperator();
        if (operator.equals("chinatele")) {
            action = "ctcc";
        } else if (operator.equals("chinaunicom")) {
            action = "unicom";
        } else if (operator.equals("chinamobile")) {
            // Only the chinamobile path stores a province id derived from the SIM serial via
            // Control. The other actions leave it untouched.
            String simStr = DeviceUtil.getSIMNumber();
            Control.setProvincesId(Control.getProvincesNumber(simStr));
            action = "jd_mm";
        }
        return action;
    }

    // get sim card state
    public static String getSIMCardState() {
        if (null == tm)
            init();
        String strState = "未知状态";
        // Starting at 0 means a failed read falls into the SIM_STATE_UNKNOWN case, since that
        // constant is 0. States not listed below also keep "未知状态".
        int nSatus = 0;
        try {
            nSatus = tm.getSimState();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        switch (nSatus) {
            case TelephonyManager.SIM_STATE_UNKNOWN:
                strState = "未知状态";
                break;
            case TelephonyManager.SIM_STATE_ABSENT:
                strState = "无卡";
                break;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                strState = "需要PIN解锁";
                break;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                strState = "需要PUK解锁";
                break;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                strState = "需要NetworkPIN解锁";
                break;
            case TelephonyManager.SIM_STATE_READY:
                strState = "正常";
                break;
            default:
                break;
        }
        return strState;
    }

    public static int getSIMStatus() {
        if (null == tm)
            init();
        // -1 is not a SIM state constant, so callers can tell a failed read from a real state.
        int ret = -1;
        try {
            ret = tm.getSimState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static String getDeviceOS() {

        return "android";
    }

    // 获取手机号
    public static String getPhoneNumber() {
        if (null == tm)
            init();
        String phoneNumber = "";
        try {
            phoneNumber = tm.getLine1Number();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return phoneNumber;
    }

    // get device unique id
    public static String getIMEI() {
        if (null == tm)
            init();
        // As in the other telephony getters, an exception leaves the empty default in place.
        String imei = "";
        try {
            imei = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    // get IMSI number
    public static String getIMSI() {
        if (null == tm)
            init();
        String imsi = "";
        try {
            imsi = tm.getSubscriberId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imsi;
    }

    // get device model
    public static String getDeviceModel() {
        String model = "";
        try {
            model = Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    // get device os version
    public static String getDeviceOSVersion() {
        String osver = "";
        try {
            osver = Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return osver;
    }

    // 获取推广渠道
    public static String getPopularize() {
        // Called for the context that init() assigns; tm itself is not used here.
        if (null == tm)
            init();
        String ret = "";
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // With no meta-data in the manifest, metaData is null and the resulting exception is
            // caught, so the result is "".
            ret = ai.metaData.getString("UMENG_CHANNEL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    // get SIM card number
    public static String getSIMNumber() {
        if (null == tm)
            init();
        String simnumber = "";
        try {
            simnumber = tm.getSimSerialNumber();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return simnumber;
    }

    // get wifi mac address
    public static String getMacAddress() {
        if (null == tm)
            init();
        String macAddress = "";
        try {
            WifiManager wifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            macAddress = wifiInfo.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return macAddress;
    }

}
