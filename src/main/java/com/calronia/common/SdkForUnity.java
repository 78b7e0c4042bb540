package com.calronia.common;

import android.app.Activity;

/**
 * The Unity transport: every message from Unity goes to the reflecter.
 */
public class SdkForUnity extends SdkReflecter {
	@Override
	public void onCreate(Activity activity) {
		super.onCreate(activity);
		ULUnityBridge.setListener(new ULUnityBridge.UnityListener() {
			@Override
			public void receiveFromUnity(String parms) {
				callSdk(parms);
			}
		});
	}
}
