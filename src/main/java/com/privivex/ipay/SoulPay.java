/*
 * Static entry point for the payment flow, and init must run first. It stores the Activity and
 * callback, fills Constants with the version, channel and debug flag from the package, and builds
 * a main-thread Handler whose messages start SDK setup, deliver results and load network data.
 * initPaySDK picks one IPayable, wrapped in AgenPay, from PayUtil.getPayerType and keeps it from
 * then on. pay sends a product either to smsPay or to the callback's cancel or fail path. smsPay
 * builds and signs the order fields, posts them with status "0" to the pay server and then passes
 * the same map to the payer.
 */
package com.privivex.ipay;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.android.volley.VolleyError;
import com.soul.record.RecordAgent;
import com.ixderia.analytics.SGAgent;
import com.ixderia.sgsdkproject.sgtool.DeviceUtil;
import com.ixderia.sgsdkproject.sgtool.SGLog;
import com.ixderia.sgsdkproject.sgtool.net.IStringHttpListener;
import com.ixderia.sgsdkproject.sgtool.net.VolleyRequest;
import com.privivex.cdkey.CDKeyUtil;
import com.privivex.net.NetUtils;
import com.privivex.payer.AgamePay;
import com.privivex.payer.AnimePay;
import com.privivex.payer.BasePay;
import com.privivex.payer.MMPay;
import com.privivex.payer.WoshopPay;
import com.privivex.util.AppHelpUtil;
import com.privivex.util.Constants;
import com.privivex.util.Control;
import com.privivex.util.Convert;
import com.privivex.util.Log;
import com.privivex.util.Network;
import com.privivex.util.NetworkUtil;
import com.privivex.util.ServerControl;
import com.privivex.xml.PayTypeConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SoulPay  {
	/**
	 * Null until initPaySDK finds a matching channel; once set it is never replaced.
	 */
	static IPayable payers = null;
	private static Handler handler = null;
	private static Activity activity = null;

	/**
	 * pay and Handler message 1001 use this without a null check, so init must run first.
	 */
	private static IPayCallback ipcb = null;
	
	/**
	 * Set by each smsPay call and reused by every later sendPayEvent.
	 */
	private static String mPayEventUrl = "";  //支付服务器地址
	
	/**
	 * Holds the fields of the latest order; each smsPay replaces it, so sendPayEvent always
	 * reports on the most recent order.
	 */
	private static Map<String, String> mPayParms;

	public static void init(Activity activity, IPayCallback pcb) {
		ipcb = pcb;
		SoulPay.activity = activity;
		try {
			PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			if(packageInfo != null) {
				// formatParams later sends this value as the game version.
				Constants.GAMEVERSION = packageInfo.versionName;
			}

			ApplicationInfo applicationInfo = activity.getPackageManager().getApplicationInfo(
					activity.getPackageName(), PackageManager.GET_META_DATA);
			if(applicationInfo != null && applicationInfo.metaData != null) {
				if(applicationInfo.metaData.containsKey("UMENG_CHANNEL")) {
					// Concatenating with "" turns any meta-data type, such as a number, into its
					// text form.
					Constants.CHANNEL = ""+applicationInfo.metaData.get("UMENG_CHANNEL");
				}
			}
			// True only when the app is built debuggable.
			Constants.ISDEBUG = (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, Constants keep their defaults, but the Handler and the
			// init calls below still run.
			e.printStackTrace();
		}
		// Bound to the main looper, so handleMessage always runs on the UI thread, whatever thread
		// sends the message.
		handler = new Handler(activity.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1000: // 初始化计费SDK
					initPaySDK();
					break;
				case 1001: // 回传支付结果
					ipcb.notifyBundle(msg.getData());
					break;
				case 1002: // 网络数据加载
					NetworkUtil.loadNetworkData();
					break;
				default:
					break;
				}
			}
		};
		Convert.init();
		Control.init(activity);
		SGAgent.init(activity,Constants.GAMEID,true);
    	if(! Network.isNetworkAvailable()) { 
    		NetworkUtil.notifyInit();
    	}
	}
	
	public static void initPaySDK(){
		Log.i("SGSMS", "initPaySDK--------------");
		// The null guard lets the channel be chosen only once, so repeated 1000 messages do not
		// rebuild the payer.
		if(payers == null) {
			String payerType = PayUtil.getPayerType(activity); //获取计费方式
			if("adm".equals(payerType)) {
				payers = new AgenPay(new AnimePay());
			}else if("chinatele".equals(payerType)) {
				payers = new AgenPay(new AgamePay());
			}else if("chinaunicom".equals(payerType)) {
				payers = new AgenPay(new WoshopPay());
			}else if("mm".equals(payerType)) {
				payers = new AgenPay(new MMPay());
			}else if("nj".equals(payerType)) {
				payers = new AgenPay(new BasePay());
			}

			// A "null" or unknown channel code leaves payers null, which pay later treats as not
			// ready.
			if(payers != null) {
				payers.init(activity, ipcb);
			}else{
				Log.e("SGSMS", "payer is null");
			}
		}
	}
	
	public static void pay(String product){
		// When the payer is missing or still initializing, the product is reported as cancelled,
		// not failed.
		if(payers!=null && payers.isInitFinish()) {
			Log.i("SGSMS", "start sms pay!");
			smsPay(product);
		}else{
			Log.i("SGSMS", "payer is null or init not Finish; payer is null:"+(payers==null));			
			ipcb.cancelBack(product);
		}
	}
	
	public static void pay(String product, IPayCallback payback) {
		// 连续计费点直接走短信支付
		if(PayUtil.isSubscibeCode(product)){
			if(payers!=null && payers.isInitFinish()) {
				Log.i("SGSMS", "start sms pay!");
				smsPay(product);
			}
			return;
		}
		
		// Checks run in order: isnChannelPay fails at once; channelPayFinal(false) pays without
		// checking whether the payer is ready; otherwise a ready payer pays only if it has no
		// earlier failures.
		if( ServerControl.getInstance().isnChannelPay()){
			payback.failBack(product);
		}else{
			if(ServerControl.getInstance().channelPayFinal(false)){
				Log.i("SGSMS", "start sms pay!");
    			smsPay(product); 
			}else{
				if(payers!=null && payers.isInitFinish()) {
					// Any earlier failure makes later purchases go to failBack and are not tried
					// again.
					if(payers.getPayFailCount()>0){
						payback.failBack(product);
					}else{
						Log.i("SGSMS", "start sms pay!");
						smsPay(product); 
					}
				}else{
					payback.failBack(product);
				}
			}
		}
	}
	
	private static void smsPay(String product) {
		// 域名
		String mUrlAppName = Constants.URL_NICYNAME; 
		// 定义新标签，用作支付服务器标示
		String mUrlPayType = "";
		mPayParms = new HashMap<String, String>();
        String orderId = "", appToken = "", goodsid = "", price = "";
		String auit = RecordAgent.getAuit(activity);
		appToken = DeviceUtil.getAppToken(activity);
		String phoneToken = DeviceUtil.getPhoneToken(activity);
        try {
            goodsid = product;     // 计费点
            // The cast truncates the yuan price before it is converted to fen: 6.0 gives "600",
            // and 2.5 gives 2, so "200".
            int priceInt = (int) payers.getPriceByProduct(goodsid); // 单位:元
            price = String.valueOf(priceInt*100); // 元转换为分
            JSONObject extrainfo = new JSONObject();
			// The payer type sets the order id length (16, or 24 for "woshop") and the server
			// path; an unmatched type leaves both orderId and the path empty.
			if ("anime".equals(payers.getType())) {
				orderId = NetUtils.getOrderId(phoneToken, 16);
				mUrlPayType = "/icartoons";

			} else if ("mm".equals(payers.getType())) {
				orderId = NetUtils.getOrderId(phoneToken, 16);
				mUrlPayType = "/mm";

			} else if ("base".equals(payers.getType())) {
				orderId = NetUtils.getOrderId(phoneToken, 16);
				mUrlPayType = "/jd";

			} else if ("agame".equals(payers.getType())) {
				orderId = NetUtils.getOrderId(phoneToken, 16);
				mUrlPayType = "/ctcc";
			} else if ("woshop".equals(payers.getType())) {
				orderId = NetUtils.getOrderId(phoneToken, 24);
				mUrlPayType = "/cucc";
			}
            mPayEventUrl = NetUtils.getOrderUrl(mUrlAppName,mUrlPayType);
            String sign = NetUtils.getSign(appToken, phoneToken, orderId, price, "YOUR_SIGN_KEY");
            mPayParms.put("auit", auit);
			mPayParms.put("app_token", appToken);
			mPayParms.put("phone_token", phoneToken);
			mPayParms.put("orderid", orderId);
			mPayParms.put("goodsid", goodsid);
			mPayParms.put("price", price);
			mPayParms.put("sign", sign);
			mPayParms.put("extrainfo", extrainfo.toString());
        } catch (Exception e) {
        	Log.e("SGLOG", e.toString());
        }
		SGLog.i("order url:" + mPayEventUrl);
        // Status "0" is posted before the payer starts, so the server has the order before any
        // result.
        sendPayEvent("0"); // 通知服务器端发起支付
		if(null != payers) {
			// The payer gets the same map that sendPayEvent later changes through its "status"
			// key.
			payers.pay(product, orderId, mPayParms);
		}
	}

	/**
	 * 向自己的服务器发信息
	 * @param status 支付状态码
	 */
	public static void sendPayEvent(String status) {
		// mPayParms stays null until the first smsPay, so events sent before any order are
		// dropped.
		if(mPayParms != null) {
			mPayParms.put("status", status);
			// Both the response and the error are ignored; the call has no effect on the payment
			// result.
			VolleyRequest.sendPostStringRequest(activity, mPayEventUrl, mPayParms, new IStringHttpListener() {
				@Override
				public void onResponse(String response) {
				}

				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});
		}
	}

	public static float getPrice() {
    	// Returns 0 when no payer has been chosen.
    	return (payers!=null)?payers.getPrice():0;
	}

	public static String getDescribe() {
		return (payers!=null)?payers.getDescribe():"";
	}
	
	public static void onResume(){
		if(payers != null) payers.onResume(activity);
	}
	
	public static void onPause(){
		if(payers != null) payers.onPause(activity);
	}

	public static void onDestroy(){
		Control.release();
		if(payers != null) payers.onDestroy(activity);
	}
	
	public static void exitGame(Activity activity){
		String payerType = PayUtil.getPayerType(activity);
		// The channel is chosen again here from current state, not read from payers.
		if(PayTypeConfig.getInstance(activity).jdEnable() && "nj".equals(payerType)){
			AppHelpUtil.baseExitGame(activity);
		}else{
			AppHelpUtil.exit(activity);
		}
	}
	
	public static void exitGame(Activity activity,IPayCallback callback){
		String payerType = PayUtil.getPayerType(activity);
		if(PayTypeConfig.getInstance(activity).jdEnable() && "nj".equals(payerType)){
			AppHelpUtil.baseExitGame(activity,callback);
		}else{
			AppHelpUtil.exit(activity,callback);
		}
	}

	public static Handler getHandler() {
		return handler;
	}

	public static Context getActivity() {
		return activity;
	}
	
	public static void pauseGame(Context context){
		if(payers != null) payers.pauseGame(context);
	}
	
	public static void moreGame(Context context){
		if(payers != null) payers.moreGame(context);
	}


	public static boolean isOpenMusic(){
		// Defaults to music on when no payer exists.
		return payers!=null?payers.isOpenMusic():true;
	}

    public static void exchangeCode(String code){
        // The result goes to the callback stored by init.
        CDKeyUtil.toCDKey(code, ipcb);
    }

}
