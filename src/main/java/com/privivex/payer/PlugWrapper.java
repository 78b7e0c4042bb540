/*
 * Stores the given context as MyApplication's app context, so later code can fetch it through that
 * class.
 */
package com.privivex.payer;

import android.content.Context;

import com.privivex.util.MyApplication;

/**
 * 让计费插件从应用启动起就拿到 base context
 */
public class PlugWrapper {
	public static void init(Context context) {
		MyApplication.setAppContext(context);
	}
}
