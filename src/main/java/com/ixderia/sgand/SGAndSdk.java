package com.ixderia.sgand;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixderia.sgand.proxy.ProxyChannel;
import com.ixderia.sgand.proxy.ProxySms;
import com.ixderia.sgand.proxy.SdkCallBack;
import com.ixderia.sgand.proxy.SdkListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 聚合SDK入口：渠道SDK(ProxyChannel)和短信支付SDK(ProxySms)都经反射接入，缺少的一方被跳过。
 */
public class SGAndSdk {
	// initSdk 的监听器，支付结果都报给它
	private static SdkListener sdkListener;

	public static void initSdk(Activity activity, boolean isLandScape, SdkListener listener) {
		sdkListener = listener;
		ProxyChannel.initSDK(activity, isLandScape, listener);
		ProxySms.initSms(activity, listener);
	}

	/**
	 * customParm: product_id, product_name, amount(元)。有短信SDK先走短信，短信失败再走渠道支付。
	 */
	public static void doPay(Activity activity, final HashMap<String, String> customParm) {
		final String pid = customParm.get("product_id");
		final String productName = customParm.get("product_name");
		final int amount = Integer.parseInt(customParm.get("amount"));
		if (!ProxySms.smsIsValid()) {
			ProxyChannel.pay(productName, amount, customParm);
			return;
		}
		ProxySms.pay(pid, new SdkListener() {
			@Override
			public void onCallBack(int code, String msg) {
				// 只有失败(6)会到这里
				if (ProxyChannel.channelIsValid()) {
					ProxyChannel.pay(productName, amount, customParm);
				} else {
					sdkListener.onCallBack(6, pid);
				}
			}

			@Override
			public void onLoginResult(Map<String, String> userInfos) {
			}

			@Override
			public void onNotifyBundle(Bundle bd) {
			}
		});
	}

	public static void exit(Activity activity, final SdkCallBack callBack) {
		if (!ProxyChannel.channelIsValid()) {
			ProxySms.exit(activity, callBack);
			return;
		}
		ProxyChannel.exit(activity, new SdkListener() {
			@Override
			public void onCallBack(int code, String msg) {
				callBack.onCallBack(code, msg);
			}

			@Override
			public void onLoginResult(Map<String, String> userInfos) {
			}

			@Override
			public void onNotifyBundle(Bundle bd) {
			}
		});
	}

	public static void moreGame(Activity activity) {
		if (ProxyChannel.isMoreGame()) {
			ProxyChannel.moreGame();
		} else if (ProxySms.isMoreGame()) {
			ProxySms.moreGame(activity);
		}
	}

	public static boolean isMoreGame() {
		return ProxyChannel.isMoreGame() || ProxySms.isMoreGame();
	}

	public static void onStart() {
		ProxyChannel.onStart();
	}

	public static void onPause() {
		ProxyChannel.onPause();
		ProxySms.onPause();
	}

	public static void onResume() {
		ProxyChannel.onResume();
		ProxySms.onResume();
	}

	public static void onStop() {
		ProxyChannel.onStop();
	}

	public static void onRestart() {
		ProxyChannel.onRestart();
	}

	public static void onDestroy() {
		ProxyChannel.sdkDestroy();
		ProxySms.onDestroy();
	}

	public static void onNewIntent(Intent intent) {
		ProxyChannel.onNewIntent(intent);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		ProxyChannel.onActivityResult(requestCode, resultCode, data);
	}
}
