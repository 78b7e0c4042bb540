/*
 * Static helpers for building payment records and choosing a billing channel. getTrade makes a
 * trade id from a timestamp plus random symbols. formatParams collects device, game and order
 * fields into an insertion-ordered map, and signString hashes that map's values in the same order
 * plus the package name, so the key order in formatParams decides the signature. getPayerType
 * picks a channel code from SIM state, the operator and PayTypeConfig flags, with ServerControl
 * settling the cases where both channels are enabled.
 */
package com.privivex.ipay;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.privivex.util.AppHelpUtil;
import com.privivex.util.Constants;
import com.privivex.util.Control;
import com.privivex.util.Convert;
import com.privivex.util.DeviceUtil;
import com.privivex.util.Log;
import com.privivex.util.NetworkUtil;
import com.privivex.util.ServerControl;
import com.privivex.xml.PayTypeConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Random;

public class PayUtil {

	public static String getTrade(){
		// The id starts with 14 digits of local time, followed by 18 symbols drawn at random from
		// Constants.AZ.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");  
		String strTrade = format.format(new Date(System.currentTimeMillis()));
		Random rm = new Random();
		for(int i =0;i<18;i++){
			strTrade+=Constants.AZ[rm.nextInt(Constants.AZ.length)];
		}
		// Upper-casing only affects letters that came from Constants.AZ; the timestamp digits stay
		// as they are.
		return strTrade.toUpperCase();
	}
	
	public static LinkedHashMap<String, String> formatParams(String goods,String frice,String operators,String result,String tradeId,String thirdId){
		// LinkedHashMap keeps insertion order, and signString depends on it: reordering these puts
		// changes the signature.
		LinkedHashMap<String,String> _map = new LinkedHashMap<String,String>();
		_map.put("platform", DeviceUtil.getDeviceOS());
		_map.put("sGm_id", Constants.GAMEID);
		_map.put("sGm_ver", Constants.GAMEVERSION);
		_map.put("sDev_id", DeviceUtil.getIMEI());
		// Only the goods name goes through NetworkUtil.convertUtf8; all other values are stored as
		// passed.
		_map.put("sGoods", NetworkUtil.convertUtf8(goods));
		_map.put("fAmount", frice);
		_map.put("sCustomer", DeviceUtil.getIMEI());
		_map.put("sChannel", Constants.CHANNEL);
		_map.put("sThird_id", thirdId);
		_map.put("nStatus", result);
		_map.put("sPay_ver", Constants.SDKVERSION);
		_map.put("sTrade_id", tradeId);
		_map.put("sOperators", operators);
		_map.put("sPid", Control.getProvincesId());
		_map.put("sIp", Control.getIPAddress());
		_map.put("sMac", DeviceUtil.getMacAddress());
		return _map;
	}
	  
	/**
	 * Concatenates all values with no separator, appends the package name and hashes the result
	 * with MD5. For example, values "a" and "b" with package "p" hash the string "abp". A null
	 * value is appended as the text "null".
	 */
	public static String signString(LinkedHashMap<String, String> map){
		StringBuffer sBuffer = new StringBuffer();
    	Iterator<String> valueIterator = map.values().iterator();
    	while(valueIterator.hasNext()) {
    		sBuffer.append(valueIterator.next());
    	}
    	sBuffer.append(Constants.PACKAGENAME);
		return AppHelpUtil.getMD5(sBuffer.toString());
	}

	/**
	 * Returns the literal text "null", never a null reference, when no channel fits; initPaySDK
	 * then matches no payer.
	 */
	public static String getPayerType(Context context){
		String payType="null";
        // Without a ready SIM the operator is never read, and only "nj" can be chosen.
        if(DeviceUtil.getSIMStatus() == TelephonyManager.SIM_STATE_READY){
        	String operator = DeviceUtil.getOperator();
        	if("chinaunicom".equals(operator)){
        		if(PayTypeConfig.getInstance(context).woshopEnable()){
        			payType="chinaunicom";
        		}else{
        			if(PayTypeConfig.getInstance(context).jdEnable()){
        				payType="nj";
        				}else{
            			Log.e("SGSMS","无联通计费通道可用");
        			}
        		}
        	}else if("chinatele".equals(operator)){
        		
        		// The flags are compared in pairs: exactly one enabled picks that channel, both
        		// enabled defer to the ServerControl value, and neither falls back to "nj".
        		if(!PayTypeConfig.getInstance(context).admEnable() && PayTypeConfig.getInstance(context).egameEnable()){
					payType="chinatele";
				}else if(PayTypeConfig.getInstance(context).admEnable() && !PayTypeConfig.getInstance(context).egameEnable()){			
					payType="adm";
				}else if(PayTypeConfig.getInstance(context).admEnable() && PayTypeConfig.getInstance(context).egameEnable()){
					if("ayx".equals(ServerControl.getInstance().getnChange_dx())){
						payType="chinatele";
					}else{
						payType="adm";
					}
				}
        		else{

					if(PayTypeConfig.getInstance(context).jdEnable()){
						payType="nj";
					}else{
						Log.e("SGSMS","无电信计费通道可用");
					}
				}
        	}else if("chinamobile".equals(operator)){
        		// In this branch the case with neither flag has no fallback, so payType stays
        		// "null".
        		if(!PayTypeConfig.getInstance(context).jdEnable() && PayTypeConfig.getInstance(context).ydmmEnable()){
					payType="mm";
				}else if(PayTypeConfig.getInstance(context).jdEnable() && !PayTypeConfig.getInstance(context).ydmmEnable()){			
					payType="nj";
				}else if(PayTypeConfig.getInstance(context).jdEnable() && PayTypeConfig.getInstance(context).ydmmEnable()){
					if("mm".equals(ServerControl.getInstance().getnChange_yd())){
						payType="mm";
					}else{
						payType="nj";
					}
				}
				else{
					Log.e("SGSMS","无移动计费通道可用");
				}
        	}else{
        		if(PayTypeConfig.getInstance(context).jdEnable()){
        			payType="nj";
        		}else{
        			Log.e("SGSMS","payer is null");
        		}
        	}
        }else{
        	System.out.println("jdEnable--------->"+PayTypeConfig.getInstance(context).jdEnable());
        	if(PayTypeConfig.getInstance(context).jdEnable()){
    			payType="nj";
    		}else{
    			Log.e("SGSMS","payer is null");
    		}
        }
        return payType;
	}
	/**
	 * 是否为连续计费点
	 * @param pid 
	 * @return
	 */
	public static boolean isSubscibeCode(String pid){
		// Relies on Convert.ltPointByProduct returning a non-null value for pid.
		return Convert.ltPointByProduct(pid).startsWith("month");
	}

}
