/*
 * Drives the 360 channel's login, payment and exit through QihooService and this package's
 * dialogs. onCreate must run before doSdkLogin or pay, since both report through the listener it
 * stores. doSdkQuit reports to the listener it is given instead.
 */
package com.ixderia.sgqihoo.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.ixderia.sgchannel.SGAndSdkListener;
import com.ixderia.sgqihoo.dialog.CancelDialog;
import com.ixderia.sgqihoo.dialog.PayDialog;
import com.ixderia.sgqihoo.dialog.ResourcesUtil;
import com.qihoo.stub.QihooService;

import java.util.Map;

/**
 * 360渠道：登录、支付、退出。账号和支付由360服务完成(此处为 QihooService)。
 */
public class QiHuSdkUserBase {
	private Activity mActivity;
	private SGAndSdkListener mListener;
	private Map<String, String> mUserInfo;
	private PayDialog mPayDialog;

	/** 360自身没有界面，横竖屏参数不用。 */
	public QiHuSdkUserBase(Activity activity, boolean isLandScape) {
		mActivity = activity;
	}

	public void onCreate(SGAndSdkListener listener) {
		mListener = listener;
	}

	public void doSdkLogin() {
		// Login is synchronous here: its result is kept for getQihooUserInfo and passed straight
		// to the listener.
		mUserInfo = QihooService.login(mActivity);
		mListener.onLoginResult(mUserInfo);
	}

	/** 未登录时为null */
	public Map<String, String> getQihooUserInfo() {
		return mUserInfo;
	}

	public void pay(final Map<String, String> userInfo, String productName, final int price,
			final String pid) {
		int theme = ResourcesUtil.getResByName(mActivity, "sg_dialog", "style");
		// The price is shown as text; for example, 6 becomes "6".
		mPayDialog = new PayDialog(mActivity, theme, productName, String.valueOf(price),
				new PayDialog.PayDialogListener() {

					@Override
					public void payMethodIdx(int idx) {
						// The dialog closes before paying. Any index other than 0 means weixin.
						// QihooService.pay answers synchronously, and its boolean becomes code 5
						// or 6 with the product id.
						mPayDialog.dismiss();
						// 0 支付宝, 1 微信
						boolean paid = QihooService.pay(mActivity, userInfo, pid, price,
								idx == 0 ? "alipay" : "weixin");
						mListener.onCallBack(paid ? 5 : 6, pid);
					}

					@Override
					public void payCancel() {
						// Code 7 with the product id. Unlike payMethodIdx, this does not dismiss
						// mPayDialog.
						mListener.onCallBack(7, pid);
					}
				});
		mPayDialog.show();
	}

	/** 退出确认：0 退出游戏，1 继续游戏 */
	public void doSdkQuit(final SGAndSdkListener listener) {
		CancelDialog.Builder builder = new CancelDialog.Builder(mActivity);
		builder.setTitle("确定要退出游戏吗?");
		builder.setBackButton("继续游戏", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				listener.onCallBack(1, null);
			}
		});
		builder.setConfirmButton("退出游戏", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				listener.onCallBack(0, null);
			}
		});
		builder.create().show();
	}
}
