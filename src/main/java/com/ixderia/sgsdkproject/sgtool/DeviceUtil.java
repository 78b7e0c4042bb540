/*
 * Reads the build's channel from manifest meta-data. Also derives stable hex tokens for the app
 * and the device by hashing a seed string into a name-based UUID.
 */
package com.ixderia.sgsdkproject.sgtool;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

/**
 * 渠道号和设备、应用的标识。
 */
public class DeviceUtil {

    /**
     * manifest 中 meta-data "UMENG_CHANNEL" 的值，没有时为null。
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null && ai.metaData.get("UMENG_CHANNEL") != null) {
                // Android stores a numeric meta-data value as a number, so String.valueOf turns,
                // for example, 1001 into "1001".
                return String.valueOf(ai.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            SGLog.e("DeviceUtil", "getChannel: " + e);
        }
        return null;
    }

    /**
     * 应用标识：由包名得出，同一应用总是相同(32位十六进制)。
     */
    public static String getAppToken(Context context) {
        return token(context.getPackageName());
    }

    /**
     * 设备标识：由 ANDROID_ID 得出(没有时用机型)，同一设备总是相同(32位十六进制)。
     */
    public static String getPhoneToken(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Falling back to Build.MODEL gives every device of that model the same token.
        return token(androidId != null ? androidId : Build.MODEL);
    }

    private static String token(String seed) {
        // nameUUIDFromBytes builds an MD5-based version 3 UUID. Its 36 characters minus 4 hyphens
        // leave 32 hex digits, always the same for the same seed.
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "");
    }
}
