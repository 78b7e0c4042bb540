/*
 * Contract for one carrier billing channel: setup, payment, price lookups, game-control hooks and
 * a failure counter.
 */
package com.privivex.ipay;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public interface IPayable {
	void init(Activity activity, IPayCallback pcb);

	boolean isInitFinish();

	boolean isPayingFlag();

	void pay(String product, String orderid, Map<String, String> parms);

	/**
	 * Takes no product argument; AbstractPay answers for the product of the most recent pay call.
	 */
	float getPrice();

	String getDescribe();

	float getPriceByProduct(String product);

	void onResume(Context context);

	void onPause(Context context);

	void onDestroy(Context context);

	void exitGame(Activity activity);

	void pauseGame(Context context);

	void moreGame(Context context);

	boolean isOpenMusic();

	int getPayFailCount();

	/**
	 * 计费点的类型：anime,mm,base,agame,woshop
	 */
	String getType();
}
