/*
 * Loads the pay-point table from a JSON asset when init runs, then answers per-product lookups of
 * ltPoint, price and description. Lookups made before init, or after a failed read, see the empty
 * table and return defaults.
 */
package com.privivex.util;

import com.privivex.ipay.SoulPay;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * 计费点表：商品 id → 价格（元）、描述、ltPoint（以 month 开头的是连续计费点）
 */
public class Convert {
    private static final String FILE_PATH = "ixderia/PayPoint.json";
    private static JSONObject points = new JSONObject();

    public static void init() {
        // Reads through SoulPay's activity, so that activity must be set first; a read or parse
        // failure is logged and leaves the previous table in place.
        try (InputStream is = SoulPay.getActivity().getAssets().open(FILE_PATH)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            points = new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            Log.e("SGSMS", FILE_PATH + " read error: " + e);
        }
    }

    private static JSONObject point(String pid) {
        // A null id, a missing key or a value that is not an object gives an empty object, so each
        // getter falls back to "" or 0.
        JSONObject p = pid != null ? points.optJSONObject(pid) : null;
        return p != null ? p : new JSONObject();
    }

    public static String ltPointByProduct(String pid) {
        return point(pid).optString("ltPoint", "");
    }

    public static float priceByProduct(String pid) {
        // The double is narrowed to float, so a price such as 0.1 comes back as the nearest float.
        return (float) point(pid).optDouble("price", 0);
    }

    public static String describeByProduct(String pid) {
        return point(pid).optString("describe", "");
    }
}
