/*
 * Wraps one Volley RequestQueue behind a lazily created singleton so callers can send GET and POST
 * requests that return either a String or a JSONObject. Each static helper gets the singleton from
 * a Context and forwards to the matching instance method. The GET variants that take a map first
 * build a query string with HttpUtils.format, append it after "?" and then delegate to the
 * URL-only overload. Every request gets the same tag, so stopRequest cancels everything sent
 * through this class at once. Listeners are null-checked, so passing null makes a request
 * fire-and-forget.
 */
package com.ixderia.sgsdkproject.sgtool.net;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

import org.json.JSONObject;

public class VolleyRequest {

    /**
     * One shared tag for every request, so cancellation cannot single out one caller's or one
     * page's requests.
     */
    private static final String REQUEST_TAG = "request_tag";
    /**
     * Built from the application Context, so the queue does not keep a passed-in Activity alive.
     */
    private static VolleyRequest mVolleyHttpRequest;
    /**
     * The single queue that every request from this class goes through; the constructor assigns it
     * once.
     */
    private RequestQueue mRequestQueue;

    /**
     * 获取单例对象
     *
     * @param pContext 上下文
     * @return 单例对象
     */
    public static VolleyRequest getInstance(Context pContext) {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each building a queue.
        if (mVolleyHttpRequest == null) {
            synchronized (VolleyRequest.class) {
                if (mVolleyHttpRequest == null) {
                    // pContext must be non-null on the first call only; later calls ignore their
                    // Context, so a different Context never produces a second queue.
                    mVolleyHttpRequest = new VolleyRequest(pContext.getApplicationContext());
                }
            }
        }
        return mVolleyHttpRequest;
    }

    private VolleyRequest(Context pContext) {
        // Volley.newRequestQueue creates the queue and starts its worker threads right away.
        mRequestQueue = Volley.newRequestQueue(pContext);
    }


    /**
     * 发起带参数的GET请求
     *
     * @param pContext            上下文
     * @param url                 请求地址
     * @param pParams             请求参数
     * @param pStringHttpListener 回调
     */
    public static void sendGetStringRequest(Context pContext, String url, Map<String, String> pParams, IStringHttpListener pStringHttpListener) {
        // The static methods below only resolve the singleton and forward; all request building
        // lives in the instance methods further down.
        VolleyRequest.getInstance(pContext).sendGetStringRequest(url, pParams, pStringHttpListener);
    }



    /**
     * 发起普通的GET请求
     *
     * @param pContext            上下文
     * @param url                 请求地址
     * @param pStringHttpListener 回调
     */
    public static void sendGetStringRequest(Context pContext, String url, IStringHttpListener pStringHttpListener) {
        VolleyRequest.getInstance(pContext).sendGetStringRequest(url, pStringHttpListener);
    }

    /**
     * 发起普通的POST请求
     *
     * @param pContext            上下文
     * @param url                 请求地址
     * @param pParams             请求参数
     * @param pStringHttpListener 回调
     */
    public static void sendPostStringRequest(Context pContext, final String url, final Map<String, String> pParams, IStringHttpListener pStringHttpListener) {
        // Here pParams are sent as a form-encoded body (see the instance sendPostStringRequest),
        // not appended to the URL.
        VolleyRequest.getInstance(pContext).sendPostStringRequest(url, pParams, pStringHttpListener);
    }

    /**
     * 发起普通的GET请求
     *
     * @param pContext                上下文
     * @param url                     请求地址
     * @param pParams                 请求参数
     * @param pJsonObjectHttpListener 回调
     */
    public static void sendGetJsonObjectRequest(Context pContext, String url, Map<String, String> pParams, IJsonObjectHttpListener pJsonObjectHttpListener) {
        VolleyRequest.getInstance(pContext).sendGetJsonObjectRequest(url, pParams, pJsonObjectHttpListener);
    }

    /**
     * 发起普通的GET请求
     *
     * @param pContext                上下文
     * @param url                     请求地址
     * @param pJsonObjectHttpListener 回调
     */
    public static void sendGetJsonObjectRequest(Context pContext, String url, IJsonObjectHttpListener pJsonObjectHttpListener) {
        VolleyRequest.getInstance(pContext).sendGetJsonObjectRequest(url, pJsonObjectHttpListener);
    }

    /**
     * 发起普通的POST请求
     *
     * @param pContext                上下文
     * @param url                     请求地址
     * @param pParams                 请求参数
     * @param pJsonObjectHttpListener 回调
     */
    public static void sendPostJsonObjectRequest(Context pContext, final String url, final Map<String, String> pParams, IJsonObjectHttpListener pJsonObjectHttpListener) {
        // Unlike sendPostStringRequest, pParams here are sent as a JSON body.
        VolleyRequest.getInstance(pContext).sendPostJsonObjectRequest(url, pParams, pJsonObjectHttpListener);
    }


    /**
     * 取消http请求（如需在页面销毁时，取消http请求，可使用此方法）
     *
     * @param pContext 上下文
     */
    public static void stopRequest(Context pContext) {
        // Cancels every request made through this class, not only those started from the page that
        // owns pContext.
        VolleyRequest.getInstance(pContext).stopRequest();
    }

    ////////////////////////////////////////////////
    ///////////////////////实现//////////////////////
    ////////////////////////////////////////////////

