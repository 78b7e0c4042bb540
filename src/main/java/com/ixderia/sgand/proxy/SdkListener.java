package com.ixderia.sgand.proxy;

import android.os.Bundle;

import java.util.Map;

/**
 * 聚合SDK回调。支付: 5 成功, 6 失败, 7 取消; 退出: 0 离开, 1 留下。
 */
public interface SdkListener {
	public void onCallBack(int code, String msg);

	public void onLoginResult(Map<String, String> userInfos);

	/** 短信SDK传回的数据(如 "control" 控制配置) */
	public void onNotifyBundle(Bundle bd);
}
