/*
 * Receives either the parsed JSON object from a Volley request or its error.
 */
package com.ixderia.sgsdkproject.sgtool.net;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface IJsonObjectHttpListener {
    void onResponse(JSONObject response);

    void onErrorResponse(VolleyError error);
}
