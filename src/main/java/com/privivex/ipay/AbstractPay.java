/*
 * Shared IPayable base for carrier billing. Each subclass names its billing type through getType;
 * the base uses that type to initialize CarrierBilling, start payments and turn each billing
 * result into an IPayCallback call. init must come before pay, since pay uses the activity and
 * callback it stores. Price and description lookups go through Convert, keyed by the last product
 * passed to pay.
 */
package com.privivex.ipay;

import android.app.Activity;
import android.content.Context;

import com.carrier.stub.CarrierBilling;
import com.privivex.util.AppHelpUtil;
import com.privivex.util.Convert;

import java.util.Map;

/**
 * 各运营商计费的公共逻辑：初始化、发起计费并回调结果、失败计数
 */
public abstract class AbstractPay implements IPayable {
	protected boolean initFinish = false;
	protected boolean payingFlag = false;
	private Activity activity;
	private IPayCallback callback;
	private String lastProduct = "";
	private int payFailCount = 0;

	@Override
	public void init(Activity activity, IPayCallback pcb) {
		this.activity = activity;
		this.callback = pcb;
		// Stays false when CarrierBilling.init reports failure; nothing here retries.
		initFinish = CarrierBilling.init(activity, getType());
	}

	@Override
	public boolean isInitFinish() {
		return initFinish;
	}

	@Override
	public boolean isPayingFlag() {
		return payingFlag;
	}

	@Override
	public void pay(final String product, String orderid, Map<String, String> parms) {
		// Remains true from here until the billing listener fires, whatever the result.
		payingFlag = true;
		lastProduct = product;
		CarrierBilling.pay(activity, getType(), product, orderid, getPriceByProduct(product),
				new CarrierBilling.PayListener() {
					@Override
					public void onResult(int result) {
						payingFlag = false;
						if (result == CarrierBilling.PAID) {
							callback.sucBack(product);
						} else if (result == CarrierBilling.CANCELLED) {
							callback.cancelBack(product);
						} else {
							// Only failures count, not cancels, and the count is never reset. For
							// example, two failed payments and then a success leave it at 2.
							payFailCount++;
							callback.failBack(product);
						}
					}
				});
	}

	@Override
	public float getPrice() {
		// Before any pay call lastProduct is "", so the lookup gets an empty product.
		return Convert.priceByProduct(lastProduct);
	}

	@Override
	public String getDescribe() {
		return Convert.describeByProduct(lastProduct);
	}

	@Override
	public float getPriceByProduct(String product) {
		return Convert.priceByProduct(product);
	}

	// 运营商计费 SDK 在这几个生命周期里没有要做的事
	@Override
	public void onResume(Context context) {
	}

	@Override
	public void onPause(Context context) {
	}

	@Override
	public void onDestroy(Context context) {
	}

	@Override
	public void pauseGame(Context context) {
	}

	@Override
	public void exitGame(Activity activity) {
		AppHelpUtil.exit(activity);
	}

	@Override
	public void moreGame(Context context) {
		CarrierBilling.moreGame(context, getType());
	}

	@Override
	public boolean isOpenMusic() {
		return true;
	}

	@Override
	public int getPayFailCount() {
		return payFailCount;
	}

	@Override
	public abstract String getType();
}
