/*
 * Stand-in for the MiPlatform server API (not served by any registry). Written for this project
 * from its callers; it reads and writes a plain XML format of its own (see PlatformData).
 */
package com.tobesoft.platform.util;

import java.nio.charset.Charset;

public class Codepage {

	public static String getDefaultCharset() {
		return "UTF-8";
	}

	public static boolean isSupportedCharset(String charset) {
		try {
			return charset != null && Charset.isSupported(charset);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
