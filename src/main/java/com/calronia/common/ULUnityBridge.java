/*
 * Static bridge between Java and Unity. Outgoing strings go to the Unity object and method named
 * through setReceiver, and incoming strings go to the single registered UnityListener.
 */
package com.calronia.common;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class ULUnityBridge
{
	public interface UnityListener {
		public void receiveFromUnity (String parms);
	}

	private static String mReceiverObjName;
	private static String mReceiverMethodName;
	private static UnityListener mListener;

	public static void setReceiver(String unityObjName, String methodName) {
		mReceiverObjName = unityObjName;
		mReceiverMethodName = methodName;
	}

	public static void setListener(UnityListener listener) {
		mListener = listener;
	}

	public static void sendToUnity (String parms) {
		// Messages are dropped without notice until setReceiver has supplied both names.
		if (mReceiverObjName == null || mReceiverMethodName == null) return;
		UnityPlayer.UnitySendMessage(mReceiverObjName, mReceiverMethodName, parms);
	}

	public static void receiveFromUnity (String parms) {
		if (mListener != null) {
			mListener.receiveFromUnity(parms);
		} else {
			// With no listener registered, the message is lost and only a warning is logged.
			Log.w("Unity", "receiveFromUnity: UnityListener is null");
		}
	}
}
