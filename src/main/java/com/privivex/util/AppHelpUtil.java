/*
 * Gives an MD5 hex digest and two ways to ask the player whether to quit: a local AlertDialog, or
 * the CarrierBilling exit prompt. Both exit paths end in onExit, which finishes the activity on a
 * yes and reports the outcome to an optional IPayCallback under the tag "exit".
 */
package com.privivex.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.carrier.stub.CarrierBilling;
import com.privivex.ipay.IPayCallback;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppHelpUtil {

    // 32 位小写 MD5
    public static String getMD5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff gives a value from 0 to 255, so each byte prints as exactly two hex
                // digits, e.g. -1 prints as "ff"; the 16 digest bytes make 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support MD5, so this branch is not expected; it is rethrown
            // unchecked so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    public static void exit(Activity activity) {
        // With a null callback, confirming only finishes the activity and cancelling does nothing.
        exit(activity, null);
    }

    // 询问玩家是否退出：确定 → sucBack 并结束 activity，取消 → failBack
    public static void exit(final Activity activity, final IPayCallback cb) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // One listener serves both buttons; only BUTTON_POSITIVE counts as leaving, and
                // the negative button passes false.
                onExit(activity, cb, which == DialogInterface.BUTTON_POSITIVE);
            }
        };
        // setCancelable(false) stops the back key and outside taps from dismissing the dialog, so
        // it closes only through a button and its listener.
        new AlertDialog.Builder(activity)
                .setMessage("确定要退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("确定", listener)
                .setNegativeButton("取消", listener)
                .show();
    }

    public static void baseExitGame(Activity activity) {
        baseExitGame(activity, null);
    }

    // 同上，由基地（jd）计费的退出框询问
    public static void baseExitGame(final Activity activity, final IPayCallback cb) {
        // The carrier SDK shows its own exit prompt and reports the choice as leave, which is
        // handled exactly like the local dialog's choice.
        CarrierBilling.exit(activity, new CarrierBilling.ExitListener() {
            @Override
            public void onExit(boolean leave) {
                AppHelpUtil.onExit(activity, cb, leave);
            }
        });
    }

    private static void onExit(Activity activity, IPayCallback cb, boolean leave) {
        if (leave) {
            if (cb != null) {
                // The callback runs before finish(), so it still sees a live activity.
                cb.sucBack("exit");
            }
            activity.finish();
        } else if (cb != null) {
            cb.failBack("exit");
        }
    }
}
