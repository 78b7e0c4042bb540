package com.mirolia.ul;

public class CommonTool {
	/**
	 * The control JSON text sent by the SDK (set with CommonLingyou.lingyouCopConf); "{}" until it arrives.
	 */
	public static String configInfo = "{}";
}
