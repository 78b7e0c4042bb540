/*
 * A payer that reports its type as "agame"; all other behaviour comes from AbstractPay.
 */
package com.privivex.payer;

import com.privivex.ipay.AbstractPay;

// 电信爱游戏计费
public class AgamePay extends AbstractPay {
	@Override
	public String getType() {
		return "agame";
	}
}