    /**
     * 发起http get请求
     *
     * @param url                 请求地址
     * @param pParams             请求参数
     * @param pStringHttpListener 回调
     */
    public void sendGetStringRequest(String url, Map<String, String> pParams, final IStringHttpListener pStringHttpListener) {
        // A null or empty map leaves this empty, so no "?" is added and the URL is sent unchanged.
        String paramRequest = "";
        if (pParams != null && !pParams.isEmpty()) {
            paramRequest = HttpUtils.format(pParams);
        }

        StringBuilder urlSb = new StringBuilder(url);
        // The null check guards against HttpUtils.format returning null; for example "/a" with one
        // pair becomes "/a?" followed by the formatted pair.
        if (paramRequest != null && paramRequest.length() > 0) {
            urlSb.append("?");
            urlSb.append(paramRequest);
        }
        // Delegates, so tagging and queueing happen in one place.
        sendGetStringRequest(urlSb.toString(), pStringHttpListener);
    }

    /**
     * 发起http get请求
     *
     * @param url
     * @param pStringHttpListener
     */
    public void sendGetStringRequest(String url, final IStringHttpListener pStringHttpListener) {
        // Volley delivers both callbacks on the main thread by default, so listeners may update
        // the UI directly.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (pStringHttpListener != null) {
                            pStringHttpListener.onResponse(response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (pStringHttpListener != null) {
                    pStringHttpListener.onErrorResponse(error);
                }
            }
        });
        // The tag is what lets stopRequest find and cancel this request.
        stringRequest.setTag(REQUEST_TAG);
        mRequestQueue.add(stringRequest);
    }

    /**
     * 发起http post请求
     *
     * @param url
     * @param pParams
     * @param pStringHttpListener
     */
    public void sendPostStringRequest(String url, final Map<String, String> pParams, final IStringHttpListener pStringHttpListener) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (pStringHttpListener != null) {
                            pStringHttpListener.onResponse(response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (pStringHttpListener != null) {
                    pStringHttpListener.onErrorResponse(error);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes whatever this returns into the POST body; a null or empty
                // map means no body is sent.
                return pParams;
            }
        };
        stringRequest.setTag(REQUEST_TAG);
        mRequestQueue.add(stringRequest);
    }

    /**
     * 发起普通的GET请求
     * 返回JSON对象
     * @param url                     请求地址
     * @param pParams                 请求参数
     * @param pJsonObjectHttpListener 回调
     */
    public void sendGetJsonObjectRequest(String url, final Map<String, String> pParams, final IJsonObjectHttpListener pJsonObjectHttpListener) {
        // Same URL-building rules as the String GET above: a null or empty map leaves the URL
        // unchanged.
        String paramRequest = "";
        if (pParams != null && !pParams.isEmpty()) {
            paramRequest = HttpUtils.format(pParams);
        }

        StringBuilder urlSb = new StringBuilder(url);
        if (paramRequest != null && paramRequest.length() > 0) {
            urlSb.append("?");
            urlSb.append(paramRequest);
        }
        sendGetJsonObjectRequest(urlSb.toString(), pJsonObjectHttpListener);
    }


    /**
     * 发起普通的GET请求
     * 返回JSON对象
     * @param url                     请求地址
     * @param pJsonObjectHttpListener 回调
     */
    public void sendGetJsonObjectRequest(String url, final IJsonObjectHttpListener pJsonObjectHttpListener) {
        // With no body argument this sends a plain GET; a response that cannot be parsed as JSON
        // arrives at onErrorResponse instead of onResponse.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (pJsonObjectHttpListener != null) {
                            pJsonObjectHttpListener.onResponse(response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (pJsonObjectHttpListener != null) {
                    pJsonObjectHttpListener.onErrorResponse(error);
                }
            }
        });
        jsonObjectRequest.setTag(REQUEST_TAG);
        mRequestQueue.add(jsonObjectRequest);
    }

    /**
     * 请求普通的POST请求
     *
     * @param url                     请求地址
     * @param pParams                 请求参数
     * @param pJsonObjectHttpListener 回调
     */
    public void sendPostJsonObjectRequest(String url, final Map<String, String> pParams, final IJsonObjectHttpListener pJsonObjectHttpListener) {
        // A null or empty map, or a failed conversion (the exception is swallowed), leaves this
        // null, and Volley then sends the POST with no body.
        JSONObject jsonRequest = null;
        if (pParams != null && !pParams.isEmpty()) {
            try {
                // Each entry becomes a JSON field; for example {a=1} is sent as {"a":"1"}, since
                // the values are Strings.
                jsonRequest = new JSONObject(pParams);
            } catch (Exception e) {
            }
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonRequest,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (pJsonObjectHttpListener != null) {
                            pJsonObjectHttpListener.onResponse(response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (pJsonObjectHttpListener != null) {
                    pJsonObjectHttpListener.onErrorResponse(error);
                }
            }
        });
        jsonObjectRequest.setTag(REQUEST_TAG);
        mRequestQueue.add(jsonObjectRequest);
    }

    /**
     * 取消http请求（如需在页面销毁时，取消http请求，可使用此方法）
     */
    public void stopRequest() {
        // The constructor always sets the queue, so this check only matters if the field is
        // cleared elsewhere.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(REQUEST_TAG);
        }
    }
}
