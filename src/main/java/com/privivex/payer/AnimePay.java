/*
 * A payer that reports its type as "anime"; all other behaviour comes from AbstractPay.
 */
package com.privivex.payer;

import com.privivex.ipay.AbstractPay;

// 动漫基地计费（电信 adm）
public class AnimePay extends AbstractPay {
	@Override
	public String getType() {
		return "anime";
	}
}
