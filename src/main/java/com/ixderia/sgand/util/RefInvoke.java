/*
 * Calls methods through reflection by class name and parameter types. findMethod is shared with
 * CheckClassInvalid.checkMethod.
 */
package com.ixderia.sgand.util;

import android.util.Log;

import com.ixderia.sgsdkproject.sgtool.SGLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 按类名反射调用。任何失败(类或方法不存在、被调方法抛出异常)只记日志并返回null。
 */
public class RefInvoke {
	private static final String TAG = "RefInvoke";

	public static Object invokeStaticMethod(String className, String methodName,
			Class[] pareTyple, Object[] pareVaules) {
		// Passes a null receiver, so the target must be static.
		return invokeMethod(className, methodName, null, pareTyple, pareVaules);
	}

	public static Object invokeMethod(String className, String methodName, Object obj,
			Class[] pareTyple, Object[] pareVaules) {
		try {
			Method method = findMethod(Class.forName(className), methodName, pareTyple);
			// 受保护的方法(如Application.attachBaseContext)也要能调用
			method.setAccessible(true);
			// pareVaules must line up with pareTyple. Void methods also return null, so null alone
			// does not signal failure.
			return method.invoke(obj, pareVaules);
		} catch (InvocationTargetException e) {
			SGLog.w(TAG, className + "." + methodName + " threw "
					+ Log.getStackTraceString(e.getCause()));
		} catch (Exception | LinkageError e) {
			SGLog.w(TAG, className + "." + methodName + ": " + e);
		}
		return null;
	}

	/** 先找类自己声明的方法，再找继承来的public方法。 */
	static Method findMethod(Class<?> cls, String methodName, Class[] pareTyple)
			throws NoSuchMethodException {
		try {
			// getDeclaredMethod reaches the class's own private and protected methods but nothing
			// from superclasses. getMethod then adds inherited public ones, so an inherited
			// non-public method is not found.
			return cls.getDeclaredMethod(methodName, pareTyple);
		} catch (NoSuchMethodException e) {
			return cls.getMethod(methodName, pareTyple);
		}
	}
}
