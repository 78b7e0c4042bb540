/*
 * The contract a channel SDK implements: lifecycle hooks, initialization with a listener, login,
 * payment by product name and price, and exit with or without a listener.
 */
package com.ixderia.sgchannel;

import android.app.Activity;

import java.util.Map;

/**
 * 渠道SDK要实现的接口，ProxyChannel 按这些方法名反射调用。
 */
public interface SGDelegateInterface {
	public void onPause();

	public void onResume();

	public void sdkDestroy();

	public void initSDK(Activity act, boolean isLandScape, SGAndSdkListener sgListener);

	public void doPay(String productName, int productPrice, Map<String, String> customParm);

	public void exit();

	public void exit(SGAndSdkListener exitListener);

	public void doSdkLogin(SGAndSdkListener sgListener);
}
