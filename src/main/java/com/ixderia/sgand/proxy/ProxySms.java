/*
 * Forwards payment, exit, "more games" and lifecycle calls to an optional payment SDK that is
 * reached only by class name through reflection. Each public method except the two is… checks
 * first calls smsIsValid and, when either SDK class is absent, logs and returns early. Otherwise
 * it invokes a static method on the SDK class by name through RefInvoke. Where the SDK reports
 * results through its callback interface, a java.lang.reflect.Proxy built at runtime turns
 * callback method names into integer codes on the caller's listener. No state is kept here beyond
 * the class-name constants, and initSms hands the SDK its Activity and a callback before other
 * calls.
 */
package com.ixderia.sgand.proxy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.ixderia.sgand.util.CheckClassInvalid;
import com.ixderia.sgand.util.RefInvoke;
import com.ixderia.sgsdkproject.sgtool.SGLog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

public class ProxySms {
	/**
	 * Every method resolves the SDK through these two strings, so changing either one changes
	 * which class all calls reach.
	 */
	private static String SoulPayClass = "com.privivex.ipay.SoulPay";
	private static String SoulPayCallBackClass = "com.privivex.ipay.IPayCallback";
	private static String TAG=ProxySms.class.getSimpleName();


	/**
	 * Returns true only when both named classes pass CheckClassInvalid.check. Every method below
	 * carries on when this is true and bails out when it is false.
	 */
	public static boolean smsIsValid() {
		return CheckClassInvalid.check(SoulPayClass)
				&& CheckClassInvalid.check(SoulPayCallBackClass);
	}

