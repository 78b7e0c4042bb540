/*
 * Holds on/off switches for five billing channels, read once from an XML asset into a map from key
 * to boolean. getInstance builds the single instance on its first call with the context given
 * then, and later calls ignore their context. A switch is on only when its key's value reads
 * "true" in any letter case.
 */
package com.privivex.xml;

import android.content.Context;

import com.privivex.util.Log;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 各计费通道的开关，启动时从 assets 读一次
 */
public class PayTypeConfig {
    private static final String FILE_PATH = "ixderia/PayTypeConfig.xml";
    private static PayTypeConfig instance;
    private final Map<String, Boolean> points = new HashMap<String, Boolean>();

    /**
     * Synchronized so two threads calling first at the same time cannot build two instances.
     */
    public static synchronized PayTypeConfig getInstance(Context context) {
        if (instance == null) {
            instance = new PayTypeConfig(context);
        }
        return instance;
    }

    private PayTypeConfig(Context context) {
        // A missing or malformed asset is logged and leaves the map empty, because readListXml
        // returns nothing on error; every switch then reports false.
        try (InputStream is = context.getAssets().open(FILE_PATH)) {
            for (ConfigPoint p : XmlUtils.readListXml(is)) {
                // String.valueOf turns a null value into "null", which parses as false; a repeated
                // key keeps its last entry.
                points.put(p.getKey(), Boolean.parseBoolean(String.valueOf(p.getValue())));
            }
        } catch (Exception e) {
            Log.e("SGSMS", FILE_PATH + " read error: " + e);
        }
    }

    private boolean enable(String key) {
        Boolean b = points.get(key);
        // A key absent from the asset counts as disabled.
        return b != null && b;
    }

    public boolean jdEnable() {
        return enable("jd");
    }

    public boolean woshopEnable() {
        return enable("woshop");
    }

    public boolean admEnable() {
        return enable("adm");
    }

    public boolean egameEnable() {
        return enable("egame");
    }

    public boolean ydmmEnable() {
        return enable("ydmm");
    }
}
