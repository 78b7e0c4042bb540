/*
 * A payer that reports its type as "mm"; all other behaviour comes from AbstractPay.
 */
package com.privivex.payer;

import com.privivex.ipay.AbstractPay;

// 移动 MM 计费
public class MMPay extends AbstractPay {
	@Override
	public String getType() {
		return "mm";
	}
}
