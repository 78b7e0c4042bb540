/*
 * Builds a URL-encoded query string from a map of parameters.
 */
package com.ixderia.sgsdkproject.sgtool.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {

    /**
     * 拼成 k=v&k2=v2，键和值按UTF-8做URL编码(null 值为空串)。
     */
    public static String format(Map<String, String> pParams) {
        StringBuilder sb = new StringBuilder();
        // Pairs follow the map's iteration order, and an empty map gives "". Example: {"a
        // b":"x&y"} gives "a+b=x%26y", since URLEncoder writes a space as +.
        for (Map.Entry<String, String> entry : pParams.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String text) {
        // Null keys are written as "" as well.
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 总是支持的
            throw new IllegalStateException(e);
        }
    }
}
