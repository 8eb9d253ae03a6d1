package wdf.util;

import java.io.UnsupportedEncodingException;

/**
 * String helpers used by the services and the upload code.
 */
public class StringUtils {

	public static boolean isEmpty(String s) {
		return s == null || s.equals("");
	}

	public static boolean isYes(String s) {
		return "Y".equalsIgnoreCase(s);
	}

	/** True when any of the values is null or empty. */
	public static boolean checkNullData(String[] values) {
		for (int i = 0; i < values.length; i++) {
			if (isEmpty(values[i])) {
				return true;
			}
		}
		return false;
	}

	/** 0 when s is not a number. */
	public static int toInt(String s) {
		return toInt(s, "0");
	}

	/** def when s is not a number. */
	public static int toInt(String s, String def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return Integer.parseInt(def);
		}
	}

	/** Replaces every occurrence of oldStr, literally. */
	public static String replace(String src, String oldStr, String newStr) {
		if (src == null || isEmpty(oldStr)) {
			return src;
		}
		StringBuilder sb = new StringBuilder();
		int from = 0;
		int pos;
		while ((pos = src.indexOf(oldStr, from)) >= 0) {
			sb.append(src, from, pos).append(newStr);
			from = pos + oldStr.length();
		}
		return sb.append(src.substring(from)).toString();
	}

	/** yyyyMM of a yyyyMMdd date. */
	public static String getYYYYMM(String yyyymmdd) {
		return yyyymmdd.substring(0, 6);
	}

	/** MM of a yyyyMMdd date. */
	public static String getMonth(String yyyymmdd) {
		return yyyymmdd.substring(4, 6);
	}

	/** The quarter ("1" to "4") of a month. */
	public static String dayBranch(String month) {
		return String.valueOf((toInt(month) - 1) / 3 + 1);
	}

	/** A form value that commons-fileupload read as ISO-8859-1, decoded as UTF-8. */
	public static String getMultipartParamValue(String value) {
		if (value == null) {
			return null;
		}
		try {
			return new String(value.getBytes("ISO-8859-1"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/** Two digits of the radix a byte. */
	public static byte[] toBytes(String text, int radix) {
		byte[] bytes = new byte[text.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(text.substring(i * 2, i * 2 + 2), radix);
		}
		return bytes;
	}

	public static byte[] toBytesFromHexString(String hex) {
		return toBytes(hex, 16);
	}
}
