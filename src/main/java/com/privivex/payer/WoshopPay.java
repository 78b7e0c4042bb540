/*
 * A payer that reports its type as "woshop"; all other behaviour comes from AbstractPay.
 */
package com.privivex.payer;

import com.privivex.ipay.AbstractPay;

// 联通沃商店计费
public class WoshopPay extends AbstractPay {
	@Override
	public String getType() {
		return "woshop";
	}
}
