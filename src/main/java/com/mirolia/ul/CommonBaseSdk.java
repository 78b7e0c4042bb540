package com.mirolia.ul;

import android.app.Activity;
import android.content.Intent;

import com.calronia.common.ULUnityBridge;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/**
 * The UL SDK's shared state and JSON helpers. The channel class named by sdkJavaName extends it;
 * sBaseSDK is its instance and receives the lifecycle hooks (empty here).
 */
public class CommonBaseSdk {
	public static final String Lua_Cmd_CopConfig = "CopConfig";
	public static final String Lua_Cmd_PayResult = "PayResult";
	public static final String Lua_Cmd_ResultChannelInfo = "ResultChannelInfo";
	public static final String Lua_Cmd_GameExit = "GameExit";

	public static Activity sActivity;
	public static boolean isThirdExit = false;
	public static boolean isThirdPay = false;
	public static JsonObject sConfigJsonObject;
	public static String sdkJavaName;
	public static CommonBaseSdk sBaseSDK;

	// 回调游戏: {"cmd":cmd,"data":data}
	public static void JsonRpcCall(String cmd, JsonObject data) {
		JsonObject call = new JsonObject();
		call.add("cmd", cmd);
		call.add("data", data);
		ULUnityBridge.sendToUnity(call.toString());
	}

	private static JsonValue member(JsonObject obj, String name) {
		return obj == null ? null : obj.get(name);
	}

	/** The member's string value (other values as JSON text), or def when absent. */
	public static String GetJsonVal(JsonObject obj, String name, String def) {
		JsonValue val = member(obj, name);
		if (val == null) return def;
		return val.isString() ? val.asString() : val.toString();
	}

	/** The member's JSON text (a string keeps its quotes), or def when absent. */
	public static String GetJsonVal2Str(JsonObject obj, String name, String def) {
		JsonValue val = member(obj, name);
		return val == null ? def : val.toString();
	}

	/** The member as an int, or def when absent or not a number. */
	public static int GetJsonValInt(JsonObject obj, String name, int def) {
		JsonValue val = member(obj, name);
		return val != null && val.isNumber() ? val.asInt() : def;
	}

	/** The member as an object, or def when absent or not an object. */
	public static JsonObject GetJsonValObject(JsonObject obj, String name, JsonObject def) {
		JsonValue val = member(obj, name);
		return val != null && val.isObject() ? val.asObject() : def;
	}

	/** The fields common to every channel; a channel adds its own and sends them to the game. */
	public JsonObject ResultChannelInfo() {
		JsonObject channelInfo = new JsonObject();
		channelInfo.add("isThirdExit", isThirdExit);
		channelInfo.add("isThirdPay", isThirdPay);
		return channelInfo;
	}

	public void onMStart() {
	}

	public void onMPause() {
	}

	public void onMResume() {
	}

	public void onMStop() {
	}

	public void onMRestart() {
	}

	public void onMDestory() {
	}

	public void onMNewIntent(Intent intent) {
	}

	public void onMActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
