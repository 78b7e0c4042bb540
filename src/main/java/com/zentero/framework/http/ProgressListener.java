/*
 * A single-method interface, so a lambda can serve as the listener; both counts are int.
 */
package com.zentero.framework.http;

/**
 * 上传进度：已写出的字节数和总字节数。
 */
public interface ProgressListener {
	void sendRequestProgressMessage(int bytesWritten, int totalSize);
}
