/*
 * Probes by name for optional classes and methods, treating a missing or unlinkable class as
 * absent. Class.forName also runs the class's static initializer.
 */
package com.ixderia.sgand.util;

/**
 * 检查某个SDK的类或方法是否存在(true 表示存在)。
 */
public class CheckClassInvalid {

	public static boolean check(String className) {
		try {
			Class.forName(className);
			return true;
		} catch (ClassNotFoundException | LinkageError e) {
			return false;
		}
	}

	public static boolean checkMethod(String className, String method, Class[] params) {
		try {
			RefInvoke.findMethod(Class.forName(className), method, params);
			return true;
		} catch (Exception | LinkageError e) {
			return false;
		}
	}
}
