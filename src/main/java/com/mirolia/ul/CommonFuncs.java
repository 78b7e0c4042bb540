/*
 * Helpers called from the script side. getCopConfig sends the active cop configuration back
 * through JsonRpcCall, getdefaultConf returns the bundled default as a string, and copyToClipBoard
 * writes text to the system clipboard from the main thread.
 */
package com.mirolia.ul;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

public class CommonFuncs {
	public static String getCopConfig(JsonValue parms){
		JsonObject copConf = CommonBaseSdk.GetJsonValObject( CommonBaseSdk.sConfigJsonObject, "cop", null);
		copConf = CommonBaseSdk.GetJsonValObject(copConf, "defaultConf", null);
		//回调jsrpc
		JsonObject jsonParms = new JsonObject();
		// The first readFrom result is thrown away; the call only confirms that configInfo is
		// valid JSON, so that invalid JSON goes straight to the catch before either branch runs.
		try {
			// 解析失败时走默认配置
			JsonObject.readFrom(CommonTool.configInfo);
			if(copConf != null){
				jsonParms.set("copConfig",copConf );
			}
			 // Any configInfo other than "{}" replaces the default. For example, configInfo
			 // {"a":1} sends copConfig {"a":1} even when cop.defaultConf exists.
			 if(!"{}".equals(CommonTool.configInfo)){
				jsonParms.set("copConfig",JsonObject.readFrom(CommonTool.configInfo));
			}
		}catch (Exception e){
			if(copConf != null){
				jsonParms.set("copConfig",copConf );
			}
			else {
				jsonParms.set("copConfig", JsonObject.readFrom("{}"));
			}
		}
		CommonBaseSdk.JsonRpcCall(CommonBaseSdk.Lua_Cmd_CopConfig, jsonParms);
		return "";
	}

	//获取cop默认配置json
	public static String getdefaultConf(){
		JsonObject copConf = CommonBaseSdk.GetJsonValObject( CommonBaseSdk.sConfigJsonObject, "cop", null);
		// A missing cop or defaultConf yields "{}" rather than null.
		copConf = CommonBaseSdk.GetJsonValObject(copConf, "defaultConf", JsonObject.readFrom("{}"));
		return copConf.toString();
	}

	public static String copyToClipBoard(final JsonValue parms){
		Handler mainThreadHandler = new Handler(Looper.getMainLooper());
		mainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				// Reads "text" from parms, using a built-in fallback string when it is absent, and
				// strips every double quote before copying.
				final String text = CommonBaseSdk.GetJsonVal2Str(parms.asObject(), "text", "这是复制信息").replace("\"", "");
				ClipboardManager clipboard =(ClipboardManager) CommonBaseSdk.sActivity.getSystemService(Context.CLIPBOARD_SERVICE);
				if (Build.VERSION.SDK_INT > 11) {
					Log.d("ulsdk", "1copy text is: "+text);
					//新建一个"剪贴板"对象
					ClipData cd = ClipData.newPlainText("text", text);
					// 把  剪贴板的对象  设置给   剪贴板的管理器
					clipboard.setPrimaryClip(cd);
				}
				else {
					Log.d("ulsdk", "2copy text is: "+text);
					clipboard.setText(text);
				}
			}
		});
		// Returns "OK" as soon as the task is queued, before the clipboard is written.
		return "OK";
	}
}
