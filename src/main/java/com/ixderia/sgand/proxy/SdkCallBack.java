package com.ixderia.sgand.proxy;

/**
 * 单一结果回调(退出: 0 离开, 1 留下)。
 */
public interface SdkCallBack {
	public void onCallBack(int code, String msg);
}
