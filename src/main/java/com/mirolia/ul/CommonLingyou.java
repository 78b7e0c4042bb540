/*
 * Adapter between CommonBaseSdk and the SGAndSdk library. SDKInit registers a listener that stores
 * the control configuration the SDK pushes and turns payment result codes into JsonRpcCall
 * messages. ResultChannelInfo builds channel data from the operator and channel names. The V2_
 * methods handle more-games, exit and payment requests, and the onM methods pass activity
 * lifecycle events on to SGAndSdk. V2_openPay must run before a payment result arrives, because
 * the result handler echoes the order it stored in orderParms.
 */
package com.mirolia.ul;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.ixderia.sgand.SGAndSdk;
import com.ixderia.sgand.proxy.SdkCallBack;
import com.ixderia.sgand.proxy.SdkListener;
import com.ixderia.sgsdkproject.sgtool.DeviceUtil;
import com.ixderia.sgsdkproject.sgtool.SGOperator;

import java.util.HashMap;
import java.util.Map;

public class CommonLingyou extends CommonBaseSdk{
    private static void showLog(String str)
    {
        Log.d("LingYou_Ul", str);
    }

    public static JsonValue orderParms;
    public static void SDKInit(){
        showLog("SDKInit");
        CommonBaseSdk.sdkJavaName = "com.mirolia.ul.CommonLingyou";
         SGAndSdk.initSdk(sActivity,true, new SdkListener() {
            @Override
            public void onNotifyBundle(Bundle bd) {
                try{
                    // The "control" string from the SDK bundle is stored in two places:
                    // lingyouCopConf, which is sent inside channel info, and
                    // CommonTool.configInfo, which CommonFuncs.getCopConfig reads.
                    lingyouCopConf = bd.getString("control");
                    CommonTool.configInfo = lingyouCopConf;
                    showLog("onNotifyBundle:" +lingyouCopConf);
                    // If channel info was sent before this bundle arrived, it is rebuilt and sent
                    // again so the script side receives the new configuration.
                    if(isChannelInfoDone){
                        showLog("channelInfoHasDone do it once again!");
                        sBaseSDK.ResultChannelInfo();
                    }
                }
                catch(Exception e){
                    showLog("onNotifyBundle: bd to string catch exception!");
                }
            }

            @Override
            public void onLoginResult(Map<String, String> pUserInfos) {
                // 登陆回调
            }

            @Override
            public void onCallBack(int resultCode, String message) {
                // Maps SDK result codes to the script's pay code: 5 → 1 (success), 6 → -1
                // (failure), 7 → 0 (cancel), and any other code → 0 with an unknown-error message.
                // Every reply carries the stored order as payData.
                JsonObject jsonParms = new JsonObject();
                // 支付结果回调
                switch (resultCode) {
                    case 5: {
                        showLog("支付成功:"+message);
                        jsonParms.add("code",1);
                        jsonParms.add("msg","支付成功");
                        jsonParms.add("payData",orderParms.asObject());
                        JsonRpcCall(Lua_Cmd_PayResult,jsonParms);

                        break;
                    }
                    case 6: {
                        showLog("支付失败:"+message);
                        jsonParms.add("code",-1);
                        jsonParms.add("msg","支付失败");
                        jsonParms.add("payData",orderParms.asObject());
                        JsonRpcCall(Lua_Cmd_PayResult,jsonParms);

                        break;
                    }
                    case 7: {
                        showLog("支付取消:"+message);
                        jsonParms.add("code",0);
                        jsonParms.add("msg","取消支付");
                        jsonParms.add("payData",orderParms.asObject());
                        JsonRpcCall(Lua_Cmd_PayResult,jsonParms);

                        break;
                    }
                    default: {
                        jsonParms.add("code",0);
                        jsonParms.add("msg","未知错误");
                        jsonParms.add("payData",orderParms.asObject());
                        JsonRpcCall(Lua_Cmd_PayResult,jsonParms);
                        showLog("未知支付结果:"+message);

                        break;
                    }
                }
            }
        });

    }

    public static String lingyouCopConf = "{}";

    private static boolean isChannelInfoDone = false;

