// Stand-in for the 360 (Qihoo) account and payment service: sign-in answers a guest of this device, payment always answers unpaid.
package com.qihoo.stub;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class QihooService {
	private static final String TAG = "QihooService";

	/** A guest user: "id" is the device's ANDROID_ID ("0" when it has none). */
	public static Map<String, String> login(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id == null) {
			id = "0";
		}
		Map<String, String> user = new HashMap<String, String>();
		user.put("id", id);
		user.put("name", "guest_" + id);
		Log.i(TAG, "guest login: " + user);
		return user;
	}

	/** Logs the request and answers false: nothing is ever paid here. */
	public static boolean pay(Context context, Map<String, String> user, String pid, int price, String method) {
		Log.i(TAG, "pay " + pid + " " + price + " yuan by " + method + " for user "
				+ (user == null ? null : user.get("id")) + ": unpaid");
		return false;
	}
}
