/*
 * Fetches the game's control data from the pay server and feeds it to SoulPay's handler.
 * loadNetworkData sends a GET with game id, channel and version; on a reply, each known section
 * present is applied to ServerControl, committed and posted as message 1001, then message 1000
 * starts the billing SDK. On an HTTP error only message 1000 is sent, so the billing init follows
 * either outcome.
 */
package com.privivex.util;

import android.os.Message;

import com.android.volley.VolleyError;
import com.ixderia.sgsdkproject.sgtool.net.IJsonObjectHttpListener;
import com.ixderia.sgsdkproject.sgtool.net.VolleyRequest;
import com.privivex.ipay.SoulPay;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NetworkUtil {

    // 服务器控制数据的分节及其对应的数据类型
    private static final String[] SECTIONS = {"default", "beijing", "yd", "dx"};
    /**
     * Paired by index with SECTIONS: the section at position i is applied as TYPES[i], so both
     * arrays must keep the same order and length.
     */
    private static final ServerControl.DataType[] TYPES = {ServerControl.DataType.DefaultControl,
            ServerControl.DataType.BeiJinControl, ServerControl.DataType.YdPayControl,
            ServerControl.DataType.DxPayControl};

    public static String convertUtf8(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            // On an encoding failure the input is returned as it was.
            return str;
        }
    }

    // 通知初始化计费 SDK（消息 1000）
    public static void notifyInit() {
        SoulPay.getHandler().sendEmptyMessage(1000);
    }

    /**
     * 从支付服务器取控制数据，写入 ServerControl 后回传（消息 1001），再初始化计费；出错时只初始化计费
     */
    public static void loadNetworkData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("gameid", Constants.GAMEID);
        params.put("channel", Constants.CHANNEL);
        params.put("version", Constants.GAMEVERSION);
        VolleyRequest.sendGetJsonObjectRequest(SoulPay.getActivity(), Constants.URL_NICYNAME + "/control",
                params, new IJsonObjectHttpListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            ServerControl control = ServerControl.getInstance();
                            for (int i = 0; i < SECTIONS.length; i++) {
                                JSONObject section = response.optJSONObject(SECTIONS[i]);
                                // Sections absent from the reply are skipped rather than applied
                                // as empty.
                                if (section != null) {
                                    control.setControlFormServer(section, TYPES[i]);
                                }
                            }
                            // Commit runs once, after every section, so the bundle read next holds
                            // the merged values.
                            control.commit();
                            Message msg = SoulPay.getHandler().obtainMessage(1001);
                            msg.setData(control.getControlInfo());
                            msg.sendToTarget();
                        } catch (RuntimeException e) {
                            Log.e("SGSMS", "control data error: " + e);
                        }
                        // Queued after message 1001, so the handler gets the control info before
                        // the init request.
                        notifyInit();
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("SGSMS", "load control data error: " + error);
                        notifyInit();
                    }
                });
    }
}
