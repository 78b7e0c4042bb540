/*
 * Static channel adapter for one distribution SDK: it holds feature flags, runs that SDK's init
 * and copies the exit and pay flags into CommonBaseSdk, and exposes lifecycle, ad, pause and exit
 * hooks, many of which have empty bodies. It also offers a SIM check and a two-button dialog
 * helper.
 */
package com.mirolia.ul;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.eclipsesource.json.JsonValue;

public class CommonChannel {
	/**
	 * All flags start false, and init copies only the exit and pay flags, so any change to them
	 * must happen before init runs.
	 */
	public static boolean _hasThirdExit = false;
	public static boolean _hasThirdPay = false;
	public static boolean _hasThirdFlash = false;
	public static boolean _hasGamePause = false;

	public static boolean isLandscape = true; 
    public static boolean isNoCard(){
		// Needs CommonBaseSdk.sActivity to be set already; a null or empty subscriber id counts as
		// no card.
		TelephonyManager mTelephonyMgr = (TelephonyManager) CommonBaseSdk.sActivity.getSystemService(Activity.TELEPHONY_SERVICE);
	    String imsi= mTelephonyMgr.getSubscriberId();
	    if(imsi == null || imsi.isEmpty()) {
	    	return true;
	    }
    	return false;
    }
	
	public static void init() {
		try{
			// SDKInit runs first; if anything in this block throws, the flag copy is skipped and
			// the error is only logged.
			CommonLingyou.SDKInit();
			CommonBaseSdk.isThirdExit = _hasThirdExit;
			CommonBaseSdk.isThirdPay = _hasThirdPay;
		}catch(Exception e)  
		{  
			Log.e("faak", e.toString());
		}  
	}
	public static boolean hasThirdExit() {
		return _hasThirdExit;
	}
	public static boolean hasGamePause() {
		return _hasGamePause;
	}
    public static void showGamePause(){
    }
    public static void showThirdExit(){
    }
	public static boolean hasThirdPay() {
		return _hasThirdPay;
	}
	public static String showThirdPay(JsonValue jvData){
    	return "";
	}
    public static boolean hasThirdFlash() {
    	// Returns false whatever _hasThirdFlash holds.
    	return false;
    }
    public static void showThirdFlashWithCallback(ICallback icb,Activity activity){
    	// Runs the callback at once on the calling thread, so callers continue as if the flash had
    	// finished.
    	icb.doCallback();
    }
	public static void onBackPressed() {
	}
	public static void onStart() {
	}
	public static void onDestroy() {
	}
	public static void onRestart() {
	}
	public static void onStop() {
	}
	public static void onResume() {
	}
	public static void onPause() {
	}


    public static String closeAdv(JsonValue jvData){
    	// jvData must hold a JSON object; type defaults to "vedio", and every type ends with an
    	// empty string.
    	String advType = CommonBaseSdk.GetJsonVal(jvData.asObject(), "type", "vedio");
    	if("interstitial".equals(advType)){

    	}
    	else if ("banner".equals(advType)){
    	}
    	return "";
    }
    public static String openAdv(JsonValue jvData){
    	String advType = CommonBaseSdk.GetJsonVal(jvData.asObject(), "type", "vedio");
    	if("interstitial".equals(advType)){

    	}
    	else if ("banner".equals(advType)){
    	}
    	return "";
    }


	public static void pauseGame(JsonValue parms){

	}
	public static void endStage(JsonValue parms){
	}

	public static void returnMainScene(JsonValue parms){
	}

	public static void endGame(JsonValue parms){
	}

	public static void showCmgcExit(boolean isShow) {		
	}
	
    public static void showUlExit(){

    	Handler mainThreadHandler = new Handler(Looper.getMainLooper());
        // Posts an empty task to the main thread.
        mainThreadHandler.post(new  Runnable()   
        {   
            public void run()   
            {   
        	}
        });
	}
	
	protected static void showDialog(
			Activity sActivity,
			String title, 
			String body, 
			String btn1, 
			String btn2, 
			DialogInterface.OnClickListener cbtn1, 
			DialogInterface.OnClickListener cbtn2)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(sActivity);
		builder.setMessage(body);
		builder.setTitle(title);

		// btn1 and cbtn1 form the positive button, and btn2 and cbtn2 form the negative one.
		builder.setPositiveButton(btn1, cbtn1);
		builder.setNegativeButton(btn2, cbtn2);

		builder.create().show();
	}

}
