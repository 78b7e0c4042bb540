/*
 * Sends a redemption code to the server's /cdkey endpoint through VolleyRequest and turns the JSON
 * reply into an IPayCallback call.
 */
package com.privivex.cdkey;

import com.android.volley.VolleyError;
import com.ixderia.sgsdkproject.sgtool.net.IJsonObjectHttpListener;
import com.ixderia.sgsdkproject.sgtool.net.VolleyRequest;
import com.privivex.ipay.IPayCallback;
import com.privivex.ipay.SoulPay;
import com.privivex.util.Constants;
import com.privivex.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CDKeyUtil {

    // 向支付服务器兑换兑换码：有效 → sucBack(商品 id)，无效或出错 → failBack(code)
    public static void toCDKey(final String code, final IPayCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("code", code);
        // The code is the only request parameter. The URL base comes from Constants.URL_NICYNAME
        // and the activity from SoulPay.getActivity().
        VolleyRequest.sendGetJsonObjectRequest(SoulPay.getActivity(), Constants.URL_NICYNAME + "/cdkey",
                params, new IJsonObjectHttpListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String product = response.optString("product", "");
                        // A missing "product" makes optString return "", which counts as invalid.
                        if (product.length() > 0) {
                            callback.sucBack(product);
                        } else {
                            // Failure passes the code itself, not a product id, unlike
                            // AbstractPay's failBack.
                            callback.failBack(code);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("SGSMS", "cdkey " + code + " error: " + error);
                        // Network and server errors are logged and then reported the same way as
                        // an invalid code.
                        callback.failBack(code);
                    }
                });
    }
}
