package com.mirolia.ul;

import com.eclipsesource.json.JsonObject;

/**
 * Reads the pay table "payInfo" of the UL config: payId → payCode, proName, price (yuan, as text).
 * An unknown payId or field answers "".
 */
public class getPayInfo {
	private static String get(String payId, String name) {
		JsonObject payInfo = CommonBaseSdk.GetJsonValObject(CommonBaseSdk.sConfigJsonObject, "payInfo", null);
		return CommonBaseSdk.GetJsonVal(CommonBaseSdk.GetJsonValObject(payInfo, payId, null), name, "");
	}

	public static String getpayCode(String payId) {
		return get(payId, "payCode");
	}

	public static String getproName(String payId) {
		return get(payId, "proName");
	}

	public static String getPrice(String payId) {
		return get(payId, "price");
	}
}
