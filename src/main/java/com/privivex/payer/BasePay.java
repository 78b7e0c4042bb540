/*
 * A payer that reports its type as "base"; all other behaviour comes from AbstractPay.
 */
package com.privivex.payer;

import com.privivex.ipay.AbstractPay;

// 基地（jd）计费
public class BasePay extends AbstractPay {
	@Override
	public String getType() {
		return "base";
	}
}
