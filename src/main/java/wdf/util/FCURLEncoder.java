package wdf.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL encoding in a given charset.
 */
public class FCURLEncoder {
	public static String encode(String text, String charset) throws UnsupportedEncodingException {
		return URLEncoder.encode(text, charset);
	}
}
