package com.ixderia.sgchannel;

import java.util.Map;

/**
 * The exit paths in SGSDKDelegate receive their result through onCallBack.
 */
public  interface SGAndSdkListener {
	/**
	 * code 错误码
	 * data 渠道的一些数据
	 * 
	 * */
	public void onCallBack(int code,String data); 
	/**
	 * login success callback
	 * @param userInfos  user information
	 * */
	public void onLoginResult(Map<String,String> userInfos);
}
