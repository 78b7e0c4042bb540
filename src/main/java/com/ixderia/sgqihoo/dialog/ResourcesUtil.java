/*
 * Resolves a resource id from its name and type, such as "sg_dialog" and "style".
 */
package com.ixderia.sgqihoo.dialog;

import android.content.Context;

/**
 * 按名字查找应用包里的资源id，找不到时为0。
 */
public class ResourcesUtil {
	public static int getResByName(Context ctx, String name, String type) {
		return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
	}
}