    @Override
    public JsonObject ResultChannelInfo() {
        // Set first, so that a later onNotifyBundle knows it must resend.
        isChannelInfoDone = true;
        showLog("ResultChannelInfo");
        JsonObject channelInfo = super.ResultChannelInfo();

        String operatorName ;
        String channelName;
        // If either lookup throws, both values fall back to "chinamobile" and "lingyou"; a null
        // channel on its own is replaced below.
        try {
            operatorName = SGOperator.getOperator(sActivity);
            channelName = DeviceUtil.getChannel(sActivity);
        }catch (Exception  e){
            operatorName = "chinamobile";
            channelName = "lingyou";
            showLog("get lingyou channnel info catch err! use default! " + e.getMessage());
        }

        if(channelName == null){
            channelName = "lingyouDefaultChannel";
            showLog("lingyou channel is null! use default. ");
        }

        // The operator name selects chn: "chinamobile" → "mmand", "chinaunicom" → "unipay",
        // "chinatele" → "ctcc", and anything else → "mm".
        if(operatorName.equals("chinamobile")){
            channelInfo.set("chn","mmand");
        }
        else if(operatorName.equals("chinaunicom")){
            channelInfo.set("chn","unipay");
        }
        else if(operatorName.equals("chinatele")){
            channelInfo.set("chn","ctcc");
        }
        else{
            channelInfo.set("chn","mm");
        }

        // 设置支持第三方退出
        channelInfo.set("isThirdExit", true);
        // isMoreGame and isAbout are present only when true, and they are appended with add rather
        // than replacing an existing member.
        if(SGAndSdk.isMoreGame()){
            channelInfo.add("isMoreGame",true);
        }
        if(channelName.equals("egame")){
            channelInfo.add("isAbout",true);
        }
        try{
            // An unparsable lingyouCopConf is logged and left out, so channel info is still sent,
            // just without configInfo.
            channelInfo.set("configInfo",JsonValue.readFrom(lingyouCopConf));
        }
        catch (Exception e){
            showLog("set lingyou copConf catch err! "+ e.getMessage());
        }
        showLog("operatorName: "+operatorName);
        showLog("channelName: "+channelName);
        showLog(channelInfo.toString());
        // The result is delivered only through JsonRpcCall; the method itself returns null.
        JsonRpcCall(Lua_Cmd_ResultChannelInfo, channelInfo);

        return null;
    }

    public static String V2_openMoreGame(JsonValue parms)
    {
        showLog("openMoreGame");
        // Runs on the caller's thread, unlike exit and pay, which are posted to the main thread.
        SGAndSdk.moreGame(sActivity);

        return "";
    }

    @Override
    public void onMStart()
    {
        // Each onM override logs the event and passes the same event to SGAndSdk.
        showLog("onStart");
        SGAndSdk.onStart();
    }

    @Override
    public void onMPause()
    {
        showLog("onPause");
        SGAndSdk.onPause();
    }

    @Override
    public void onMResume()
    {
        showLog("onResume");
        SGAndSdk.onResume();
    }

    @Override
    public void onMStop()
    {
        showLog("onStop");
        SGAndSdk.onStop();
    }

    @Override
    public void onMRestart()
    {
        showLog("onRestart");
        SGAndSdk.onRestart();
    }

    public void onMDestory()
    {
        showLog("onDestroy");
        SGAndSdk.onDestroy();
    }

    @Override
    public void onMNewIntent(Intent inten)
    {
        showLog("onNewIntent");
        SGAndSdk.onNewIntent(inten);
    }

    @Override
    public void onMActivityResult(int requestCode, int resultCode, Intent data)
    {
        showLog("onActivityResult");
        SGAndSdk.onActivityResult(requestCode, resultCode, data);
    }

    //退出游戏
    public static String V2_exitGame(JsonValue parms){
        showLog("exitGame");
        // SGAndSdk.exit is started on the main thread. Its answer arrives later through the
        // callback, after this method has already returned "".
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SGAndSdk.exit(sActivity , new SdkCallBack() {
                    @Override
                    public void onCallBack(int resultCode, String message) {
                        System.out.println("exit code:" + resultCode);

                        //回调jsrpc
                        if(resultCode == 0){
                            // Result code 0 confirms the exit. The script side is told gameExit
                            // true before the activity finishes and the process ends, since
                            // nothing runs after System.exit(0). Any other code reports gameExit
                            // false and the game carries on.
                            JsonObject exitInfo = new JsonObject();
                            exitInfo.add("gameExit",true);
                            exitInfo.add("code",1);
                            JsonRpcCall(Lua_Cmd_GameExit,exitInfo);
                            sActivity.finish();
                            System.exit(0);
                        }
                        else{
                            JsonObject exitInfo = new JsonObject();
                            exitInfo.add("gameExit",false);
                            exitInfo.add("code",0);
                            JsonRpcCall(Lua_Cmd_GameExit,exitInfo);
                        }
                    }
                }
                );
            }
        });

        return "";
    }

    public static String V2_openPay(JsonValue parms){
        showLog("openPay");
        // Stored so that the asynchronous pay callback set up in SDKInit can return this order as
        // payData.
        orderParms = parms;
        // payId comes from parms.payInfo and defaults to 1; a missing payInfo object would throw
        // here. The number becomes a string key, so payId 3 → "3" for the code, name and price
        // lookups.
        int payId_int = GetJsonValInt(parms.asObject().get("payInfo").asObject(), "payId", 1);
        String payId = String.valueOf(payId_int);

        final String payCode = getPayInfo.getpayCode(payId);
        final String goodsName = getPayInfo.getproName(payId);
        final String proPrice = getPayInfo.getPrice(payId);
        showLog("PID: " + payCode);
        showLog("proName: " + goodsName);
        showLog("proPrice: " + proPrice);

        // The pay request is posted to the main thread with product_id, product_name and amount
        // taken from getPayInfo; the method returns "" before any result arrives.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> customParm = new HashMap<String, String>();
                customParm.put("product_id",payCode);
                customParm.put("product_name",goodsName);
                customParm.put("amount",proPrice);
                SGAndSdk.doPay(sActivity, customParm);
            }
        });

        return "";
    }
}
