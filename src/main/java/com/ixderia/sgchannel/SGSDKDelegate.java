/*
 * Adapts the channel delegate interface to one QiHuSdkUserBase instance. initSDK creates that
 * instance and hands it the listener, and payment, login and both exit paths are passed on to it.
 * The pause, resume and destroy hooks and the listener-taking login do nothing. One shared
 * delegate is reached through getInstance.
 */
package com.ixderia.sgchannel;

import android.app.Activity;

import com.ixderia.sgqihoo.util.QiHuSdkUserBase;

import java.util.Map;

public class SGSDKDelegate implements SGDelegateInterface {

	private static SGSDKDelegate instance = null;
	private Activity mActivity;
	private QiHuSdkUserBase qihusdk;

	/**
	 * Creates the shared instance lazily, locking on the class only while it is still null.
	 */
	public static SGSDKDelegate getInstance() {
		if (instance == null) {
			synchronized (SGSDKDelegate.class) {
				if (instance == null) {
					instance = new SGSDKDelegate();
				}
			}
		}
		return instance;
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void sdkDestroy() {

	}

	@Override
	public void initSDK(final Activity act, boolean isLandScape,
			SGAndSdkListener sgListener) {
		// Keeps the activity that exit() later finishes. The QiHu object is built once, but
		// onCreate runs on every call.
		mActivity = act;
		if (qihusdk == null) {
			qihusdk = new QiHuSdkUserBase(act,isLandScape);
		}
		qihusdk.onCreate(sgListener);
		
	}

	@Override
	public void doPay(String productName, int productPrice,
			Map<String, String> customParm) {
		// initSDK must have run first, because qihusdk is only created there. The pid stays empty
		// when customParm is null, and is null when the map has no product_id key.
		String mChannelpay_pid = "";
		if (customParm != null) {
			mChannelpay_pid = customParm.get("product_id");
		}
		qihusdk.pay(qihusdk.getQihooUserInfo(), productName, productPrice ,mChannelpay_pid);

	}

	/**
	 * 退出游戏
	 * */
	@Override
	public void exit() {
		// Whatever code the quit callback reports, the stored activity is finished and the process
		// is killed.
		if (qihusdk != null) {
			qihusdk.doSdkQuit(new SGAndSdkListener() {
				
				@Override
				public void onLoginResult(Map<String, String> userInfos) {
					
				}
				
				@Override
				public void onCallBack(int errorCode, String data) {
					mActivity.finish();
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			});
		}
	}

	@Override
	public void exit(SGAndSdkListener exitListener) {
		if (qihusdk != null) {
			qihusdk.doSdkQuit(exitListener);
		}
		
	}

	/**
	 * login
	 */

	public void doSdkLogin() {
		if (qihusdk != null) {
			qihusdk.doSdkLogin();
		}
		

	}

	@Override
	public void doSdkLogin(SGAndSdkListener sgListener) {
		
	}

}