	public static void initSms(final Activity att, final SdkListener smsListener) {
		if (!ProxySms.smsIsValid()) {
			SGLog.i("SGSmsProxy", SoulPayClass + ".class or"
					+ SoulPayCallBackClass + ".class not found");
			return;
		}
		// The handler dispatches on the callback method's name alone. sucBack, failBack and
		// cancelBack take the id in args[0] and become listener codes 5, 6 and 7. notifyBundle
		// forwards its Bundle. Any other method returns null and notifies no one.
		InvocationHandler invocat = new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args)
					throws Throwable {
				if ("sucBack".equals(method.getName())) {
					String pid = (String) args[0];
					smsListener.onCallBack(5, pid);

				} else if ("failBack".equals(method.getName())) {
					String pid = (String) args[0];
					smsListener.onCallBack(6, pid);
				} else if ("cancelBack".equals(method.getName())) {
					String pid = (String) args[0];
					smsListener.onCallBack(7, pid);
				} else if ("notifyBundle".equals(method.getName())) {
					Bundle bd = (Bundle) args[0];
					smsListener.onNotifyBundle(bd);
				}
				return null;
			}

		};
		try {
			// The interface is loaded by name and the proxy is made with the interface's own class
			// loader. The parameter types handed to invokeStaticMethod name that interface, so the
			// proxy object fits the init method's declared parameter.
			Class<?> IPayCallback = Class.forName(ProxySms.SoulPayCallBackClass);
			Object callBack = Proxy.newProxyInstance(IPayCallback.getClassLoader(), 
					new Class[] { IPayCallback }, invocat);
			SGLog.i(TAG, "soulPay init...");
			RefInvoke.invokeStaticMethod(ProxySms.SoulPayClass, "init",
					new Class[] { Activity.class, IPayCallback },
					new Object[] { att, callBack });
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static void pay(String pid) {
		if (!ProxySms.smsIsValid()) {
			SGLog.i("SGSmsProxy", SoulPayClass + ".class or"
					+ SoulPayCallBackClass + ".class not found");
			return;
		}
		try {
			// Calls the SDK's pay(String) without creating a callback in this method.
			RefInvoke.invokeStaticMethod(ProxySms.SoulPayClass, "pay",
					new Class[] { String.class }, new Object[] { pid });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public  static  void pay(String pid,final SdkListener listener){
		if (!ProxySms.smsIsValid()) {
			SGLog.i("SGSmsProxy", SoulPayClass + ".class or"
					+ SoulPayCallBackClass + ".class not found");
			return;
		}
		// Only failBack reaches the listener, as code 6 with the id from args[0]. Success or
		// cancel calls on this proxy return null without notifying.
		InvocationHandler invocat = new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args)
					throws Throwable {
				if ("failBack".equals(method.getName())) {
					String pid = (String) args[0];
					listener.onCallBack(6, pid);
				}
				return null;
			}

		};
		try {
			Class<?> IPayCallback = Class.forName(ProxySms.SoulPayCallBackClass);
			Object callBack = Proxy.newProxyInstance(
					IPayCallback.getClassLoader(), new Class[] { IPayCallback },
					invocat);
			// The signature looked up is pay(String, callback interface), a different overload
			// from the one used by pay(String).
			RefInvoke.invokeStaticMethod(ProxySms.SoulPayClass, "pay",
					new Class[] { String.class, IPayCallback }, new Object[] {
							pid, callBack });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public  static void payOnLine(Map<String, String> customParm) {
		if (!ProxySms.smsIsValid()) {
			SGLog.i("SGSmsProxy", SoulPayClass + ".class or " + SoulPayCallBackClass	+ ".class not found");
			return;
		}
		try {
			// Same pattern as pay(String): the map is passed through as-is under the Map parameter
			// type, with no callback.
			RefInvoke.invokeStaticMethod(ProxySms.SoulPayClass, "payOnLine",
					new Class[] { Map.class }, new Object[] { customParm });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public  static  void payOnLine(Map<String, String> customParm,
			final SdkListener listener) {
		if (!ProxySms.smsIsValid()) {
			SGLog.i("SGSmsProxy", SoulPayClass + ".class or " + SoulPayCallBackClass	+ ".class not found");
			return;
		}
		InvocationHandler invocat = new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args)
					throws Throwable {
				// As in pay(String, SdkListener), only failBack is forwarded, as code 6.
				if ("failBack".equals(method.getName())) {
					String pid = (String) args[0];
					listener.onCallBack(6, pid);
				}
				return null;
			}

		};
		try {
			Class<?> IPayCallback = Class.forName(ProxySms.SoulPayCallBackClass);
			Object callBack = Proxy.newProxyInstance(
					IPayCallback.getClassLoader(), new Class[] { IPayCallback },
					invocat);
			RefInvoke.invokeStaticMethod(ProxySms.SoulPayClass, "payOnLine",
					new Class[] { Map.class, IPayCallback }, new Object[] {
							customParm, callBack });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks for a static payOnLine(Map) on the SDK class through CheckClassInvalid.checkMethod
	 * and does not call smsIsValid first.
	 */
	public static boolean isOnLinePay(){
		String methodName="payOnLine";
		Class<?>[]  parm=new Class[] { Map.class};
		return  CheckClassInvalid.checkMethod(SoulPayClass, methodName, parm);
	}
	


	public static void exit(final Activity att) {
		if (!ProxySms.smsIsValid()) {
			SGLog.i("SGSmsProxy", SoulPayClass + ".class or"
					+ SoulPayCallBackClass + ".class not found");
			// Without the SDK the activity is finished right here, so the caller's exit still
			// closes the screen; with the SDK, that step is left to exitGame.
			att.finish();
			return;
		}
		try {
			RefInvoke.invokeStaticMethod(ProxySms.SoulPayClass, "exitGame",
					new Class[] { Activity.class }, new Object[] { att });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void exit(final Activity att, final SdkCallBack listener) {
		if (!ProxySms.smsIsValid()) {
			SGLog.i("SGSmsProxy", SoulPayClass + ".class or"
					+ SoulPayCallBackClass + ".class not found");
			// A missing SDK reports code 0, the same code sucBack produces below, so the caller
			// sees it as a confirmed exit.
			listener.onCallBack(0, null);
			return;
		}
		InvocationHandler invocat = new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args)
					throws Throwable {
				// sucBack maps to 0 and failBack to 1. Both ignore args and pass null as the
				// second value. Because the two names differ, at most one of these branches runs
				// per call.
				if ("sucBack".equals(method.getName())) {
					listener.onCallBack(0, null);
				}
				if ("failBack".equals(method.getName())) {
					listener.onCallBack(1, null);
				}

				return null;
			}

		};
		try {
			Class<?> IPayCallback = Class.forName(ProxySms.SoulPayCallBackClass);
			Object callBack = Proxy.newProxyInstance(
					IPayCallback.getClassLoader(), new Class[] { IPayCallback },
					invocat);
			RefInvoke.invokeStaticMethod(ProxySms.SoulPayClass, "exitGame",
					new Class[] { Activity.class, IPayCallback }, new Object[] {
							att, callBack });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void moreGame(Activity att) {
		if (!ProxySms.smsIsValid()) {
			SGLog.i("SGSmsProxy", SoulPayClass + ".class or"
					+ SoulPayCallBackClass + ".class not found");
			return;
		}
		try {
			// The Activity is passed under the Context parameter type, so the lookup finds
			// moreGame(Context), the same signature isMoreGame checks.
			RefInvoke.invokeStaticMethod(ProxySms.SoulPayClass, "moreGame",
					new Class[] { Context.class }, new Object[] { att });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isMoreGame() {
		String methodName="moreGame";
		return CheckClassInvalid.checkMethod(SoulPayClass, methodName, new Class[] { Context.class });
	}

	public static void onPause() {
		if (!ProxySms.smsIsValid()) {
			SGLog.i("SGSmsProxy", SoulPayClass + ".class or"
					+ SoulPayCallBackClass + ".class not found");
			return;
		}
		try {
			// The empty type and argument arrays select the SDK's zero-argument static onPause.
			// onResume and onDestroy below follow the same pattern.
			RefInvoke.invokeStaticMethod(ProxySms.SoulPayClass, "onPause",
					new Class[0], new Object[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onResume() {
		if (!ProxySms.smsIsValid()) {
			SGLog.i("SGSmsProxy", SoulPayClass + ".class or"
					+ SoulPayCallBackClass + ".class not found");
			return;
		}
		try {
			RefInvoke.invokeStaticMethod(ProxySms.SoulPayClass, "onResume",
					new Class[0], new Object[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onDestroy() {
		if (!ProxySms.smsIsValid()) {
			SGLog.i("SGSmsProxy", SoulPayClass + ".class or"
					+ SoulPayCallBackClass + ".class not found");
			return;
		}
		try {
			RefInvoke.invokeStaticMethod(ProxySms.SoulPayClass, "onDestroy",
					new Class[0], new Object[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
