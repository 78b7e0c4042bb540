/*
 * Routes game commands and Activity lifecycle events into the UL SDK. onCreate must run first: it
 * stores the activity, loads the asset config, and after CommonChannel.init builds sBaseSDK from
 * the class named in sdkJavaName. The lifecycle forwarders and the instance commands all use that
 * object. callSdk parses a JSON command and tries a static String handler on the channel class,
 * CommonFuncs and CommonChannel in turn. It then falls back to a public no-argument method of
 * sBaseSDK and returns the result as text.
 */
package com.calronia.common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.mirolia.ul.CommonBaseSdk;
import com.mirolia.ul.CommonChannel;
import com.mirolia.ul.CommonFuncs;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Hands each game command {"cmd":"<name>","data":{...}} to the UL SDK method of the same name, by
 * reflection, and forwards the activity lifecycle to CommonBaseSdk.sBaseSDK.
 */
public abstract class SdkReflecter {
	private static final String TAG = "ulsdk";
	private static final String CONFIG_ASSET = "ulsdk/config.json";

	public void onCreate(Activity activity) {
		CommonBaseSdk.sActivity = activity;
		try {
			// A missing or malformed asset only logs and leaves sConfigJsonObject as it was. The
			// finally still closes the reader when parsing throws.
			Reader reader = new InputStreamReader(activity.getAssets().open(CONFIG_ASSET), "UTF-8");
			try {
				CommonBaseSdk.sConfigJsonObject = JsonObject.readFrom(reader);
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "read " + CONFIG_ASSET + " failed: " + e);
		}
		// SDKInit sets sdkJavaName
		CommonChannel.init();
		try {
			// Class.forName(null), a missing class or a failing constructor is caught and logged,
			// leaving sBaseSDK unset. The lifecycle methods below call it with no null check, so
			// they depend on this succeeding.
			CommonBaseSdk.sBaseSDK = (CommonBaseSdk) Class.forName(CommonBaseSdk.sdkJavaName).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			Log.e(TAG, "create sdk " + CommonBaseSdk.sdkJavaName + " failed: " + e);
		}
	}

	public void onStart() {
		CommonBaseSdk.sBaseSDK.onMStart();
	}

	public void onPause() {
		CommonBaseSdk.sBaseSDK.onMPause();
	}

	public void onResume() {
		CommonBaseSdk.sBaseSDK.onMResume();
	}

	public void onStop() {
		CommonBaseSdk.sBaseSDK.onMStop();
	}

	public void onRestart() {
		CommonBaseSdk.sBaseSDK.onMRestart();
	}

	public void onDestroy() {
		CommonBaseSdk.sBaseSDK.onMDestory();
	}

	public void onNewIntent(Intent intent) {
		CommonBaseSdk.sBaseSDK.onMNewIntent(intent);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		CommonBaseSdk.sBaseSDK.onMActivityResult(requestCode, resultCode, data);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		// The UL SDK has no hook for configuration changes.
	}

	/**
	 * Runs one game command and answers its result as text ("" for none, an unknown command or a failure).
	 */
	public String callSdk(String command) {
		String cmd = null;
		try {
			JsonObject call = JsonObject.readFrom(command);
			cmd = call.getString("cmd", null);
			JsonValue data = call.get("data");
			// Handlers therefore never get null, even for a command sent without data.
			if (data == null || data.isNull()) data = new JsonObject();
			Object result;
			Method m = findCommand(cmd);
			if (m != null) {
				result = m.invoke(null, data);
			} else {
				// Instance commands take no arguments, so data is dropped. Example: with no static
				// match, {"cmd":"ResultChannelInfo"} calls sBaseSDK.ResultChannelInfo(), and the
				// base version answers {"isThirdExit":false,"isThirdPay":false} while both flags
				// are false.
				m = findInstanceCommand(cmd);
				if (m == null) {
					Log.e(TAG, "unknown command: " + command);
					return "";
				}
				result = m.invoke(CommonBaseSdk.sBaseSDK);
			}
			// A void handler gives null from invoke and so answers "", the same as an unknown
			// command.
			return result == null ? "" : result.toString();
		} catch (InvocationTargetException e) {
			Log.e(TAG, "command " + cmd + " failed", e.getCause());
		} catch (Exception e) {
			Log.e(TAG, "command " + command + " failed", e);
		}
		return "";
	}

	// public static String <cmd>(JsonValue) on the channel class, then CommonFuncs, then CommonChannel
	private static Method findCommand(String cmd) {
		if (cmd == null) return null;
		// Slot 0 holds the channel class, so its handlers win over CommonFuncs and CommonChannel
		// on a name clash. It stays null and is skipped when sdkJavaName is unset or names no
		// class.
		Class<?>[] classes = {null, CommonFuncs.class, CommonChannel.class};
		if (CommonBaseSdk.sdkJavaName != null) {
			try {
				classes[0] = Class.forName(CommonBaseSdk.sdkJavaName);
			} catch (ClassNotFoundException e) {
				Log.w(TAG, "no sdk class " + CommonBaseSdk.sdkJavaName);
			}
		}
		for (Class<?> cls : classes) {
			if (cls == null) continue;
			try {
				Method m = cls.getMethod(cmd, JsonValue.class);
				// getMethod sees public methods only, inherited ones included. A match that is not
				// static or does not return String is passed over, and the next class is tried.
				if (Modifier.isStatic(m.getModifiers()) && m.getReturnType() == String.class) return m;
			} catch (NoSuchMethodException e) {
				// 下一个类
			}
		}
		return null;
	}

	// a public no-argument instance method of sBaseSDK's own classes (e.g. ResultChannelInfo)
	private static Method findInstanceCommand(String cmd) {
		if (cmd == null || CommonBaseSdk.sBaseSDK == null) return null;
		try {
			Method m = CommonBaseSdk.sBaseSDK.getClass().getMethod(cmd);
			// Only methods declared in CommonBaseSdk or a subclass pass, which keeps out Object's
			// methods such as getClass. Void hooks such as onMStart do pass and answer "".
			if (!Modifier.isStatic(m.getModifiers()) && CommonBaseSdk.class.isAssignableFrom(m.getDeclaringClass())) return m;
		} catch (NoSuchMethodException e) {
			// 未知命令
		}
		return null;
	}
}
