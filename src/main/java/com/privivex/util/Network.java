/*
 * Reports whether the system has an active, connected network, using the ConnectivityManager of
 * SoulPay's activity; a missing manager or no active network gives false.
 */
package com.privivex.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.privivex.ipay.SoulPay;

public class Network {

    // 当前是否有已连接的网络
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) SoulPay.getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
