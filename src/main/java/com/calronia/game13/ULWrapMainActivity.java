/*
 * Unity host activity that passes each lifecycle, new-intent, activity-result and configuration
 * callback to a shared SdkReflecter once the Unity player has handled it. The delegate is a static
 * SdkForUnity created when the class loads, so every instance of this activity, and any code
 * reading sdk, sees the same object.
 */
package com.calronia.game13;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.calronia.common.SdkForUnity;
import com.calronia.common.SdkReflecter;
import com.unity3d.player.UnityPlayerActivity;

public class ULWrapMainActivity extends UnityPlayerActivity {

	public static SdkReflecter sdk = new SdkForUnity();

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The delegate receives this activity only after super.onCreate has run, and every
		// override below likewise calls super before forwarding.
		sdk.onCreate(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		sdk.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		sdk.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		sdk.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		sdk.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		sdk.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sdk.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		sdk.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		sdk.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		sdk.onConfigurationChanged(newConfig);
	}

}
