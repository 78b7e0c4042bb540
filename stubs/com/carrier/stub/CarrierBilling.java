// Stand-in for the five carriers' billing SDKs (jd, mm, anime, agame, woshop): no real billing; every pay answers unpaid (a test may change the answer with its own code).
package com.carrier.stub;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

public class CarrierBilling {
    public static final int PAID = 0;
    public static final int UNPAID = 1;
    public static final int CANCELLED = 2;

    private static final String TAG = "CarrierBilling";
    private static int answer = UNPAID;

    public interface PayListener {
        void onResult(int result);
    }

    public interface ExitListener {
        void onExit(boolean leave);
    }

    public static boolean init(Context context, String carrier) {
        Log.i(TAG, carrier + " init");
        return context != null;
    }

    public static void pay(Context context, String carrier, String product, String orderId, float price,
            PayListener listener) {
        int result = answer;
        Log.i(TAG, carrier + " pay " + product + " order " + orderId + " price " + price + " -> " + result);
        listener.onResult(result);
    }

    public static void moreGame(Context context, String carrier) {
        Log.i(TAG, carrier + " more games");
    }

    // 基地（jd）的退出框
    public static void exit(Activity activity, final ExitListener listener) {
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onExit(which == DialogInterface.BUTTON_POSITIVE);
            }
        };
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("退出", click)
                .setNegativeButton("取消", click)
                .show();
    }
}
