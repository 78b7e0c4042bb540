/*
 * Receives a billing outcome for each product, plus extra data as a Bundle.
 */
package com.privivex.ipay;

import android.os.Bundle;

/**
 * 计费结果回调（ProxySms 按名字代理此接口）
 */
public interface IPayCallback {
	void sucBack(String product);

	void failBack(String product);

	void cancelBack(String product);

	void notifyBundle(Bundle bd);
}
